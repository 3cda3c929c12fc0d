/*
 * Client-side cache of group members' health and loadout, keyed by player UUID, which also sets
 * off the teammate death sound. put stores a clamped Entry stamped with the current time and plays
 * a death sound when health drops to zero. snapshot removes stale entries and returns the rest in
 * display order. clear empties the cache.
 */
package dev.dorririx.client;

import dev.dorririx.config.DorriRixConfig;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class GroupHealth {
    /**
     * Entries not updated for over 20,000 ms are removed, but only when snapshot runs.
     */
    private static final long EXPIRE_MS = 20_000L;
    private static final Map<UUID, Entry> members = new ConcurrentHashMap<>();

    private GroupHealth() {}

    @Environment(EnvType.CLIENT)
    public record Entry(UUID id, String name, float health, float maxHealth, float absorption,
                        HudLoadout.Loadout loadout, long updatedAt) {}

    public static void put(UUID id, String name, float health, float maxHealth, float absorption) {
        // Callers without loadout data get Loadout.EMPTY.
        put(id, name, health, maxHealth, absorption, HudLoadout.Loadout.EMPTY);
    }

    public static void put(UUID id, String name, float health, float maxHealth, float absorption,
                           HudLoadout.Loadout loadout) {
        if (id == null) return;
        Entry previous = members.get(id);
        // Plays on a drop only: 6.0 then 0 plays, a later 0 sees previous health 0 and stays
        // silent, and a first update for an id never plays.
        if (previous != null && previous.health() > 0 && health <= 0) playDeath(id);
        // Clamps the values: -2 health becomes 0, a max health of 0 becomes 1, and a null name
        // becomes "".
        members.put(id, new Entry(id, name == null ? "" : name,
                Math.max(0f, health),
                Math.max(1f, maxHealth),
                Math.max(0f, absorption),
                loadout == null ? HudLoadout.Loadout.EMPTY : loadout,
                System.currentTimeMillis()));
    }

    public static List<Entry> snapshot(UUID self, boolean includeSelf) {
        long now = System.currentTimeMillis();
        members.entrySet().removeIf(e -> now - e.getValue().updatedAt() > EXPIRE_MS);
        List<Entry> out = new ArrayList<>();
        for (Entry entry : members.values()) {
            // The local player's entry is left out unless includeSelf is set; a null self matches
            // no entry.
            if (!includeSelf && self != null && self.equals(entry.id())) continue;
            out.add(entry);
        }
        // The local player sorts first (key 0 against 1), then names in case-insensitive order.
        out.sort(Comparator
                .comparing((Entry e) -> self != null && self.equals(e.id()) ? 0 : 1)
                .thenComparing(Entry::name, String.CASE_INSENSITIVE_ORDER));
        return out;
    }

    public static void clear() {
        members.clear();
    }

    /** Where a teammate stands as this client knows it: his block position when loaded, else blank. */
    public static String locationLabel(UUID id) {
        class_310 client = class_310.method_1551();
        // Null when id is null, there is no world, or the player is not loaded on this client.
        class_1657 player = id == null || client.field_1687 == null ? null : client.field_1687.method_18470(id);
        if (player == null) return "";
        // Math.floor rounds negative coordinates down, e.g. -0.5 gives -1, where a plain cast
        // would give 0.
        return (int) Math.floor(player.method_23317()) + ", " + (int) Math.floor(player.method_23318()) + ", "
                + (int) Math.floor(player.method_23321());
    }

    private static void playDeath(UUID id) {
        // Silent when the config option is off, when there is no player or world, or when the id
        // is the local player's own.
        if (!DorriRixConfig.get().playGroupDeathSound) return;
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (client.field_1724.method_5667().equals(id)) return;
        DeathSounds.playTeammateDeath();
    }
}
