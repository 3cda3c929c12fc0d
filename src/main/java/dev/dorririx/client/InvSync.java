package dev.dorririx.client;

import dev.dorririx.config.DorriRixConfig;
import dev.dorririx.voice.VoiceBus;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_7225;

/**
 * Wire protocol for the teammate inventory peek. Opening the view sends a
 * request to the target teammate, who answers with its slots split into
 * 219-byte chunks. The view itself ends the session through {@link #abandon};
 * a request nobody answers is marked failed by the watchdog in {@link #tick}.
 */
@Environment(EnvType.CLIENT)
public final class InvSync {
    private InvSync() {
    }

    public static final byte INV_REQ = 14;
    public static final byte INV_CHUNK = 16;
    // REQ: [type][requester uuid 16][target uuid 16]. CHUNK: [type][owner uuid
    // 16][transfer][idx][total][len][data(len)].
    private static final int HEADER = 21;
    /**
     * 255 - 21 - 15 = 219 data bytes per chunk, so a full chunk message is 21 + 219 = 240 bytes.
     */
    private static final int CHUNK = 255 - HEADER - 15;

    private static final Map<Integer, Transfer> incoming = new ConcurrentHashMap<>();

    // The inventory view currently open, and when its request was sent.
    private static UUID watching;
    private static long watchStarted;

    /**
     * This wraps past 127 to negative values, and receivers read it back as 0..255 through & 0xFF.
     */
    private static byte nextTransfer;

    /** Drops any half-received inventories and the watched view. */
    public static void clear() {
        incoming.clear();
        watching = null;
    }

    /** Ends the current viewing session; called when the view closes. */
    public static void abandon() {
        watching = null;
        incoming.clear();
    }

