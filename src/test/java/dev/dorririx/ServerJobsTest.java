/*
 * Exercises server-side jobs with scripted players and reads the results from the log of packets
 * sent to remote players. Each log line starts with "packet to NAME: " followed by the payload's
 * record text. Helpers pick lines by player and payload, insist on exactly one match, and pull
 * single field values out with a regex. The tests cover ping relay within a voice group and
 * dimension, clamping of placed pings, roster packets, the silent carrier frame on the voice
 * channel, how the client stores and sounds incoming pings, and clean-up on disconnect.
 */
package dev.dorririx;

import static org.junit.jupiter.api.Assertions.*;

import de.maxhenkel.voicechat.voice.server.Server;

import dev.dorririx.client.ActivePing;
import dev.dorririx.client.GroupHealth;
import dev.dorririx.client.InvSync;
import dev.dorririx.client.PeerProtocol;
import dev.dorririx.client.PingManager;
import dev.dorririx.client.ServerModPresence;
import dev.dorririx.client.SocialActions;
import dev.dorririx.config.DorriRixConfig;
import dev.dorririx.network.PlacePingC2SPayload;
import dev.dorririx.voice.VoiceBus;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;

import org.junit.jupiter.api.Test;

class ServerJobsTest extends HostTest {
    private static final class_2960 NETHER = class_2960.method_60656("the_nether");

    private static List<String> got(String name, String payload) {
        // Matching is on the prefix, so an empty payload string selects every packet the player
        // got.
        return ServerPlayNetworking.sentToRemote.stream().filter(l -> l.startsWith("packet to " + name + ": " + payload)).toList();
    }

    private static <T> T one(List<T> list) {
        assertEquals(1, list.size(), list.toString());
        return list.get(0);
    }

    private static String field(String line, String name) {
        // The name must follow [ or a space, and the value runs to the next comma or ]. Asking for
        // typeId in "PingS2C[senderName=Alex, typeId=2]" therefore gives "2", and a short name
        // such as x cannot match the tail of a longer field name.
        Matcher m = Pattern.compile("[\\[ ]" + name + "=([^,\\]]*)").matcher(line);
        assertTrue(m.find(), line);
        return m.group(1);
    }

    private static void group(class_3222 p, String name) {
        Server.joinGroupByName(p.method_5667(), name, null);
    }

    private static void assertLeft(long expireAt, long seconds) {
        // Read just after placement, so the time left sits just under the full lifetime. The 500
        // ms slack covers time spent in between; for 60 s, anything from 59501 to 60000 ms passes.
        long left = expireAt - System.currentTimeMillis();
        assertTrue(left > seconds * 1000 - 500 && left <= seconds * 1000, "left " + left);
    }

    @Test
    void remotePingReachesHisGroupInHisDimensionOnly() {
        class_3222 alex = host.addPlayer("Alex"), bob = host.addPlayer("Bob");
        host.addPlayer("Carl");
        // Dave is in another group and Carl in none, so neither should see Alex's ping to red.
        group(host.addPlayer("Dave"), "blue");
        group(alex, "red");
        group(bob, "red");
        group(host.player, "red");
        ServerPlayNetworking.sentToRemote.clear();
        run("as Alex ping loot 10 70 -5");
        // The server sends the ping back to its sender as well.
        String line = one(got("Alex", "PingS2C"));
        assertEquals("Alex", field(line, "senderName"));
        assertEquals("2", field(line, "typeId"));
        assertEquals("10.0 70.0 -5.0", field(line, "x") + " " + field(line, "y") + " " + field(line, "z"));
        assertEquals("minecraft:overworld", field(line, "dimension"));
        assertEquals(1, got("Bob", "PingS2C").size());
        assertEquals(0, got("Carl", "PingS2C").size() + got("Dave", "PingS2C").size());
        // The local player is in red too, so the ping is also stored on this client.
        assertEquals("Alex", one(PingManager.pings()).senderName());

        // Moving Bob to the Nether keeps him in red but puts him outside the ping's dimension.
        bob.serverWorld = host.server.world(NETHER);
        ServerPlayNetworking.sentToRemote.clear();
        // Carl has no group, so his ping comes back only to himself and is not stored here. That
        // leaves Alex's two pings.
        run("as Alex ping generic 0 64 0", "as Carl ping generic 0 64 0");
        assertEquals(1, got("Alex", "PingS2C").size());
        assertEquals(0, got("Bob", "PingS2C").size());
        assertEquals(1, got("Carl", "PingS2C").size());
        assertEquals(2, PingManager.pings().size());
    }

    private String place(class_3222 p, double x, double y, double z, int lifetime) {
        ServerPlayNetworking.sentToRemote.clear();
        // Feeds the payload straight into the server as if p had sent it, bypassing the client,
        // and returns the single echo to p.
        ServerPlayNetworking.receive(p, new PlacePingC2SPayload(0, x, y, z, lifetime));
        return one(got(p.method_7334().name(), "PingS2C"));
    }

