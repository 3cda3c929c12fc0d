// Stand-in for Simple Voice Chat's ClientManager (not the real mod): the local player's voice client and its state managers.
package de.maxhenkel.voicechat.voice.client;

import java.util.UUID;

public final class ClientManager {
    /** The local voice client while it is connected. */
    public record Client(UUID ownId) {}

    private static final ClientPlayerStateManager playerStates = new ClientPlayerStateManager();
    private static final ClientGroupManager groupManager = new ClientGroupManager();
    private static volatile Client client;

    private ClientManager() {}

    public static ClientPlayerStateManager getPlayerStateManager() { return playerStates; }

    public static ClientGroupManager getGroupManager() { return groupManager; }

    /** Null until the local player's voice client is connected. */
    public static Client getClient() { return client; }

    /** Host: the local player's voice client comes up; its state is learnt from the server. */
    public static void connect(UUID localPlayer) { client = new Client(localPlayer); refresh(); }

    /** Host: the local voice client goes down; it forgets what it knew. */
    public static void disconnect() { client = null; refresh(); }

    /** Re-reads the groups and player states from the voice server (empty while not connected). */
    public static synchronized void refresh() {
        Client c = client;
        groupManager.refresh(c != null);
        playerStates.refresh(c == null ? null : c.ownId);
    }
}
