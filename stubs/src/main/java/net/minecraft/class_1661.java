// Stand-in for Minecraft's PlayerInventory (class_1661): 36 slots, hotbar first.
package net.minecraft;

import java.util.Arrays;

public final class class_1661 {
    private final class_1799[] slots = new class_1799[36];

    public class_1661() { Arrays.fill(slots, class_1799.field_8037); }

    public class_1799 method_5438(int slot) { return slots[slot]; }
    /**
     * Only the 36 main slots are counted; the game's size also counts armor and offhand.
     */
    public int method_5439() { return slots.length; }
    public void method_5447(int slot, class_1799 stack) { slots[slot] = stack == null ? class_1799.field_8037 : stack; }
}