    @Test
    void serverClampsLifetimeDistanceAndHeight() {
        class_3222 alex = host.addPlayer("Alex");
        // A lifetime of 300 is cut to 60 seconds and 0 is raised to 2, while 8 lies within range
        // and is kept.
        assertLeft(Long.parseLong(field(place(alex, 0, 64, 0, 300), "expireAtMillis")), 60);
        assertLeft(Long.parseLong(field(place(alex, 0, 64, 0, 0), "expireAtMillis")), 2);
        assertLeft(Long.parseLong(field(place(alex, 0, 64, 0, 8), "expireAtMillis")), 8);

        String near = place(alex, 100, 64, 100, 8);
        // This point is about 141 blocks away, inside the 160 limit, so the position is left as it
        // is.
        assertEquals("100.0 100.0", field(near, "x") + " " + field(near, "z"));
        // 200 blocks away along (-0.6, 0, 0.8): pulled back to 160
        String far = place(alex, -120, 64, 160, 8);
        // The scale factor is 160 / 200 = 0.8, so x -120 becomes -96 and z 160 becomes 128, while
        // y stays 64.
        assertEquals(-96.0, Double.parseDouble(field(far, "x")), 1e-9);
        assertEquals(64.0, Double.parseDouble(field(far, "y")), 1e-9);
        assertEquals(128.0, Double.parseDouble(field(far, "z")), 1e-9);

        // Raising the player keeps the 100-block rise within the distance limit, so only the
        // height clamp to 320 acts. The -50 case below works the same way for -64.
        alex.y = 300;
        assertEquals("320.0", field(place(alex, 0, 400, 0, 8), "y"));
        alex.y = -50;
        assertEquals("-64.0", field(place(alex, 0, -150, 0, 8), "y"));
    }

    @Test
    void rosterGoesOnJoinOnGroupChangesAndEvery40Ticks() {
        ServerPlayNetworking.sentToRemote.clear();
        class_3222 alex = host.addPlayer("Alex"), bob = host.addPlayer("Bob");
        // Bob joins after Alex, yet Alex has only his own join roster, which carries an empty
        // group name and no members.
        String first = one(got("Alex", "GroupRoster"));
        assertEquals("", field(first, "groupName"));
        assertTrue(first.contains("members=[]"), first);

        group(alex, "red");
        ServerPlayNetworking.sentToRemote.clear();
        // Bob joining red sends a fresh roster to every member, Alex included.
        group(bob, "red");
        for (String name : new String[]{"Alex", "Bob"}) {
            String line = one(got(name, "GroupRoster"));
            assertEquals("red", field(line, "groupName"));
            assertTrue(line.contains("name=Alex") && line.contains("name=Bob"), line);
        }

        ServerPlayNetworking.sentToRemote.clear();
        // 80 ticks is two 40-tick periods, so Alex gets two timed rosters.
        run("tick 80");
        List<String> alexRosters = got("Alex", "GroupRoster");
        assertEquals(2, alexRosters.size());
        assertTrue(alexRosters.stream().allMatch(l -> l.contains("groupName=red") && l.contains("name=Bob")), alexRosters.toString());

        ServerPlayNetworking.sentToRemote.clear();
        Server.leaveGroup(bob.method_5667());
        // Leaving sends Bob an empty roster at once. The next 40 ticks add one timed empty roster,
        // which makes two in the log.
        assertTrue(one(got("Bob", "GroupRoster")).contains("groupName=, members=[]"));
        run("tick 40");
        assertEquals(2, got("Bob", "GroupRoster").stream().filter(l -> l.contains("groupName=, members=[]")).count());
    }

    @Test
    void trackerDropsTheVoiceApiWhenTheServerStops() {
        class_3222 alex = host.addPlayer("Alex"), bob = host.addPlayer("Bob");
        group(alex, "red");
        group(bob, "red");
        ServerPlayNetworking.sentToRemote.clear();
        run("as Alex ping generic 1 64 1");
        assertEquals(1, got("Bob", "PingS2C").size());

        // After the voice server stops, the players reconnect and rejoin red. Even so, the ping
        // below reaches only Alex, and Bob receives no packet of any kind.
        Server.serverStopped();
        for (class_3222 p : new class_3222[]{alex, bob}) Server.connect(p.method_5667(), p.method_7334().name(), p);
        ServerPlayNetworking.sentToRemote.clear();
        group(alex, "red");
        group(bob, "red");
        run("as Alex ping generic 1 64 1");
        assertEquals(1, got("Alex", "PingS2C").size());
        assertEquals(List.of(), got("Bob", ""));
    }

    @Test
    void micGetsASilentFrameOnlyWhilePayloadsWaitAndNobodySpeaks() throws Exception {
        // With nothing queued, a tick sends no frame.
        run("tick");
        assertEquals(0, host.voiceOut.size());
        VoiceBus.send(new byte[]{42});
        // A 5000 sample counts as speech, which holds back the silent frame for a grace period.
        VoiceBus.wrapOutgoing(new short[]{5000});
        run("tick");
        assertEquals(0, host.voiceOut.size());
        // Waiting 150 ms ends the grace period. The two ticks then give a single frame, because
        // the payload leaves the queue with the first one.
        Thread.sleep(150);
        run("tick", "tick");
        assertEquals(1, host.voiceOut.size());
        // The expected frame is the header, the length byte 1, then the payload byte 42.
        assertArrayEquals(new byte[]{(byte) 0xFF, 'T', 'P', 'G', 1, 1, 42}, host.voiceOut.get(0));
    }

