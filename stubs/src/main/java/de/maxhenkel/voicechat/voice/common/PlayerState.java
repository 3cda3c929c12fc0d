// Stand-in for Simple Voice Chat's PlayerState (not the real mod): what a client knows of one voice player.
package de.maxhenkel.voicechat.voice.common;

import java.util.UUID;

/** {@code group} is the player's group id, or null. */
public record PlayerState(UUID uuid, String name, UUID group) {
    public UUID getGroup() { return group; }
}
