// Stand-in for Simple Voice Chat's JoinGroupPacket (not the real mod): asks the server to join a group by id.
package de.maxhenkel.voicechat.net;

import java.util.UUID;

public record JoinGroupPacket(UUID group, String password) implements Packet {}
