// Stand-in for Minecraft's DataComponentTypes (class_9334): the components the mod reads and writes.
package net.minecraft;

public final class class_9334 {
    private class_9334() {}

    public static final class_9331<class_2960> field_54199 = new class_9331<>("item_model");
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
    public static final class_9331<class_9304> field_49633 = new class_9331<>("enchantments");
    public static final class_9331<class_9304> field_49643 = new class_9331<>("stored_enchantments");
    public static final class_9331<class_1844> field_49651 = new class_9331<>("potion_contents");
    public static final class_9331<class_8053> field_49607 = new class_9331<>("trim");
    public static final class_9331<class_3902> field_49630 = new class_9331<>("unit_flag");
}
