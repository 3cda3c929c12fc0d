// Stand-in for Minecraft's DynamicRegistryManager (class_5455): a few enchantments, potions, trim
// patterns and trim materials, looked up by key.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public final class class_5455 implements class_7225.class_7874 {
    public static final class_5455 INSTANCE = new class_5455();

    private final Map<class_5321<?>, class_6880.class_6883<?>> entries = new HashMap<>();

    private class_5455() {
        for (String id : new String[]{"sharpness", "protection", "unbreaking", "mending"}) add(class_7924.field_41265, id, new class_1887());
        for (String id : new String[]{"healing", "swiftness", "strength"}) add(class_7924.field_41215, id, new class_1842());
        for (String id : new String[]{"coast", "sentry"}) add(class_7924.field_42082, id, new class_8056());
        for (String id : new String[]{"gold", "redstone"}) add(class_7924.field_42083, id, new class_8054());
    }

    private <T> void add(class_5321<class_2378<T>> registry, String id, T value) {
        class_5321<T> key = class_5321.method_29179(registry, class_2960.method_60656(id));
        entries.put(key, new class_6880.class_6883<>(key, value));
    }

    /** The entry for a registry and id, for tests and the host. */
    @SuppressWarnings("unchecked")
    public <T> class_6880.class_6883<T> entry(class_5321<class_2378<T>> registry, String id) {
        return (class_6880.class_6883<T>) entries.get(class_5321.method_29179(registry, class_2960.method_60656(id)));
    }

    /**
     * Ignores the registry argument, so any registry gets a lookup over all entries; Minecraft's
     * lookup throws for a registry it lacks.
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> class_7225.class_7226<T> method_46762(class_5321<? extends class_2378<? extends T>> registry) {
        return key -> Optional.ofNullable((class_6880.class_6883<T>) entries.get(key));
    }
}
