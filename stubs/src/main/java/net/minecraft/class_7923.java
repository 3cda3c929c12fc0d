// Stand-in for Minecraft's Registries (class_7923): the item and sound event registries.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    public static final class_2378<class_1792> field_41178 = new class_2378<>(class_2960.method_60656("air"));
    public static final class_2378<class_3414> field_41172 = new class_2378<>(null);

    static {
        // Items' static initializer fills ITEM; air first, as raw id 0.
        Object air = class_1802.field_8162;
    }
}
