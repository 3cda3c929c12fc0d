// Stand-in for Simple Voice Chat's LeaveGroupEvent (not the real mod): a player left a voice group.
package de.maxhenkel.voicechat.api.events;

import de.maxhenkel.voicechat.api.VoicechatConnection;

public record LeaveGroupEvent(VoicechatConnection connection) {
    public VoicechatConnection getConnection() { return connection; }
}
