// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the server, in a server world.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_3222 extends class_1657 {
    public class_1937 serverWorld;

    public class_3222(GameProfile profile, class_1937 world) {
        super(profile);
        this.serverWorld = world;
    }

    public class_1937 method_51469() { return serverWorld; }
}
