// Stand-in for Minecraft's RegistryKeys (class_7924): the registry keys the mod looks up, and the worlds'.
package net.minecraft;

public final class class_7924 {
    private class_7924() {}

    public static final class_5321<class_2378<class_1842>> field_41215 = class_5321.ofRegistry(class_2960.method_60656("potion"));
    public static final class_5321<class_2378<class_1887>> field_41265 = class_5321.ofRegistry(class_2960.method_60656("enchantment"));
    public static final class_5321<class_2378<class_8056>> field_42082 = class_5321.ofRegistry(class_2960.method_60656("trim_pattern"));
    public static final class_5321<class_2378<class_8054>> field_42083 = class_5321.ofRegistry(class_2960.method_60656("trim_material"));
    public static final class_5321<class_2378<class_1937>> WORLD = class_5321.ofRegistry(class_2960.method_60656("dimension"));
}
