// Stand-in for Minecraft's SoundEvents (class_3417): the two vanilla sounds the mod plays.
package net.minecraft;

public final class class_3417 {
    private class_3417() {}

    public static final class_3414 field_14627 = class_3414.method_47908(class_2960.method_60656("entity.experience_orb.pickup"));
    public static final class_3414 field_14904 = class_3414.method_47908(class_2960.method_60656("entity.player.death"));
}
