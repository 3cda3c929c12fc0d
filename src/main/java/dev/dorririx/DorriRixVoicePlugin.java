/*
 * Connects the mod to the voice chat plugin API through event callbacks alone; initialize does
 * nothing. Server start hands the voice chat handle to GroupTracker and server stop clears it to
 * null, so GroupTracker works only while the voice server runs. Every group join or leave makes
 * GroupTracker resync from that connection. On each client sound merge, VoiceBus decides whether a
 * silent frame is mixed in.
 */
package dev.dorririx;

import de.maxhenkel.voicechat.api.VoicechatApi;
import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.api.events.JoinGroupEvent;
import de.maxhenkel.voicechat.api.events.LeaveGroupEvent;
import de.maxhenkel.voicechat.api.events.MergeClientSoundEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;

import dev.dorririx.server.GroupTracker;
import dev.dorririx.voice.VoiceBus;

public class DorriRixVoicePlugin implements VoicechatPlugin {
    @Override public String getPluginId() { return DorriRixMod.MOD_ID; }

    @Override public void initialize(VoicechatApi api) {}

    @Override
    public void registerEvents(EventRegistration registration) {
        registration.registerEvent(VoicechatServerStartedEvent.class,
                event -> GroupTracker.setApi(event.getVoicechat()));
        registration.registerEvent(VoicechatServerStoppedEvent.class,
                event -> GroupTracker.setApi(null));
        registration.registerEvent(JoinGroupEvent.class,
                event -> GroupTracker.syncFromEvent(event.getConnection()));
        registration.registerEvent(LeaveGroupEvent.class,
                event -> GroupTracker.syncFromEvent(event.getConnection()));
        registration.registerEvent(MergeClientSoundEvent.class, event -> {
            // The frame is zero-filled and VoiceBus.frameSize() samples long, so it adds silence.
            // It is merged only while VoiceBus.shouldForceSilentFrame() is true.
            if (VoiceBus.shouldForceSilentFrame()) {
                event.mergeAudio(new short[VoiceBus.frameSize()]);
            }
        });
    }
}
