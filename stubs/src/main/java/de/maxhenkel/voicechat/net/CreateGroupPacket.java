// Stand-in for Simple Voice Chat's CreateGroupPacket (not the real mod): asks the server to create a group and join it.
package de.maxhenkel.voicechat.net;

import de.maxhenkel.voicechat.api.Group;

public record CreateGroupPacket(String name, String password, Group.Type type) implements Packet {}