    /** Open the peek window. abandon() ends the session on close, the
     * watchdog marks it failed for a teammate who never answers. */
    public static void open(final UUID target, final String name) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || target == null || !VoiceGroups.inGroup()) return;
        watching = target;
        watchStarted = System.currentTimeMillis();
        // This is cleared before the request goes out, so parts from an earlier view are never
        // merged into this one.
        incoming.clear();
        client.method_1507(new TeammateInventoryScreen(
                target, name == null ? "" : name, ItemSnap.emptySlots(), true));
        // Self-request is handled locally (you can always see yourself).
        if (target.equals(client.field_1724.method_5667())) {
            // There is no network round trip here: the local snapshot fills the view straight
            // away.
            apply(target, ItemSnap.from(client.field_1724));
        } else {
            // Requests go on the priority lane.
            VoiceBus.sendPriority(request(client.field_1724.method_5667(), target));
        }
    }

    /** Response watchdog: a view nobody answered within 8 seconds is marked
     * failed instead of loading forever. */
    public static void tick(final class_310 client) {
        if (watching == null) return;
        if (!(client.field_1755 instanceof TeammateInventoryScreen)) {
            abandon(); // screen closed some other way
            return;
        }
        // screen.loading() is false once fail() has run, so the view is failed only once. A reply
        // arriving later still fills it, because watching stays set.
        if (System.currentTimeMillis() - watchStarted > 8000L
                && client.field_1755 instanceof TeammateInventoryScreen screen && screen.loading()) {
            screen.fail();
        }
    }

    /** Intercept hook. Returns true if the bytes were an inventory message. */
    public static boolean handleRaw(byte[] data) {
        // Only types 14 and 16 are claimed; every other type returns false.
        if (data == null || data.length < 1 || (data[0] != INV_REQ && data[0] != INV_CHUNK)) return false;
        class_310 client = class_310.method_1551();
        // From here on the message is consumed even when it can't be processed, including when
        // processing throws.
        if (client.field_1724 == null || !VoiceGroups.inGroup()) return true;
        try {
            if (data[0] == INV_REQ) {
                handleRequest(data, client);
            } else {
                handleChunk(data, client);
            }
        } catch (Exception ignored) {
            // Never let one malformed blob poison the stream.
        }
        return true;
    }

    private static void handleRequest(final byte[] data, final class_310 client) {
        // One type byte plus two 16-byte UUIDs makes 33 bytes.
        if (data.length < 33) return;
        UUID requester = uuid(data, 1);
        UUID target = uuid(data, 17);
        // Only requests aimed at us are answered, and never our own; self views are served locally
        // in open.
        if (!target.equals(client.field_1724.method_5667()) || requester.equals(client.field_1724.method_5667())) return;
        // Always answer; shareInventory only decides whether the real slots or
        // empty slots are sent, so a requester is never left waiting.
        boolean share = DorriRixConfig.get().shareInventory && !client.field_1724.method_7325();
        byte[] blob = ItemSnap.encode(
                share ? ItemSnap.from(client.field_1724) : ItemSnap.emptySlots(),
                registries(client));
        sendChunks(client.field_1724.method_5667(), blob);
    }

    private static void handleChunk(final byte[] data, final class_310 client) {
        if (data.length < HEADER) return;
        UUID owner = uuid(data, 1);
        if (owner.equals(client.field_1724.method_5667())) return; // our own, ignore
        // Chunks for a view that isn't open are dropped.
        if (watching == null || !owner.equals(watching)) return;
        // Header bytes are read unsigned, so transfer, index, total and len each range over
        // 0..255.
        int transfer = data[17] & 0xFF;
        int idx = data[18] & 0xFF;
        int total = data[19] & 0xFF;
        int len = data[20] & 0xFF;
        // idx < total keeps parts[idx] in range, and len must fit inside the bytes actually
        // received.
        if (total <= 0 || idx >= total || HEADER + len > data.length) return;
        int key = owner.hashCode() ^ transfer;
        Transfer buffer = incoming.compute(key, (k, existing) -> {
            // A different total under the same key starts a fresh buffer and discards the parts
            // collected so far.
            if (existing == null || existing.total != total) return new Transfer(owner, total);
            return existing;
        });
        buffer.parts[idx] = Arrays.copyOfRange(data, HEADER, HEADER + len);
        buffer.got++;
        // complete() checks that every part is filled rather than counting got, so a repeated
        // chunk cannot finish a transfer early.
        if (!buffer.complete()) return;
        // The buffer is removed before decoding, so a decode that throws does not leave it behind.
        incoming.remove(key);
        byte[] blob = buffer.concat();
        apply(owner, ItemSnap.decode(blob, registries(client)));
    }

    private static void apply(final UUID owner, final class_1799[] slots) {
        class_310 client = class_310.method_1551();
        // A reply for a view that has since switched to another owner is dropped.
        if (client.field_1755 instanceof TeammateInventoryScreen screen && screen.owner().equals(owner)) {
            screen.setSlots(slots);
        }
    }

    private static void sendChunks(final UUID owner, final byte[] blob) {
        // An empty blob is sent as one zero byte, so at least one chunk goes out and total is
        // never 0, which the receiver rejects.
        byte[] payload = blob.length == 0 ? new byte[]{0} : blob;
        int total = Math.max(1, (payload.length + CHUNK - 1) / CHUNK);
        // This caps the send at 255 chunks, so at most 255 × 219 = 55845 payload bytes go out and
        // total fits in one byte.
        total = Math.min(255, total);
        byte transfer = nextTransfer++;
        for (int i = 0; i < total; i++) {
            int offset = i * CHUNK;
            if (offset >= payload.length) break;
            int len = Math.min(CHUNK, payload.length - offset);
            byte[] message = new byte[HEADER + len];
            message[0] = INV_CHUNK;
            putUuid(message, 1, owner);
            message[17] = transfer;
            message[18] = (byte) i;
            message[19] = (byte) total;
            message[20] = (byte) len;
            System.arraycopy(payload, offset, message, HEADER, len);
            // First chunk jumps the send queue, the rest go the normal way.
            if (i == 0) {
                VoiceBus.sendPriority(message);
            } else {
                VoiceBus.send(message);
            }
        }
    }

    private static byte[] request(final UUID requester, final UUID target) {
        byte[] data = new byte[33];
        data[0] = INV_REQ;
        putUuid(data, 1, requester);
        putUuid(data, 17, target);
        return data;
    }

    private static class_7225.class_7874 registries(final class_310 client) {
        // This uses the level's registries when a level is loaded, otherwise the player's.
        if (client.field_1687 != null) return client.field_1687.method_30349();
        return client.field_1724.method_56673();
    }

    private static UUID uuid(final byte[] data, final int offset) {
        long most = 0;
        long least = 0;
        for (int i = 0; i < 8; i++) {
            // The UUID is big-endian: bytes 0..7 form the most significant half and 8..15 the
            // least, matching putUuid.
            most = most << 8 | (data[offset + i] & 0xFFL);
            least = least << 8 | (data[offset + 8 + i] & 0xFFL);
        }
        return new UUID(most, least);
    }

    private static void putUuid(final byte[] data, final int offset, final UUID id) {
        long most = id.getMostSignificantBits();
        long least = id.getLeastSignificantBits();
        for (int i = 0; i < 8; i++) {
            data[offset + i] = (byte) (most >>> (56 - i * 8));
            data[offset + 8 + i] = (byte) (least >>> (56 - i * 8));
        }
    }

    @Environment(EnvType.CLIENT)
    private static final class Transfer {
        private final UUID owner;

        private final int total;

        private final byte[][] parts;

        private int got;

        private Transfer(final UUID owner, final int total) {
            this.owner = owner;
            this.total = total;
            this.parts = new byte[total][];
        }

        private boolean complete() {
            for (byte[] part : parts) {
                if (part == null) return false;
            }
            return true;
        }

        /**
         * Parts are joined in index order, whatever order they arrived in; this is only called
         * once every part is filled.
         */
        private byte[] concat() {
            int length = 0;
            for (byte[] part : parts) length += part.length;
            byte[] out = new byte[length];
            int at = 0;
            for (byte[] part : parts) {
                System.arraycopy(part, 0, out, at, part.length);
                at += part.length;
            }
            return out;
        }
    }
}
