// Stand-in for Minecraft's PlayerListEntry (class_640): a tab-list row with profile, game mode and skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public final class class_640 {
    private final GameProfile profile;
    public class_1934 gameMode = class_1934.field_9215;

    public class_640(GameProfile profile) { this.profile = profile; }

    public GameProfile method_2966() { return profile; }
    public class_1934 method_2958() { return gameMode; }
    public class_8685 method_52810() { return class_8685.of(profile); }
}
