// Stand-in for Simple Voice Chat's MergeClientSoundEvent (not the real mod): plugins mix audio into the mic frame.
package de.maxhenkel.voicechat.api.events;

public final class MergeClientSoundEvent {
    private short[] merged;

    /** Adds the samples to what was merged so far, clamped to 16 bits; the result is as long as the longest input. */
    public void mergeAudio(short[] audio) {
        if (audio == null) return;
        if (merged == null) { merged = audio.clone(); return; }
        short[] out = new short[Math.max(merged.length, audio.length)];
        for (int i = 0; i < out.length; i++) {
            int s = (i < merged.length ? merged[i] : 0) + (i < audio.length ? audio[i] : 0);
            out[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
        }
        merged = out;
    }

    /** What the plugins merged, or null when nothing was. Read by the host. */
    public short[] getMergedAudio() { return merged; }
}
