// Stand-in for Minecraft's Items (class_1802): air (raw id 0) and the few items the mod and its tests use.
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    public static final class_1792 field_8162 = register("air", 0);
    public static final class_1792 field_8463 = register("golden_apple", 0);
    public static final class_1792 field_8288 = register("totem_of_undying", 0);
    public static final class_1792 DIAMOND_SWORD = register("diamond_sword", 1561);
    public static final class_1792 DIAMOND_HELMET = register("diamond_helmet", 363);
    public static final class_1792 DIAMOND_CHESTPLATE = register("diamond_chestplate", 528);
    public static final class_1792 DIAMOND_LEGGINGS = register("diamond_leggings", 495);
    public static final class_1792 DIAMOND_BOOTS = register("diamond_boots", 429);
    public static final class_1792 ENCHANTED_BOOK = register("enchanted_book", 0);
    public static final class_1792 POTION = register("potion", 0);
    public static final class_1792 COBBLESTONE = register("cobblestone", 0);

    /**
     * Raw ids follow this registration order, so only air's raw id 0 matches the game's.
     */
    private static class_1792 register(String id, int maxDamage) {
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), new class_1792(maxDamage));
    }
}
