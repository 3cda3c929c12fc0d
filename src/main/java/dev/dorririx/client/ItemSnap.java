/*
 * Turns a player's slots into a compact byte array and back. from gathers 41 slots from a player:
 * 36 by index, four from method_6118 and one from method_6079. encode writes any slot array
 * through writeStack, and decode rebuilds a fixed 41-slot array through readStack. Each writer has
 * a reader that consumes the same fields in the same order, and skipRest and skipEnchantments
 * consume those fields without building objects, so a layout change must be made in all three
 * places. Registry values travel as id strings resolved through the registries argument, and ids
 * that no longer resolve are dropped rather than failing the decode.
 */
package dev.dorririx.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1842;
import net.minecraft.class_1844;
import net.minecraft.class_1887;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3902;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8053;
import net.minecraft.class_8054;
import net.minecraft.class_8056;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

/** Compact binary item snapshot: ids, counts, damage and a few display components, not full NBT. */
@Environment(EnvType.CLIENT)
public final class ItemSnap {
    /**
     * Fixed length of every array built here; encode writes it as the leading count byte, so it
     * must stay at or below 255.
     */
    public static final int SLOT_COUNT = 41;

    private ItemSnap() {}

    /**
     * A null player yields all-empty slots rather than an exception.
     */
    public static class_1799[] from(class_1657 player) {
        class_1799[] slots = emptySlots();
        if (player == null) return slots;
        class_1661 inventory = player.method_31548();
        // Indices 0–35 take the inventory's first 36 entries; 36–40 follow in a fixed order that
        // decode relies on only by position.
        for (int i = 0; i < 36; i++) slots[i] = inventory.method_5438(i).method_7972();
        slots[36] = player.method_6118(class_1304.field_6169).method_7972();
        slots[37] = player.method_6118(class_1304.field_6174).method_7972();
        slots[38] = player.method_6118(class_1304.field_6172).method_7972();
        slots[39] = player.method_6118(class_1304.field_6166).method_7972();
        slots[40] = player.method_6079().method_7972();
        return slots;
    }

    /**
     * Fills with class_1799.field_8037 instead of null, so callers and writeStack can index any
     * slot without null checks.
     */
    public static class_1799[] emptySlots() {
        class_1799[] slots = new class_1799[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) slots[i] = class_1799.field_8037;
        return slots;
    }

