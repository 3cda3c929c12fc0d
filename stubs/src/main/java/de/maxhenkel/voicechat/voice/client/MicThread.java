// Stand-in for Simple Voice Chat's MicThread (not the real mod): sends one frame of mic audio. The encode
// call is where SvcMicThreadMixin redirects, so the mixin runs first, as woven code would.
package de.maxhenkel.voicechat.voice.client;

import de.maxhenkel.voicechat.api.opus.OpusEncoder;
import de.maxhenkel.voicechat.voice.common.PcmCodec;

import java.util.Base64;

import net.fabricmc.loader.impl.MixinWeaver;

public class MicThread {
    private final OpusEncoder encoder = new PcmCodec();

    /** Encodes and sends one frame; prints it as {@code voice-out <base64>} and returns the bytes. */
    public byte[] sendAudioPacket(short[] audio) {
        Object redirected = MixinWeaver.redirect(this, "sendAudioPacket", encoder, audio);
        byte[] data = redirected == MixinWeaver.NOT_REDIRECTED ? encoder.encode(audio) : (byte[]) redirected;
        System.out.println("voice-out " + Base64.getEncoder().encodeToString(data));
        return data;
    }
}
