// Stand-in for Simple Voice Chat's plugin interface (not the real mod): what a voice chat plugin implements.
package de.maxhenkel.voicechat.api;

import de.maxhenkel.voicechat.api.events.EventRegistration;

public interface VoicechatPlugin {
    String getPluginId();

    default void initialize(VoicechatApi api) {}

    default void registerEvents(EventRegistration registration) {}
}
