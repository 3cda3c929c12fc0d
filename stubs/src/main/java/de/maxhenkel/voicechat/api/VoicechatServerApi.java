// Stand-in for Simple Voice Chat's server API (not the real mod): looks up a player's voice connection.
package de.maxhenkel.voicechat.api;

import java.util.UUID;

public interface VoicechatServerApi extends VoicechatApi {
    /** The player's voice connection, or null when he is not connected. */
    VoicechatConnection getConnectionOf(UUID playerUuid);
}
