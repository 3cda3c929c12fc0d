// Stand-in for Simple Voice Chat's ClientServerNetManager (not the real mod): hands the local player's group packets to the voice server.
package de.maxhenkel.voicechat.net;

import de.maxhenkel.voicechat.voice.client.ClientManager;
import de.maxhenkel.voicechat.voice.server.Server;

public final class ClientServerNetManager {
    private ClientServerNetManager() {}

    /** Prints one line saying what goes to the server, then the server handles it for the local player. */
    public static void sendToServer(Packet packet) {
        ClientManager.Client client = ClientManager.getClient();
        String what = packet.toString();
        if (packet instanceof CreateGroupPacket p) {
            what = "create " + p.name() + " " + p.type() + (p.password() == null ? "" : " with password");
        } else if (packet instanceof JoinGroupPacket p) {
            Server.VoiceGroup g = Server.getGroup(p.group());
            what = "join " + (g == null ? p.group() : g.name()) + (p.password() == null ? "" : " with password");
        } else if (packet instanceof LeaveGroupPacket) {
            what = "leave";
        }
        if (client == null) {
            System.out.println("voice-server: " + what + " (dropped: voice client not connected)");
            return;
        }
        System.out.println("voice-server: " + what);
        if (packet instanceof CreateGroupPacket p) Server.createGroup(client.ownId(), p.name(), p.password(), p.type());
        else if (packet instanceof JoinGroupPacket p) Server.joinGroup(client.ownId(), p.group(), p.password());
        else if (packet instanceof LeaveGroupPacket) Server.leaveGroup(client.ownId());
    }
}
