// Stand-in for Simple Voice Chat's AudioChannel (not the real mod): decodes a received voice frame for
// playback. The decode call is where SvcAudioChannelMixin redirects, so the mixin runs first.
package de.maxhenkel.voicechat.voice.client;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;
import de.maxhenkel.voicechat.voice.common.PcmCodec;

import net.fabricmc.loader.impl.MixinWeaver;

public class AudioChannel {
    private final OpusDecoder decoder = new PcmCodec();

    /** Decodes one frame; audio that comes out is printed as played. Returns the decoded frames. */
    public short[][] run(byte[] frame) {
        Object redirected = MixinWeaver.redirect(this, "run", decoder, frame, 1);
        short[][] audio = redirected == MixinWeaver.NOT_REDIRECTED ? decoder.decode(frame, 1) : (short[][]) redirected;
        for (short[] samples : audio) System.out.println("voice audio: " + samples.length + " samples");
        return audio;
    }
}
