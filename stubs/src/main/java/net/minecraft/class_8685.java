// Stand-in for Minecraft's SkinTextures (class_8685): the skin texture id of a profile.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public record class_8685(class_2960 texture, String owner) {
    public static class_8685 of(GameProfile profile) {
        return new class_8685(class_2960.method_60656("skins/" + profile.id()), profile.name());
    }
}
