// Stand-in for Simple Voice Chat's ClientPlayerStateManager (not the real mod): the local player's group and everyone's voice state.
package de.maxhenkel.voicechat.voice.client;

import de.maxhenkel.voicechat.voice.common.ClientGroup;
import de.maxhenkel.voicechat.voice.common.PlayerState;
import de.maxhenkel.voicechat.voice.server.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class ClientPlayerStateManager {
    private volatile UUID self;
    private volatile List<PlayerState> states = List.of();

    ClientPlayerStateManager() {}

    /** The local player's group id, or null. */
    public UUID getGroupID() {
        UUID me = self;
        for (PlayerState s : states) if (s.uuid().equals(me)) return s.group();
        return null;
    }

    /** The local player's group, or null. */
    public ClientGroup getGroup() { return ClientManager.getGroupManager().getGroup(getGroupID()); }

    /** One state per connected player; the local player's only when asked. */
    public List<PlayerState> getPlayerStates(boolean includeSelf) {
        List<PlayerState> out = new ArrayList<>();
        for (PlayerState s : states) if (includeSelf || !s.uuid().equals(self)) out.add(s);
        return out;
    }

    void refresh(UUID localPlayer) {
        List<PlayerState> next = new ArrayList<>();
        if (localPlayer != null) {
            for (Server.Connection c : Server.getConnections()) {
                Server.VoiceGroup g = Server.groupOf(c.uuid());
                next.add(new PlayerState(c.uuid(), c.name(), g == null ? null : g.id()));
            }
        }
        self = localPlayer;
        states = List.copyOf(next);
    }
}
