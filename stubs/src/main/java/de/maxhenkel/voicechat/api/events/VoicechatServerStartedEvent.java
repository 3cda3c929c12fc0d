// Stand-in for Simple Voice Chat's VoicechatServerStartedEvent (not the real mod): the voice server is up.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatServerApi;

public record VoicechatServerStartedEvent(VoicechatServerApi voicechat) {
    public VoicechatServerApi getVoicechat() { return voicechat; }
}
