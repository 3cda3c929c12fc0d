// Stand-in for Simple Voice Chat's Opus codec (not the real mod): NO Opus, 16-bit PCM passes through as little-endian bytes.
package de.maxhenkel.voicechat.voice.common;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.api.opus.OpusEncoder;

public final class PcmCodec implements OpusEncoder, OpusDecoder {
    @Override
    public byte[] encode(short[] rawAudio) {
        if (rawAudio == null) return new byte[0];
        byte[] out = new byte[rawAudio.length * 2];
        for (int i = 0; i < rawAudio.length; i++) {
            out[2 * i] = (byte) rawAudio[i];
            out[2 * i + 1] = (byte) (rawAudio[i] >> 8);
        }
        return out;
    }

    /** One frame of the samples the bytes hold (a trailing odd byte is dropped); {@code frames} is ignored. */
    @Override
    public short[][] decode(byte[] input, int frames) {
        int n = input == null ? 0 : input.length / 2;
        short[] samples = new short[n];
        for (int i = 0; i < n; i++) samples[i] = (short) ((input[2 * i] & 0xFF) | (input[2 * i + 1] << 8));
        return new short[][]{samples};
    }
}
