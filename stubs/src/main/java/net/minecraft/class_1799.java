// Stand-in for Minecraft's ItemStack (class_1799): item, count, damage and components.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799(class_1802.field_8162, 0);

    private final class_1792 item;
    private int count;
    /**
     * Damage is a plain field here, so method_57826 never reports it; the game stores damage as a
     * data component.
     */
    private int damage;
    private final Map<class_9331<?>, Object> components = new LinkedHashMap<>();

    public class_1799(class_1792 item) { this(item, 1); }

    public class_1799(class_1792 item, int count) {
        this.item = item == null ? class_1802.field_8162 : item;
        this.count = count;
    }

    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public void method_7939(int count) { this.count = count; }
    public int method_7919() { return damage; }
    public void method_7974(int damage) { this.damage = Math.max(0, Math.min(damage, method_7936())); }
    public int method_7936() { return item.maxDamage(); }
    public boolean method_7963() { return item.maxDamage() > 0; }
    public boolean method_7960() { return item == class_1802.field_8162 || count <= 0; }
    public boolean method_31574(class_1792 other) { return method_7909() == other; }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    public boolean method_57826(class_9331<?> type) { return components.containsKey(type); }

    /**
     * Only values set on this stack are returned; the game also falls back to the item's default
     * components.
     */
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> type) { return (T) components.get(type); }

    public <T> T method_58695(class_9331<? extends T> type, T fallback) {
        T value = method_58694(type);
        return value == null ? fallback : value;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> type, T value) { return (T) components.put(type, value); }

    @Override public String toString() {
        return method_7960() ? "empty" : count + " " + item + (damage > 0 ? " damage " + damage : "") + (components.isEmpty() ? "" : " " + components);
    }
}
