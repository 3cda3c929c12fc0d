// Stand-in for Simple Voice Chat's VoicechatConnection (not the real mod): one player's voice connection.
package de.maxhenkel.voicechat.api;

public interface VoicechatConnection {
    /** The group the player is in right now, or null. */
    Group getGroup();

    ServerPlayer getPlayer();
}
