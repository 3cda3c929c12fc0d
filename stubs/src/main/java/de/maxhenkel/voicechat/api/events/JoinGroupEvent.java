// Stand-in for Simple Voice Chat's JoinGroupEvent (not the real mod): a player joined a voice group.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;

public record JoinGroupEvent(VoicechatConnection connection) {
    public VoicechatConnection getConnection() { return connection; }
}