    @Test
    void serverPingIsStoredWithLocalLifetimeAndSoundsInCurrentDimensionOnly() {
        // Stored pings expire by this local lifetime of 30 s, whatever lifetime the sender asked
        // for.
        DorriRixConfig.get().lifetimeSeconds = 30;
        class_3222 alex = host.addPlayer("Alex");
        group(alex, "red");
        group(host.player, "red");
        run("as Alex ping enemy 5 64 5");
        ActivePing ping = one(PingManager.pings());
        assertEquals(alex.method_5667(), ping.senderId());
        // The enemy type is stored as 1.
        assertEquals(1, ping.typeId());
        assertLeft(ping.expireAtMillis(), 30);
        assertTrue(one(host.client.field_1687.sounds).contains("volume 0.35 pitch 1.35"));

        // After the client world switches to the Nether, the next ping is still stored but plays
        // no sound there.
        host.client.field_1687 = new class_1937(NETHER, null);
        run("as Alex ping enemy 6 64 6");
        assertEquals(2, PingManager.pings().size());
        assertEquals(0, host.client.field_1687.sounds.size());
    }

    @Test
    void voicePingIsStoredSoundedInOwnDimensionAndDroppedWithoutOne() {
        DorriRixConfig.get().lifetimeSeconds = 30;
        group(host.player, "red");
        UUID bob = UUID.randomUUID();
        long later = System.currentTimeMillis() + 600_000;
        // The frame asks for expiry ten minutes ahead, but the stored ping expires after the local
        // 30 s.
        voiceIn(PeerProtocol.ping(UUID.randomUUID(), bob, "Bob", 3, 1, 64, 1, later, "minecraft:overworld"));
        ActivePing ping = one(PingManager.pings());
        assertEquals("Bob", ping.senderName());
        assertEquals("minecraft:overworld", ping.dimension());
        assertLeft(ping.expireAtMillis(), 30);
        assertEquals(1, host.client.field_1687.sounds.size());

        voiceIn(PeerProtocol.ping(UUID.randomUUID(), bob, "Bob", 3, 1, 64, 1, later, "minecraft:the_nether"));
        // A Nether ping is stored without a sound, while one with a blank dimension is dropped, so
        // the count rises only to 2.
        voiceIn(PeerProtocol.ping(UUID.randomUUID(), bob, "Bob", 3, 1, 64, 1, later, " "));
        assertEquals(2, PingManager.pings().size());
        assertEquals(1, host.client.field_1687.sounds.size());
    }

    @Test
    void disconnectClearsPingsHealthPresenceJoinerAndInventoryView() throws Exception {
        class_3222 alex = host.addPlayer("Alex");
        // Starts the group joiner, so that its shutdown on disconnect can be checked at the end.
        press("key.dorririx.join_group");
        group(alex, "red");
        group(host.player, "red");
        run("as Alex ping generic 1 64 1");
        GroupHealth.put(alex.method_5667(), "Alex", 10, 20, 0);
        InvSync.open(alex.method_5667(), "Alex");
        // watching is private and static, so it is read by reflection; a non-null value means an
        // inventory view is open.
        Field watching = InvSync.class.getDeclaredField("watching");
        watching.setAccessible(true);
        assertNotNull(watching.get(null));
        assertEquals(1, PingManager.pings().size());
        assertTrue(ServerModPresence.present());

        // Fires the client disconnect event directly, with the host's network handler and client.
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(host.client.networkHandler, host.client);
        assertEquals(List.of(), PingManager.pings());
        assertEquals(List.of(), GroupHealth.snapshot(null, true));
        assertFalse(ServerModPresence.present());
        assertNull(watching.get(null));
        int chat = host.client.field_1705.method_1743().messages.size();
        run("tick");
        // a joiner still running would announce the group it finds itself in
        assertEquals(chat, host.client.field_1705.method_1743().messages.size());
    }

    @Test
    void rosterFromServerLetsTheNextPingReachTheServer() {
        class_3222 alex = host.addPlayer("Alex");
        group(alex, "red");
        group(host.player, "red");
        // Forgets that the server runs the mod, so sendPing below is not sent to the server and
        // Alex gets nothing.
        ServerModPresence.reset();
        ServerPlayNetworking.sentToRemote.clear();
        SocialActions.sendPing(UUID.randomUUID(), 0, 1, 64, 1, 8);
        assertEquals(0, got("Alex", "PingS2C").size());

        // The join event makes the server send this player a roster, which should mark the server
        // mod as present again.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(host.player), ClientPlayNetworking::send, host.server);
        // A tap of the ping key now places a ping that does reach the server.
        run("key key.dorririx.ping down", "tick", "key key.dorririx.ping up", "tick");
        assertEquals("Steve", field(one(got("Alex", "PingS2C")), "senderName"));
        // our own echo from the server is not stored a second time
        assertEquals(2, PingManager.pings().size());
    }
}
