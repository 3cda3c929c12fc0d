/*
 * Checks how VoiceBus hides small payloads in outgoing mic frames and recognises them in incoming
 * audio. A frame is the five HEAD bytes, a length byte and the payload, and only frames whose
 * length byte matches the payload size are taken out of the audio stream. AudioChannel shows which
 * frames are passed on as audio and which are consumed.
 */
package dev.dorririx;

import static org.junit.jupiter.api.Assertions.*;

import de.maxhenkel.voicechat.voice.client.AudioChannel;
import de.maxhenkel.voicechat.voice.server.Server;
import dev.dorririx.client.ActivePing;
import dev.dorririx.client.PeerProtocol;
import dev.dorririx.client.PingManager;
import dev.dorririx.voice.VoiceBus;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class VoiceChannelTest extends HostTest {
    static final byte[] HEAD = {(byte) 0xFF, 'T', 'P', 'G', 1};

    static byte[] frame(int len, int... body) {
        // For example, frame(2, 42, 7) gives the five header bytes followed by 2, 42 and 7, eight
        // bytes in all.
        byte[] f = new byte[6 + body.length];
        System.arraycopy(HEAD, 0, f, 0, 5);
        f[5] = (byte) len;
        for (int i = 0; i < body.length; i++) f[6 + i] = (byte) body[i];
        return f;
    }

    @Test
    void payloadRidesSilentMicFrameAndHeaderFramesReachTheMod() {
        VoiceBus.send(new byte[]{42, 7});
        run("tick");
        assertArrayEquals(frame(2, 42, 7), host.voiceOut.get(host.voiceOut.size() - 1));

        Server.joinGroupByName(host.player.method_5667(), "team", null);
        UUID bob = UUID.randomUUID();
        VoiceBus.send(PeerProtocol.ping(UUID.randomUUID(), bob, "Bob", 2, 5, 70, -4, 0L, "minecraft:overworld"));
        // The ping frame is handled as mod data, so AudioChannel returns no audio frames and the
        // ping is stored instead.
        assertEquals(0, new AudioChannel().run(VoiceBus.wrapOutgoing()).length);
        ActivePing ping = PingManager.pings().get(0);
        assertEquals(bob, ping.senderId());
        assertEquals(70, ping.y());
        // Plain bytes decode as little-endian 16-bit samples: 5,0 gives 5, and -2,-1 gives 0xFFFE,
        // which is -2.
        assertArrayEquals(new short[]{5, -2}, new AudioChannel().run(new byte[]{5, 0, -2, -1})[0]);
    }

    @Test
    void badLengthByteIsAudio() {
        // A length byte of 0 or 3 over a two-byte body, or a header with no length byte, is left
        // to audio.
        assertFalse(VoiceBus.handleIncoming(frame(0, 1, 2)));
        assertFalse(VoiceBus.handleIncoming(frame(3, 1, 2)));
        assertFalse(VoiceBus.handleIncoming(HEAD));
        assertTrue(VoiceBus.handleIncoming(frame(2, 1, 2)));
        assertEquals(1, new AudioChannel().run(frame(0, 1, 2)).length);
    }

    @Test
    void emptyAndOverlongPayloadsAreDropped() {
        VoiceBus.send(new byte[0]);
        VoiceBus.send(new byte[241]);
        assertFalse(VoiceBus.hasPending());
        // 240 bytes is the largest accepted payload; adding the six header and length bytes gives
        // a 246-byte frame.
        VoiceBus.send(new byte[240]);
        byte[] out = VoiceBus.wrapOutgoing();
        assertEquals(246, out.length);
        assertTrue(VoiceBus.handleIncoming(out));
    }

    @Test
    void onlyNearSilentFramesCarryPayloads() throws Exception {
        VoiceBus.send(new byte[]{1});
        // A sample of 47 in either sign still counts as silent.
        assertArrayEquals(frame(1, 1), VoiceBus.wrapOutgoing(new short[]{47, -47}));
        VoiceBus.send(new byte[]{2});
        assertNull(VoiceBus.wrapOutgoing(new short[]{48}));
        assertNull(VoiceBus.wrapOutgoing(new short[]{0, Short.MIN_VALUE}));
        assertTrue(VoiceBus.hasPending());
        run("tick");
        assertTrue(host.voiceOut.isEmpty(), "no silent frame forced during the speech grace");
        Thread.sleep(150);
        run("tick");
        assertArrayEquals(frame(1, 2), host.voiceOut.get(0));
    }

    @Test
    void queueKeeps256DroppingTheTailAndPriorityGoesFirst() {
        for (int i = 1; i <= 257; i++) VoiceBus.send(new byte[]{(byte) i});
        VoiceBus.sendPriority(new byte[]{0});
        // The queue keeps at most 256 entries: the 257th send is dropped, and the priority entry
        // placed at the head pushes out entry 256. The frames therefore come out as 0 through 255,
        // and then the queue is empty.
        for (int i = 0; i < 256; i++) assertEquals((byte) i, VoiceBus.wrapOutgoing()[6]);
        assertNull(VoiceBus.wrapOutgoing());
    }
}
