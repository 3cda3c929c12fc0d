/*
 * Checks PeerProtocol's byte packets without a host. Each builder's output, read back with read,
 * gives the same fields. Input cut short either defaults the missing trailing fields or reads as
 * null, and long strings are capped on write. wrap and unwrap carry a packet inside chat text
 * after MARKER.
 */
package dev.dorririx;

import static org.junit.jupiter.api.Assertions.*;

import dev.dorririx.client.HudLoadout.Loadout;
import dev.dorririx.client.HudLoadout.Slot;
import dev.dorririx.client.PeerProtocol;
import dev.dorririx.client.PeerProtocol.Packet;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class PeerProtocolTest {
    /**
     * ZERO is what read returns for a UUID missing from the end of a packet.
     */
    static final UUID A = UUID.randomUUID(), B = UUID.randomUUID(), G = UUID.randomUUID(), ZERO = new UUID(0, 0);

    @Test
    void pingRoundTripsWithOptionalDimension() {
        // Coordinates travel as floats, so the values chosen here, 1.5, 64 and -3.25, come back
        // exactly.
        byte[] data = PeerProtocol.ping(A, B, "Alex", 200, 1.5, 64, -3.25, 123456789L, "minecraft:the_nether");
        Packet p = PeerProtocol.read(data);
        assertEquals(List.of(PeerProtocol.PING, A, B, "Alex", 200, 1.5f, 64f, -3.25f, 123456789L, "minecraft:the_nether"),
                List.of(p.type(), p.a(), p.b(), p.name(), p.typeId(), p.x(), p.y(), p.z(), p.expireAt(), p.text()));
        // Cutting the trailing 21 bytes removes only the optional dimension, and the packet still
        // reads with empty text; a cut to 40 bytes or an empty array reads as null.
        assertEquals("", PeerProtocol.read(Arrays.copyOf(data, data.length - 21)).text());
        assertNull(PeerProtocol.read(Arrays.copyOf(data, 40)));
        assertNull(PeerProtocol.read(new byte[0]));
    }

    @Test
    void namedRoundTripsAndDefaultsMissingTrailingFields() {
        Packet p = PeerProtocol.read(PeerProtocol.named(PeerProtocol.PARTY_INVITE, A, "Alex", B, "Bea", G));
        assertEquals(List.of(PeerProtocol.PARTY_INVITE, A, B, "Alex", "Bea", G),
                List.of(p.type(), p.a(), p.b(), p.name(), p.targetName(), p.group()));

        byte[] data = PeerProtocol.named(PeerProtocol.FRIEND_REQUEST, A, "x".repeat(40), B, "Bea", G);
        // The cut keeps the type byte, A, one more byte and 32 name bytes. The 40-character name
        // is stored as 32, and B, the target name and the group default to ZERO, "" and ZERO.
        p = PeerProtocol.read(Arrays.copyOf(data, 1 + 16 + 1 + 32));
        assertEquals(List.of(A, "x".repeat(32), ZERO, "", ZERO), List.of(p.a(), p.name(), p.b(), p.targetName(), p.group()));
    }

    @Test
    void chatRosterAndHealthRoundTrip() {
        Packet chat = PeerProtocol.read(PeerProtocol.chat(A, "Alex", "y".repeat(250)));
        // Chat text is capped at 200 characters, so 250 are sent and 200 read back.
        assertEquals(List.of(PeerProtocol.GROUP_CHAT, A, "Alex", "y".repeat(200)), List.of(chat.type(), chat.a(), chat.name(), chat.text()));

        Map<UUID, String> members = new LinkedHashMap<>(Map.of(A, "Alex"));
        members.put(B, "Bea");
        Packet roster = PeerProtocol.read(PeerProtocol.roster(B, members));
        assertEquals(List.of(PeerProtocol.PARTY_ROSTER, B, members), List.of(roster.type(), roster.a(), roster.members()));

        Loadout gear = new Loadout(new Slot(4, 1, 75, "minecraft:blade"), new Slot(5, 1, 100, ""), Slot.EMPTY, Slot.EMPTY,
                new Slot(8, 1, 3, ""), List.of(new Slot(1, 300, 255, ""), new Slot(2, 1, 255, "")));
        // A HEALTH packet carries hp, maximum and absorption in x, y and z. The loadout comes back
        // equal, including a bag count of 300 and the third values 75, 100 and 3.
        Packet health = PeerProtocol.read(PeerProtocol.health(A, "Alex", 12.5f, 24f, 4f, gear));
        assertEquals(List.of(PeerProtocol.HEALTH, A, "Alex", 12.5f, 24f, 4f, gear),
                List.of(health.type(), health.a(), health.name(), health.x(), health.y(), health.z(), health.loadout()));
    }

    @Test
    void unwrapFindsPacketBehindMarker() {
        byte[] data = PeerProtocol.chat(A, "Alex", "hi");
        // unwrap finds the packet after the marker anywhere in a chat line, with text before and
        // after it; plain text, or the marker with no packet behind it, gives null.
        assertArrayEquals(data, PeerProtocol.unwrap("<Alex> " + PeerProtocol.wrap(data) + " and more, text!"));
        assertNull(PeerProtocol.unwrap("just chatting"));
        assertNull(PeerProtocol.unwrap(PeerProtocol.MARKER + ": !"));
    }
}
