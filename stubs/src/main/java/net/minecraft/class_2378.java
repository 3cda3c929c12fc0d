// Stand-in for Minecraft's Registry (class_2378): ids and raw ids in registration order, with an
// optional default entry (as Registries.ITEM defaults to air).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_2378<T> {
    private final List<T> byRawId = new ArrayList<>();
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();
    private final class_2960 defaultId;

    public class_2378(class_2960 defaultId) { this.defaultId = defaultId; }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        registry.byRawId.add(entry);
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    public int method_10206(T entry) { return byRawId.indexOf(entry); }

    public T method_10200(int rawId) { return rawId >= 0 && rawId < byRawId.size() ? byRawId.get(rawId) : byId.get(defaultId); }

    /**
     * An unregistered entry gives null here; the game's defaulted registry gives its default id
     * instead.
     */
    public class_2960 method_10221(T entry) { return ids.get(entry); }

    public T method_63535(class_2960 id) { return byId.containsKey(id) ? byId.get(id) : byId.get(defaultId); }
}
