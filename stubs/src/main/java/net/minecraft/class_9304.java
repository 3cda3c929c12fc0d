// Stand-in for Minecraft's ItemEnchantmentsComponent (class_9304) and its Builder (class_9305).
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class class_9304 {
    public static final class_9304 field_49385 = new class_9304(Map.of());

    private final Map<class_6880<class_1887>, Integer> levels;

    private class_9304(Map<class_6880<class_1887>, Integer> levels) { this.levels = levels; }

    public Set<class_6880<class_1887>> method_57534() { return Collections.unmodifiableSet(levels.keySet()); }
    public int method_57536(class_6880<class_1887> enchantment) { return levels.getOrDefault(enchantment, 0); }
    public boolean method_57543() { return levels.isEmpty(); }

    @Override public boolean equals(Object o) { return o instanceof class_9304 c && c.levels.equals(levels); }
    @Override public int hashCode() { return levels.hashCode(); }
    @Override public String toString() { return levels.toString(); }

    public static final class class_9305 {
        private final Map<class_6880<class_1887>, Integer> levels;

        public class_9305(class_9304 from) { this.levels = new LinkedHashMap<>(from.levels); }

        public void method_57547(class_6880<class_1887> enchantment, int level) {
            if (level <= 0) levels.remove(enchantment);
            else levels.put(enchantment, Math.min(level, 255));
        }

        public class_9304 method_57549() { return levels.isEmpty() ? field_49385 : new class_9304(Map.copyOf(levels)); }
    }
}
