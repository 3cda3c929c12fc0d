/*
 * Lets VoiceBus replace the Opus encoding step in the voice chat microphone thread's packet send
 * with bytes of its own.
 */
package dev.dorririx.client.mixin;

import de.maxhenkel.voicechat.api.opus.OpusEncoder;

import dev.dorririx.voice.VoiceBus;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(targets = "de/maxhenkel/voicechat/voice/client/MicThread", remap = false)
public class SvcMicThreadMixin {
    @Redirect(method = "sendAudioPacket", at = @At(value = "INVOKE",
            target = "Lde/maxhenkel/voicechat/api/opus/OpusEncoder;encode([S)[B"))
    private byte[] dorririx$encode(OpusEncoder encoder, short[] audio) {
        // A non-null result from VoiceBus is sent instead of encoded audio, and the encoder is
        // skipped for that frame; null falls through to normal encoding.
        byte[] wrapped = VoiceBus.wrapOutgoing(audio);
        if (wrapped != null) return wrapped;
        return encoder.encode(audio);
    }
}
