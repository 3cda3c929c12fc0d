// Stand-in for Simple Voice Chat's ClientGroupManager (not the real mod): the groups the client knows, by id.
package de.maxhenkel.voicechat.voice.client;

import de.maxhenkel.voicechat.voice.common.ClientGroup;
import de.maxhenkel.voicechat.voice.server.Server;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds a read-only snapshot of the in-process Server's groups, rebuilt whole on each refresh and
 * empty while disconnected; a null id gives null.
 */
public final class ClientGroupManager {
    private volatile Map<UUID, ClientGroup> groups = Map.of();

    ClientGroupManager() {}

    public Collection<ClientGroup> getGroups() { return groups.values(); }

    public ClientGroup getGroup(UUID id) { return id == null ? null : groups.get(id); }

    void refresh(boolean connected) {
        Map<UUID, ClientGroup> next = new LinkedHashMap<>();
        if (connected) {
            for (Server.VoiceGroup g : Server.getGroups()) {
                next.put(g.id(), new ClientGroup(g.id(), g.name(), g.password() != null, g.type()));
            }
        }
        groups = Collections.unmodifiableMap(next);
    }
}
