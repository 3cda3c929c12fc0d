package dev.dorririx.client;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * Reads a player's equipment into a compact wire {@link Loadout} (main hand,
 * armor, and a few counted items) and rebuilds display stacks from one.
 *
 * <p>Items are referenced by registry id; an empty slot is id {@code 0}.
 * Durability is stored as 0..100 remaining ({@code 255} = no durability). A
 * custom item model is kept only if its id is at most 32 characters.
 */
@Environment(EnvType.CLIENT)
public final class HudLoadout {
    private HudLoadout() {}

    /** The base slots we copy verbatim, plus a few counted bag items. */
    public static Loadout from(class_1657 player) {
        // Hand and armor come from the equipped stacks. The two counters are totals over the whole
        // inventory.
        Slot hand = slot(player.method_6047());
        Slot helmet = slot(player.method_6118(class_1304.field_6169));
        Slot chest = slot(player.method_6118(class_1304.field_6174));
        Slot legs = slot(player.method_6118(class_1304.field_6172));
        Slot boots = slot(player.method_6118(class_1304.field_6166));
        class_1661 inventory = player.method_31548();
        List<Slot> bag = List.of(
                countedSlot(class_1802.field_8463, countIn(inventory, class_1802.field_8463)),
                countedSlot(class_1802.field_8288, countIn(inventory, class_1802.field_8288)));
        return new Loadout(hand, helmet, chest, legs, boots, bag);
    }

    /** Rebuild a display stack from a wire slot (for rendering). Empty for {@code minecraft:air}. */
    public static class_1799 stack(Slot slot) {
        // An id of 0 or below means an empty slot.
        if (slot == null || slot.itemId() <= 0) {
            return class_1799.field_8037;
        }
        class_1792 item = class_7923.field_41178.method_10200(slot.itemId());
        if (item == null || item == class_1802.field_8162) {
            return class_1799.field_8037;
        }
        // Display count is held to 1..99. A count of 0 or below shows as 1.
        class_1799 stack = new class_1799(item, Math.max(1, Math.min(99,
                slot.count() <= 0 ? 1 : slot.count())));
        // Restore a custom item_model on the (client-side) stack if one was sent.
        if (slot.model() != null && !slot.model().isBlank()) {
            class_2960 model =
                    class_2960.method_12829(slot.model());
            if (model != null) {
                stack.method_57379(class_9334.field_54199, model);
            }
        }
        // 0xFF means no durability. Otherwise the remaining percentage becomes damage again, e.g.
        // max 250 with 40 remaining gives round(250 × 60 / 100) = 150.
        if (slot.durability() != 0xFF && stack.method_7963()) {
            int max = Math.max(1, stack.method_7936());
            int remain = Math.max(0, Math.min(100, slot.durability()));
            stack.method_7974(Math.round(max * (100 - remain) / 100f));
        }
        if (slot.count() <= 0 && slot.durability() == 0xFF) {
            return class_1799.field_8037; // sentinel only, carries nothing renderable
        }
        return stack;
    }

    /** Rebuild a counted display stack (fixed count, no durability). */
    public static class_1799 counted(Slot slot) {
        // Unlike stack, a count of zero or below gives the empty stack.
        if (slot == null || slot.itemId() <= 0 || slot.count() <= 0) {
            return class_1799.field_8037;
        }
        class_1792 item = class_7923.field_41178.method_10200(slot.itemId());
        if (item == null || item == class_1802.field_8162) {
            return class_1799.field_8037;
        }
        return new class_1799(item, Math.min(99, Math.max(1, slot.count())));
    }

    /** Total count of {@code item} across a member's counter slots. */
    public static int countOf(Loadout loadout, class_1792 item) {
        if (loadout == null || item == null || item == class_1802.field_8162) {
            return 0;
        }
        int id = class_7923.field_41178.method_10206(item);
        int total = 0;
        for (Slot slot : loadout.bag()) {
            // Every bag slot with the item's id adds to the total, so duplicate entries sum.
            if (slot.itemId() == id) {
                total += slot.count();
            }
        }
        return total;
    }

