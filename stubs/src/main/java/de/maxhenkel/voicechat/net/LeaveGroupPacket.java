// Stand-in for Simple Voice Chat's LeaveGroupPacket (not the real mod): asks the server to leave the current group.
package de.maxhenkel.voicechat.net;

public record LeaveGroupPacket() implements Packet {}
