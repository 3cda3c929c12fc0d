package dev.dorririx.client.mixin;

import de.maxhenkel.voicechat.api.opus.OpusDecoder;

import dev.dorririx.voice.VoiceBus;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(targets = "de/maxhenkel/voicechat/voice/client/AudioChannel", remap = false)
public class SvcAudioChannelMixin {
    /**
     * Only the decode call inside run is replaced. A claimed frame returns an empty array, so the
     * caller sees zero decoded frames rather than null.
     */
    @Redirect(method = "run", at = @At(value = "INVOKE",
            target = "Lde/maxhenkel/voicechat/api/opus/OpusDecoder;decode([BI)[[S"))
    private short[][] dorririx$decode(OpusDecoder decoder, byte[] input, int frames) {
        // Frames claimed by VoiceBus are intercepted and must not be fed to
        // the decoder; everything else is decoded normally.
        if (VoiceBus.handleIncoming(input)) return new short[0][];
        // Unclaimed frames get exactly the original decode arguments.
        return decoder.decode(input, frames);
    }
}
