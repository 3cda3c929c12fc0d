// Stand-in for Minecraft's Item (class_1792): an item type with its max damage (0 = not damageable).
package net.minecraft;

public class class_1792 {
    private final int maxDamage;

    public class_1792(int maxDamage) { this.maxDamage = maxDamage; }

    public int maxDamage() { return maxDamage; }

    @Override public String toString() { return String.valueOf(class_7923.field_41178.method_10221(this)); }
}
