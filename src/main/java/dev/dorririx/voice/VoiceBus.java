package dev.dorririx.voice;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.function.Consumer;

/**
 * Side channel for mod data over the voice-chat audio stream. Queued payloads are wrapped in a
 * magic header and sent in place of near-silent frames; incoming frames carrying the header are
 * unwrapped and passed to a handler.
 */
public final class VoiceBus {

    /**
     * Frame layout is these 5 header bytes, then one length byte, then the payload. A 10-byte
     * payload becomes a 16-byte frame.
     */
    private static final byte[] MAGIC = {(byte) 0xFF, 'T', 'P', 'G', 1};
    /**
     * Keeps the length within the single unsigned length byte, which holds at most 255.
     */
    private static final int MAX_PAYLOAD = 240;
    /** Room for a whole inventory answer of up to 255 chunks and one payload ahead of it. */
    private static final int MAX_QUEUE = 256;
    private static final int SILENCE_PEAK = 48;
    private static final int SILENCE_GRACE_MS = 100;

    private static final ConcurrentLinkedDeque<byte[]> queue = new ConcurrentLinkedDeque<>();
    private static volatile Consumer<byte[]> incoming = data -> {};
    private static volatile long lastSpeechMillis;

    private VoiceBus() {}

    public static void setIncomingHandler(Consumer<byte[]> handler) {
        incoming = handler != null ? handler : data -> {};
    }

    /** Queue an opaque payload (e.g. a voice ping packet) to be sent as the player's "voice". */
    public static void send(byte[] payload) {
        enqueue(payload, false);
    }

    /** Queue a payload at the front, so it goes out ahead of other pending payloads. */
    public static void sendPriority(byte[] payload) {
        enqueue(payload, true);
    }

    private static void enqueue(byte[] payload, boolean priority) {
        if (payload == null || payload.length == 0 || payload.length > MAX_PAYLOAD) return;
        // Cap the backlog by dropping entries from the tail.
        while (queue.size() >= MAX_QUEUE) queue.pollLast();
        if (priority) queue.addFirst(payload);
        else queue.addLast(payload);
    }

    /** True while payloads are waiting to be sent. */
    public static boolean hasPending() {
        return !queue.isEmpty();
    }

    /** True when a payload is waiting but no real speech arrived for a short grace period. */
    public static boolean shouldForceSilentFrame() {
        // lastSpeechMillis starts at 0, so before any speech the grace period has already passed.
        return hasPending() && System.currentTimeMillis() - lastSpeechMillis > SILENCE_GRACE_MS;
    }

    /**
     * For a near-silent frame, returns the next wrapped payload. Real speech records its time and
     * returns null, so the frame is sent unchanged.
     */
    public static byte[] wrapOutgoing(short[] audio) {
        // Speech frames never carry a payload. Pending payloads wait for a quiet frame.
        if (!isNearSilent(audio)) {
            lastSpeechMillis = System.currentTimeMillis();
            return null;
        }
        return wrapOutgoing();
    }

    /** Next outgoing frame (a queued payload wrapped in the magic header), or null. */
    public static byte[] wrapOutgoing() {
        byte[] payload = queue.pollFirst();
        if (payload == null) return null;
        byte[] out = new byte[MAGIC.length + 1 + payload.length];
        System.arraycopy(MAGIC, 0, out, 0, MAGIC.length);
        out[MAGIC.length] = (byte) payload.length;
        System.arraycopy(payload, 0, out, MAGIC.length + 1, payload.length);
        return out;
    }

    /** Handle an incoming frame. Returns {@code true} if it was one of ours (consumed). */
    public static boolean handleIncoming(byte[] opus) {
        byte[] payload = unwrap(opus);
        if (payload == null) return false;
        incoming.accept(payload);
        return true;
    }

    /** Frame size read reflectively from the voice-chat mod, or 960 if unavailable. */
    public static int frameSize() {
        try {
            Class<?> audioUtils = Class.forName("de.maxhenkel.voicechat.voice.common.AudioUtils");
            return audioUtils.getField("FRAME_SIZE").getInt(null);
        } catch (Exception e) {
            // 960 is the fallback when the field can't be read for any reason.
            return 960;
        }
    }

    private static byte[] unwrap(byte[] opus) {
        if (opus == null || opus.length < MAGIC.length + 1) return null;
        if (!Arrays.equals(Arrays.copyOf(opus, MAGIC.length), MAGIC)) return null;
        // Masked so the length reads as 0..255, not as a negative byte.
        int len = opus[MAGIC.length] & 0xFF;
        int start = MAGIC.length + 1;
        // A zero length, or one running past the frame's end, rejects the frame, so it is treated
        // as ordinary audio.
        if (len == 0 || start + len > opus.length) return null;
        return Arrays.copyOfRange(opus, start, start + len);
    }

    /** True when the frame's peak amplitude is below the silence threshold. */
    private static boolean isNearSilent(short[] audio) {
        // Null or empty audio counts as silent, so it can carry a payload.
        if (audio == null || audio.length == 0) return true;
        int peak = 0;
        for (short s : audio) {
            // -32768 is counted as 32767, so every sample is treated as loud.
            int a = s == Short.MIN_VALUE ? Short.MAX_VALUE : Math.abs(s);
            if (a > peak) peak = a;
        }
        return peak < SILENCE_PEAK;
    }
}
