// Stand-in for Simple Voice Chat's client-side group (not the real mod): a group as the client learns it from the server.
package de.maxhenkel.voicechat.voice.common;

import de.maxhenkel.voicechat.api.Group;

import java.util.UUID;

public record ClientGroup(UUID id, String name, boolean hasPassword, Group.Type type) {
    public UUID getId() { return id; }

    public String getName() { return name; }
}
