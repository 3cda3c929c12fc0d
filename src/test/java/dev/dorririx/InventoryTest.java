/*
 * Covers teammate inventory sharing over the voice channel. InvSync answers an INV_REQ aimed at us
 * with INV_CHUNK messages carrying an ItemSnap blob. It also opens TeammateInventoryScreen, fills
 * it as chunks arrive and marks it failed after a timeout. The tests further check GroupHealth's
 * location label and that ItemSnap keeps item components and survives bad or cut-short blobs. Each
 * test starts with Steve in the voice group "team".
 */
package dev.dorririx;

import static org.junit.jupiter.api.Assertions.*;

import de.maxhenkel.voicechat.voice.server.Server;
import dev.dorririx.client.GroupHealth;
import dev.dorririx.client.InvSync;
import dev.dorririx.client.ItemSnap;
import dev.dorririx.client.TeammateInventoryScreen;
import dev.dorririx.config.DorriRixConfig;
import dev.dorririx.voice.VoiceBus;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InventoryTest extends HostTest {
    /**
     * Passed to every ItemSnap encode and decode, and used to look up registry entries by name.
     */
    static final class_5455 R = class_5455.INSTANCE;
    /**
     * bob is a random UUID with no player behind it in the world.
     */
    final UUID bob = UUID.randomUUID();
    UUID me;

    @BeforeEach
    void joinGroup() {
        me = host.player.method_5667();
        Server.joinGroupByName(me, "team", null);
    }

    /**
     * Layout: one type byte, the first UUID as two longs, an optional second UUID, then the tail.
     * An INV_REQ with two UUIDs is therefore 33 bytes, matching the 33 and the 6..39 range checked
     * later.
     */
    static byte[] msg(int type, UUID a, UUID b, byte... tail) {
        ByteBuffer buf = ByteBuffer.allocate(1 + 16 + (b == null ? 0 : 16) + tail.length).put((byte) type)
                .putLong(a.getMostSignificantBits()).putLong(a.getLeastSignificantBits());
        if (b != null) buf.putLong(b.getMostSignificantBits()).putLong(b.getLeastSignificantBits());
        return buf.put(tail).array();
    }

    static byte[] chunk(UUID owner, int transfer, int idx, int total, byte[] data) {
        // Transfer id, chunk index, chunk total and data length each take one byte, so a chunk
        // carries at most 255 data bytes.
        byte[] head = {(byte) transfer, (byte) idx, (byte) total, (byte) data.length};
        return msg(InvSync.INV_CHUNK, owner, null, ByteBuffer.allocate(4 + data.length).put(head).put(data).array());
    }

    /** Our answer to a request, rebuilt from the chunks the mic sent; null when none went out. */
    class_1799[] answer(UUID requester, UUID target) {
        // Only answers sent after this request are examined.
        host.voiceOut.clear();
        voiceIn(msg(InvSync.INV_REQ, requester, target));
        run("tick 5");
        // Frames past 27 bytes whose byte 6 is INV_CHUNK are kept and their six framing bytes
        // stripped. Inside a part, byte 0 is the type, 1..16 the owner, 17 the transfer, 18 the
        // index, 19 the total and 20 the data length, followed by the data.
        List<byte[]> parts = host.voiceOut.stream().filter(f -> f.length > 27 && f[6] == InvSync.INV_CHUNK)
                .map(f -> Arrays.copyOfRange(f, 6, f.length)).sorted(Comparator.comparingInt(p -> p[18])).toList();
        if (parts.isEmpty()) return null;
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            assertArrayEquals(msg(InvSync.INV_CHUNK, me, null), Arrays.copyOf(p, 17));
            assertEquals(parts.size(), p[19]);
            // Each part must name us as owner and give the true chunk count; the data pieces,
            // taken in index order, are joined and decoded.
            blob.write(p, 21, p[20] & 0xFF);
        }
        return ItemSnap.decode(blob.toByteArray(), R);
    }

    static boolean allEmpty(class_1799[] slots) {
        return Arrays.stream(slots).allMatch(class_1799::method_7960);
    }

    List<String> shown() throws Exception {
        return host.frame(null).items;
    }

    @Test
    void teammateRequestIsAnsweredWithInventoryChunks() {
        run("give minecraft:diamond_sword 1", "give minecraft:diamond_helmet 1");
        for (int i = 1; i <= 20; i++) run("give minecraft:cobblestone " + i);
        class_1799[] got = answer(bob, me);
        // Comparing string forms checks that the decoded slots equal what ItemSnap.from reads off
        // the live player.
        assertEquals(Arrays.toString(ItemSnap.from(host.player)), Arrays.toString(got));
    }

    @Test
    void answerIsEmptyWhenNotSharingAndAbsentWhenNotAimedAtUs() {
        run("give minecraft:diamond_sword 1");
        // With sharing off, or in spectator mode, an answer still goes out but every slot is
        // empty; a request aimed at another UUID gets no answer at all.
        DorriRixConfig.get().shareInventory = false;
        assertTrue(allEmpty(answer(bob, me)));
        DorriRixConfig.get().shareInventory = true;
        run("gamemode spectator");
        assertTrue(allEmpty(answer(bob, me)));
        assertNull(answer(bob, UUID.randomUUID()));
    }

    @Test
    void openRequestsFillsFromChunksAndFailsWithoutAnswer() throws Exception {
        InvSync.open(bob, "Bob");
        TeammateInventoryScreen screen = (TeammateInventoryScreen) host.client.field_1755;
        run("tick");
        // The request goes out on the next tick, framed for a 33-byte payload, as INV_REQ from us
        // to Bob.
        assertArrayEquals(VoiceChannelTest.frame(33), Arrays.copyOf(host.voiceOut.get(0), 6));
        assertArrayEquals(msg(InvSync.INV_REQ, me, bob), Arrays.copyOfRange(host.voiceOut.get(0), 6, 39));
        assertTrue(screen.loading());
        assertTrue(host.frame(null).texts.contains(class_2561.method_43471("dorririx.inv.loading").getString()));

        Field started = InvSync.class.getDeclaredField("watchStarted");
        started.setAccessible(true);
        // Moving watchStarted 8,100 ms into the past makes the next tick time the request out, so
        // the screen shows the failed text.
        started.set(null, System.currentTimeMillis() - 8100);
        run("tick");
        assertFalse(screen.loading());
        assertTrue(host.frame(null).texts.contains(class_2561.method_43471("dorririx.inv.failed").getString()));

        class_1799[] slots = ItemSnap.emptySlots();
        slots[4] = new class_1799(class_1802.COBBLESTONE, 5);
        // A chunk arriving after the timeout still fills the view, so slot 4 shows five
        // cobblestone.
        voiceIn(chunk(bob, 0, 0, 1, ItemSnap.encode(slots, R)));
        assertTrue(shown().contains("5 minecraft:cobblestone"));
    }

    @Test
    void openOnSelfShowsOwnInventoryAtOnce() throws Exception {
        run("give minecraft:diamond_sword 1");
        InvSync.open(me, "Steve");
        assertFalse(((TeammateInventoryScreen) host.client.field_1755).loading());
        assertFalse(VoiceBus.hasPending());
        assertEquals(List.of("1 minecraft:diamond_sword"), shown());
    }

    @Test
    void chunkAssembly() throws Exception {
        class_1799[] slots = ItemSnap.emptySlots();
        slots[0] = new class_1799(class_1802.DIAMOND_SWORD);
        slots[9] = new class_1799(class_1802.COBBLESTONE, 12);
        byte[] blob = ItemSnap.encode(slots, R);
        // The blob is cut into three pieces: bytes 0-10, 10-30 and the rest.
        byte[][] p = {Arrays.copyOfRange(blob, 0, 10), Arrays.copyOfRange(blob, 10, 30), Arrays.copyOfRange(blob, 30, blob.length)};

        InvSync.open(bob, "Bob");
        TeammateInventoryScreen screen = (TeammateInventoryScreen) host.client.field_1755;
        // Chunks arrive out of order and one repeats; the view stays loading until all three
        // indexes are in, then shows both stacks in slot order.
        InvSync.handleRaw(chunk(bob, 1, 2, 3, p[2]));
        InvSync.handleRaw(chunk(bob, 1, 0, 3, p[0]));
        InvSync.handleRaw(chunk(bob, 1, 0, 3, p[0]));
        assertTrue(screen.loading(), "a repeated chunk must not finish the transfer");
        InvSync.handleRaw(chunk(bob, 1, 1, 3, p[1]));
        assertEquals(List.of("1 minecraft:diamond_sword", "12 minecraft:cobblestone"), shown());

        InvSync.open(bob, "Bob");
        screen = (TeammateInventoryScreen) host.client.field_1755;
        // A chunk claiming a total of 3 is followed by chunks with a total of 2. The buffer
        // restarts on the changed total, and the two-chunk blob completes it.
        InvSync.handleRaw(chunk(bob, 2, 1, 3, new byte[]{9, 9}));
        InvSync.handleRaw(chunk(bob, 2, 0, 2, p[0]));
        InvSync.handleRaw(chunk(bob, 2, 1, 2, Arrays.copyOfRange(blob, 10, blob.length)));
        assertFalse(screen.loading(), "a changed total starts a fresh buffer");

        run("esc");
        // Escape closes the view InvSync opened; a screen put up directly, without open(), is not
        // fed, even by a complete one-chunk transfer.
        screen = new TeammateInventoryScreen(bob, "Bob", null, true);
        host.client.method_1507(screen);
        InvSync.handleRaw(chunk(bob, 3, 0, 1, blob));
        assertTrue(screen.loading(), "chunks for a closed view are dropped");
    }

    @Test
    void locationLabelReadsLoadedTeammate() {
        class_3222 p = host.addPlayer("Bob");
        // Coordinates are floored, 10.7 to 10 and -2.5 to -3; a UUID with no loaded player gives
        // an empty label.
        p.x = 10.7;
        p.y = 70;
        p.z = -2.5;
        assertEquals("10, 70, -3", GroupHealth.locationLabel(p.method_5667()));
        assertEquals("", GroupHealth.locationLabel(bob));
    }

    @Test
    void itemSnapRoundTripsComponents() {
        // The slots hold a damaged, named and enchanted sword, a book and a potion with
        // components, a full stack and a helmet with two registry entries. The round trip is
        // checked by string form.
        class_1799 sword = new class_1799(class_1802.DIAMOND_SWORD);
        sword.method_7974(100);
        sword.method_57379(class_9334.field_49631, class_2561.method_43470("Blade"));
        class_9304.class_9305 ench = new class_9304.class_9305(class_9304.field_49385);
        ench.method_57547(R.entry(class_7924.field_41265, "sharpness"), 5);
        sword.method_57379(class_9334.field_49633, ench.method_57549());
        class_1799 book = new class_1799(class_1802.ENCHANTED_BOOK);
        book.method_57379(class_9334.field_49643, ench.method_57549());
        class_1799 potion = new class_1799(class_1802.POTION);
        potion.method_57379(class_9334.field_49651, new class_1844(R.entry(class_7924.field_41215, "healing")));
        class_1799 helmet = new class_1799(class_1802.DIAMOND_HELMET);
        helmet.method_57379(class_9334.field_49607,
                new class_8053(R.entry(class_7924.field_42083, "gold"), R.entry(class_7924.field_42082, "coast")));
        class_1799[] slots = ItemSnap.emptySlots();
        slots[0] = sword;
        slots[1] = book;
        slots[2] = potion;
        slots[3] = new class_1799(class_1802.COBBLESTONE, 64);
        slots[39] = helmet;
        assertEquals(Arrays.toString(slots), Arrays.toString(ItemSnap.decode(ItemSnap.encode(slots, R), R)));

        byte[] blob = ItemSnap.encode(slots, R);
        blob[2] = 0x7F;
        blob[3] = (byte) 0xFF; // slot 0 -> an id no registry holds
        // Only slot 0 is lost to the unknown id; decoding carries on, and the book in slot 1 is
        // intact.
        class_1799[] got = ItemSnap.decode(blob, R);
        assertTrue(got[0].method_7960());
        assertEquals(book.toString(), got[1].toString());

        // The cut point comes from a one-slot encoding less 40. Cutting the full blob 5 bytes past
        // it keeps the sword, and every later slot decodes empty instead of failing.
        int swordEnd = ItemSnap.encode(new class_1799[]{sword}, R).length - 40;
        got = ItemSnap.decode(Arrays.copyOf(ItemSnap.encode(slots, R), swordEnd + 5), R);
        assertEquals(sword.toString(), got[0].toString());
        assertTrue(Arrays.stream(got, 1, 41).allMatch(class_1799::method_7960));
    }
}
