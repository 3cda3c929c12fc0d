/*
 * Drives the ping key through scripted host input and checks the pings that result. A quick tap
 * places a GENERIC ping where the player looks, while holding the key opens a type wheel: the
 * cursor offset or the scroll wheel picks the type, and releasing the key places it. Each test
 * starts from settle, then reads the stored pings from PingManager, the frames the host recorded
 * on the voice channel, and the server's network log.
 */
package dev.dorririx;

import static org.junit.jupiter.api.Assertions.*;

import de.maxhenkel.voicechat.voice.server.Server;
import dev.dorririx.client.ActivePing;
import dev.dorririx.client.AutoGroupScreen;
import dev.dorririx.client.PeerProtocol;
import dev.dorririx.client.PingInputHandler;
import dev.dorririx.client.PingManager;
import dev.dorririx.ping.PingType;

import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PingKeyTest extends HostTest {
    @BeforeEach
    void settle() {
        // a key state left by another test must not leak a ping into this one
        run("tick");
        // The clear comes after the tick, so a ping that this tick produced from stale keys is
        // discarded too.
        PingManager.clear();
    }

    private boolean pingFrameSent() {
        // Voice frames carry the message kind at index 6, just after the header and the length
        // byte. A frame therefore counts only when it is long enough to hold that byte and the
        // byte is PING.
        return host.voiceOut.stream().anyMatch(f -> f.length > 6 && f[6] == PeerProtocol.PING);
    }

    private List<ActivePing> pings() {
        return PingManager.pings();
    }

    private int type() {
        // Fails unless exactly one ping is stored, so a double placement is caught along with a
        // wrong type.
        assertEquals(1, pings().size());
        return pings().get(0).typeId();
    }

    /** Holds Z past the 220 ms hold delay (5 ticks of 50 ms). */
    private void openWheel() {
        run("key key.dorririx.ping down", "tick 4");
        assertFalse(PingInputHandler.isWheelOpen());
        run("tick");
        assertTrue(PingInputHandler.isWheelOpen());
    }

    private void release() {
        run("key key.dorririx.ping up", "tick");
        assertFalse(PingInputHandler.isWheelOpen());
    }

    @Test
    void tapPingsTheLookedAtGroundAndSendsItToGroupAndServer() {
        // The eye is 1.62 above y 64 and looks 30 degrees down at yaw 0, so the ray meets the
        // ground 1.62 / tan 30° ≈ 2.806 blocks along z. The z check below expects that value.
        run("player Bob", "as Bob group Friends", "pos 0 64 0", "look 0 30");
        // The local player joins Bob's group, so the ping has a group to reach both by voice frame
        // and by server packet to Bob.
        Server.joinGroupByName(host.player.method_5667(), "Friends", null);
        ServerPlayNetworking.sentToRemote.clear();
        host.voiceOut.clear();
        press("key.dorririx.ping");
        assertEquals(PingType.GENERIC.ordinal(), type());
        ActivePing p = pings().get(0);
        assertEquals(64, p.y(), 1e-6);
        assertEquals(2.806, p.z(), 0.01);
        assertEquals(0, p.x(), 1e-6);
        assertEquals("Steve", p.senderName());
        assertTrue(pingFrameSent(), "ping frame to the voice group");
        assertTrue(ServerPlayNetworking.sentToRemote.stream().anyMatch(l -> l.startsWith("packet to Bob") && l.contains("Ping")),
                ServerPlayNetworking.sentToRemote.toString());
    }

    @Test
    void holdOpensWheelWhereCursorPicksTheTypeAndTheViewStays() {
        run("mouse 40 0", "tick");
        // With the wheel closed, 40 mouse units turned the view by 6 degrees. The later checks for
        // that same 6 show that the wheel swallows cursor movement.
        assertEquals(6f, host.player.yaw, 1e-4);
        openWheel();
        run("mouse 30 -25", "tick");
        assertEquals(6f, host.player.yaw, 1e-4);
        assertEquals(PingType.ENEMY.ordinal(), PingInputHandler.selectedType(), "slightly before Enemy's icon");
        release();
        assertEquals(PingType.ENEMY.ordinal(), type());
        run("tick");
        assertEquals(6f, host.player.yaw, 1e-4, "the cursor moved while the wheel was open does not turn the view after");
    }

    @Test
    void scrollCyclesTypeOnlyWhileWheelOpen() {
        run("scroll 1");
        // With the wheel closed the scroll goes to the hotbar, which lands on slot 8. The same 8
        // at the end shows that scrolls made while the wheel was open never reached the hotbar.
        assertEquals(8, host.player.selectedSlot);
        openWheel();
        run("scroll 1");
        assertEquals(PingType.HELP.ordinal(), PingInputHandler.selectedType());
        run("scroll -1", "scroll -1", "tick");
        assertEquals(PingType.ENEMY.ordinal(), PingInputHandler.selectedType());
        assertEquals(8, host.player.selectedSlot);
        release();
        assertEquals(PingType.ENEMY.ordinal(), type());
    }

    @Test
    void holdInDeadZonePlacesGeneric() {
        openWheel();
        // A 5,5 offset stays inside the wheel's dead zone, so no type is picked and the release
        // falls back to GENERIC.
        run("mouse 5 5", "tick");
        release();
        assertEquals(PingType.GENERIC.ordinal(), type());
    }

    @Test
    void missLandsAtPlaceDistanceAndOpenScreenBlocksPing() {
        run("pos 0 64 0", "look 0 -30");
        press("key.dorririx.ping");
        ActivePing p = pings().get(0);
        // Looking 30 degrees up misses, so the ping lands 80 blocks, the place distance, from the
        // eye at y 65.62.
        assertEquals(80, Math.sqrt(p.x() * p.x() + Math.pow(p.y() - 65.62, 2) + p.z() * p.z()), 1e-3);
        assertFalse(pingFrameSent(), "no voice frame outside a group");
        PingManager.clear();
        host.client.method_1507(new AutoGroupScreen(null));
        press("key.dorririx.ping");
        // Eight ticks is 400 ms, well past the hold delay, yet an open screen keeps the wheel
        // shut.
        run("key key.dorririx.ping down", "tick 8");
        assertFalse(PingInputHandler.isWheelOpen());
        // Closing the screen before the release still yields no ping, so a hold that began under a
        // screen is never placed later.
        run("esc", "key key.dorririx.ping up", "tick");
        assertTrue(pings().isEmpty());
    }
}