    /** Total count of {@code item} in the local inventory, by type. */
    public static int countIn(class_1661 inventory,
            class_1792 item) {
        int total = 0;
        // Scans every inventory index, not just the hotbar.
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && stack.method_31574(item)) {
                total += stack.method_7947();
            }
        }
        return total;
    }

    /** A display stack for a single item type at its default count. */
    public static class_1799 icon(class_1792 item) {
        return item == null || item == class_1802.field_8162 ? class_1799.field_8037 : new class_1799(item);
    }

    /**
     * A counted display stack of {@code item} for a pre-aggregated {@code count},
     * copying the first matching stack in the player's inventory so its
     * components carry onto the HUD.
     */
    public static class_1799 countedFrom(class_1657 player, class_1792 item,
            int count) {
        if (item == null || item == class_1802.field_8162 || count <= 0) {
            return class_1799.field_8037;
        }
        if (player != null) {
            for (int i = 0; i < player.method_31548().method_5439(); i++) {
                class_1799 stack = player.method_31548().method_5438(i);
                if (!stack.method_7960() && stack.method_31574(item)) {
                    // The copy keeps the found stack's components; only its count is replaced,
                    // held to 1..99.
                    class_1799 copy = stack.method_7972();
                    copy.method_7939(Math.min(99, Math.max(1, count)));
                    return copy;
                }
            }
        }
        return new class_1799(item, Math.min(99, Math.max(1, count)));
    }

    /** Registry id for an item, or empty for air/null. */
    public static String idOf(class_1792 item) {
        // Returns "" for air or null. itemOf turns "", unparsable or unknown ids back into air.
        if (item == null || item == class_1802.field_8162) {
            return "";
        }
        class_2960 id = class_7923.field_41178.method_10221(item);
        return id == null ? "" : id.toString();
    }

    /** Resolve a registry id to an item, or air if missing/unknown. */
    public static class_1792 itemOf(String id) {
        if (id == null || id.isBlank()) {
            return class_1802.field_8162;
        }
        class_2960 parsed =
                class_2960.method_12829(id.trim());
        if (parsed == null) {
            return class_1802.field_8162;
        }
        class_1792 item = class_7923.field_41178.method_63535(parsed);
        return item == null ? class_1802.field_8162 : item;
    }

    private static Slot countedSlot(class_1792 item, int count) {
        int id = class_7923.field_41178.method_10206(item);
        // An item without a positive id, or a zero count, is sent as EMPTY. Counts are capped at
        // 65535.
        if (id <= 0 || count <= 0) {
            return Slot.EMPTY;
        }
        // Counters carry no durability; the count is the signal.
        return new Slot(id, Math.min(65535, count), 0xFF, "");
    }

    private static Slot slot(class_1799 stack) {
        if (stack == null || stack.method_7960()) {
            return Slot.EMPTY;
        }
        int durability = 0xFF;
        if (stack.method_7963()) {
            // Remaining durability as a whole percentage, e.g. max 250 with 150 damage gives 40.
            // Stacks without durability keep 0xFF.
            int max = Math.max(1, stack.method_7936());
            durability = Math.max(0, Math.min(100,
                    Math.round(100f * (max - stack.method_7919()) / max)));
        }
        // Pick up a custom item_model if it's short enough to ship (skip long custom ids).
        String model = "";
        class_2960 itemModel =
                stack.method_58694(class_9334.field_54199);
        if (itemModel != null) {
            String raw = itemModel.toString();
            // Longer model ids are dropped, and the slot is sent with no model.
            if (raw.length() <= 32) {
                model = raw;
            }
        }
        return new Slot(class_7923.field_41178.method_10206(stack.method_7909()), stack.method_7947(),
                durability, model);
    }

    @Environment(EnvType.CLIENT)
    public record Slot(int itemId, int count, int durability, String model) {
        /**
         * Id 0, count 0 and durability 0xFF, so isEmpty holds on both of its tests.
         */
        public static final Slot EMPTY = new Slot(0, 0, 0xFF, "");

        public boolean isEmpty() {
            // Empty by id alone, or when there is no count and no durability.
            return itemId <= 0 || (count <= 0 && durability == 0xFF);
        }
    }

    /** The compact snapshot of who-holds-what, sent with each health update. */
    @Environment(EnvType.CLIENT)
    public record Loadout(Slot hand, Slot helmet, Slot chest, Slot legs, Slot boots,
            List<Slot> bag) {
        public static final Loadout EMPTY = new Loadout(Slot.EMPTY, Slot.EMPTY, Slot.EMPTY,
                Slot.EMPTY, Slot.EMPTY, List.of());

        /** The counter slots: the aggregate of each item across the player's inventory. */
        public List<Slot> counters() {
            // The same list as bag.
            return bag();
        }
    }
}