    /**
     * The layout is one count byte followed by one writeStack record per slot.
     */
    public static byte[] encode(class_1799[] slots, class_7225.class_7874 registries) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(SLOT_COUNT);
            // A shorter input is padded with empty records and a longer one is truncated, so the
            // output always holds exactly 41 records.
            for (int i = 0; i < SLOT_COUNT; i++) writeStack(out, i < slots.length ? slots[i] : class_1799.field_8037, registries);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException ignored) {
            // An empty array decodes back to 41 empty slots, so a failed encode round-trips as an
            // empty inventory.
            return new byte[0];
        }
    }

    /**
     * A null or empty input returns all-empty slots.
     */
    public static class_1799[] decode(byte[] data, class_7225.class_7874 registries) {
        class_1799[] slots = emptySlots();
        if (data == null || data.length == 0) return slots;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The count is read from the data rather than assumed, so bytes from a writer with a
            // different SLOT_COUNT still decode.
            int count = in.readUnsignedByte();
            // At most 41 records are read, and any extra ones are ignored. If the data ends early,
            // the IOException leaves already-read slots filled and the rest empty.
            for (int i = 0; i < count && i < SLOT_COUNT; i++) slots[i] = readStack(in, registries);
        } catch (IOException ignored) {}
        return slots;
    }

    /**
     * A stack record is a presence flag followed, for a non-empty stack, by: short item id, count
     * byte, damage short, flag, model id string, name string, two enchantment lists, potion string
     * and two trim strings.
     */
    private static void writeStack(DataOutputStream out, class_1799 stack, class_7225.class_7874 registries) throws IOException {
        if (stack == null || stack.method_7960()) {
            out.writeBoolean(false);
            return;
        }
        out.writeBoolean(true);
        // Stores the item's numeric registry index, not its id string, so both sides must share
        // the same item registry order.
        out.writeShort(class_7923.field_41178.method_10206(stack.method_7909()));
        // Caps the count at 99 so it fits in a byte. For example, a count of 150 is written as 99.
        out.writeByte(Math.min(99, stack.method_7947()));
        // Caps the damage at 32767 so it fits in a signed short. For example, 40000 is written as
        // 32767; readStack reads it back unsigned.
        out.writeShort(Math.min(Short.MAX_VALUE, stack.method_7919()));
        out.writeBoolean(stack.method_57826(class_9334.field_49630));
        writeId(out, stack.method_58694(class_9334.field_54199));
        class_2561 customName = stack.method_58694(class_9334.field_49631);
        writeUtf(out, customName == null ? "" : customName.getString());
        writeEnchantments(out, stack.method_58695(class_9334.field_49633, class_9304.field_49385));
        writeEnchantments(out, stack.method_58695(class_9334.field_49643, class_9304.field_49385));
        writePotion(out, stack.method_58694(class_9334.field_49651));
        writeTrim(out, stack.method_58694(class_9334.field_49607));
    }

    /**
     * Rebuilds a stack field by field, setting each component only when its decoded value is
     * present or non-empty.
     */
    private static class_1799 readStack(DataInputStream in, class_7225.class_7874 registries) throws IOException {
        if (!in.readBoolean()) return class_1799.field_8037;
        class_1792 item = class_7923.field_41178.method_10200(in.readUnsignedShort());
        // An unknown or excluded item still has its remaining fields consumed so that the next
        // record starts at the right byte.
        if (item == null || item == class_1802.field_8162) {
            skipRest(in);
            return class_1799.field_8037;
        }
        // A zero count byte is raised to 1 so that a present record never yields a zero-count
        // stack.
        class_1799 stack = new class_1799(item, Math.max(1, in.readUnsignedByte()));
        int damage = in.readUnsignedShort();
        // Damage is applied only when method_7963 allows it, and is clamped to method_7936. For
        // example, 500 becomes 250 when method_7936 returns 250.
        if (damage > 0 && stack.method_7963()) stack.method_7974(Math.min(damage, stack.method_7936()));
        if (in.readBoolean()) stack.method_57379(class_9334.field_49630, class_3902.field_17274);
        class_2960 model = readId(in);
        if (model != null) stack.method_57379(class_9334.field_54199, model);
        String name = readUtf(in);
        if (!name.isEmpty()) stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        class_9304 enchants = readEnchantments(in, registries);
        if (!enchants.method_57543()) stack.method_57379(class_9334.field_49633, enchants);
        class_9304 stored = readEnchantments(in, registries);
        if (!stored.method_57543()) stack.method_57379(class_9334.field_49643, stored);
        class_1844 potion = readPotion(in, registries);
        if (potion != null) stack.method_57379(class_9334.field_49651, potion);
        class_8053 trim = readTrim(in, registries);
        if (trim != null) stack.method_57379(class_9334.field_49607, trim);
        return stack;
    }

    /** Consumes the remaining fields of a stack whose item is unknown. */
    private static void skipRest(DataInputStream in) throws IOException {
        // Mirrors readStack's order: count, damage, flag, model id, name, two enchantment lists,
        // then three strings for the potion and the two trim ids.
        in.readUnsignedByte();
        in.readUnsignedShort();
        in.readBoolean();
        readId(in);
        readUtf(in);
        skipEnchantments(in);
        skipEnchantments(in);
        readUtf(in);
        readUtf(in);
        readUtf(in);
    }

    /**
     * Entries whose holder has no registry key are skipped because they can't be written as an id
     * string.
     */
    private static void writeEnchantments(DataOutputStream out, class_9304 enchantments) throws IOException {
        ArrayList<class_6880<class_1887>> holders = new ArrayList<>();
        for (class_6880<class_1887> holder : enchantments.method_57534()) {
            if (holder.method_40230().isPresent()) holders.add(holder);
            // The check runs after the add, so at most 12 entries are written.
            if (holders.size() >= 12) break;
        }
        out.writeByte(holders.size());
        for (class_6880<class_1887> holder : holders) {
            writeUtf(out, holder.method_40230().orElseThrow().method_29177().toString());
            // Levels above 255 are capped to fit the unsigned byte that readEnchantments reads.
            out.writeByte(Math.min(255, enchantments.method_57536(holder)));
        }
    }

    /**
     * Returns an empty list when every entry is skipped, which readStack treats as absent.
     */
    private static class_9304 readEnchantments(DataInputStream in, class_7225.class_7874 registries) throws IOException {
        int size = in.readUnsignedByte();
        class_9304.class_9305 mutable = new class_9304.class_9305(class_9304.field_49385);
        class_7225.class_7226<class_1887> lookup = registries.method_46762(class_7924.field_41265);
        for (int i = 0; i < size; i++) {
            class_2960 id = class_2960.method_12829(readUtf(in));
            int level = in.readUnsignedByte();
            // Both the id and the level bytes are already consumed, so skipping here keeps the
            // stream aligned. A level of 0 is discarded.
            if (id == null || level <= 0) continue;
            // An id missing from the registry is dropped silently instead of failing the decode.
            lookup.method_46746(class_5321.method_29179(class_7924.field_41265, id))
                    .ifPresent(holder -> mutable.method_57547(holder, level));
        }
        return mutable.method_57549();
    }

    private static void skipEnchantments(DataInputStream in) throws IOException {
        int size = in.readUnsignedByte();
        for (int i = 0; i < size; i++) {
            readUtf(in);
            in.readUnsignedByte();
        }
    }

    /**
     * Writes a single id string: an empty string stands for no contents, no entry, or an entry
     * with no registry key.
     */
    private static void writePotion(DataOutputStream out, class_1844 contents) throws IOException {
        if (contents == null || contents.comp_2378().isEmpty()) {
            writeUtf(out, "");
            return;
        }
        writeUtf(out, contents.comp_2378().get().method_40230().map(key -> key.method_29177().toString()).orElse(""));
    }

    /**
     * Returns null when the id fails to parse or isn't found in the registry, so readStack leaves
     * the component unset.
     */
    private static class_1844 readPotion(DataInputStream in, class_7225.class_7874 registries) throws IOException {
        class_2960 id = class_2960.method_12829(readUtf(in));
        if (id == null) return null;
        Optional<class_6880.class_6883<class_1842>> potion =
                registries.method_46762(class_7924.field_41215).method_46746(class_5321.method_29179(class_7924.field_41215, id));
        return potion.map(class_1844::new).orElse(null);
    }

    /**
     * Always writes exactly two strings, even when trim is null, so readTrim and skipRest can read
     * a fixed layout.
     */
    private static void writeTrim(DataOutputStream out, class_8053 trim) throws IOException {
        if (trim == null) {
            writeUtf(out, "");
            writeUtf(out, "");
            return;
        }
        writeUtf(out, trim.comp_3180().method_40230().map(key -> key.method_29177().toString()).orElse(""));
        writeUtf(out, trim.comp_3179().method_40230().map(key -> key.method_29177().toString()).orElse(""));
    }

    /**
     * Both strings are read before any check so that a null result still consumes the whole field.
     */
    private static class_8053 readTrim(DataInputStream in, class_7225.class_7874 registries) throws IOException {
        class_2960 patternId = class_2960.method_12829(readUtf(in));
        class_2960 materialId = class_2960.method_12829(readUtf(in));
        // The first string is treated as the pattern id and the second as the material id; the
        // result is built only when both resolve.
        if (patternId == null || materialId == null) return null;
        class_7225.class_7226<class_8056> patterns = registries.method_46762(class_7924.field_42082);
        class_7225.class_7226<class_8054> materials = registries.method_46762(class_7924.field_42083);
        Optional<class_6880.class_6883<class_8056>> pattern =
                patterns.method_46746(class_5321.method_29179(class_7924.field_42082, patternId));
        Optional<class_6880.class_6883<class_8054>> material =
                materials.method_46746(class_5321.method_29179(class_7924.field_42083, materialId));
        // If either the pattern or the material no longer resolves, the trim is dropped as a
        // whole.
        if (pattern.isEmpty() || material.isEmpty()) return null;
        return new class_8053(material.get(), pattern.get());
    }

    private static void writeId(DataOutputStream out, class_2960 id) throws IOException {
        writeUtf(out, id == null ? "" : id.toString());
    }

    private static class_2960 readId(DataInputStream in) throws IOException {
        return class_2960.method_12829(readUtf(in));
    }

    /**
     * Null is written as an empty string. Longer values are cut to 64 bytes, so the length always
     * fits in one byte.
     */
    private static void writeUtf(DataOutputStream out, String value) throws IOException {
        byte[] raw = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
        int len = Math.min(64, raw.length);
        out.writeByte(len);
        out.write(raw, 0, len);
    }

    /**
     * Reads the length byte, then that many raw bytes decoded as UTF-8.
     */
    private static String readUtf(DataInputStream in) throws IOException {
        int len = in.readUnsignedByte();
        return new String(in.readNBytes(len), StandardCharsets.UTF_8);
    }
}
