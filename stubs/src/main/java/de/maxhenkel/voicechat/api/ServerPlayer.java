// Stand-in for Simple Voice Chat's ServerPlayer (not the real mod): wraps the game's server player object.
package de.maxhenkel.voicechat.api;

public interface ServerPlayer {
    /** The game's player object, untyped. */
    Object getEntity();
}
