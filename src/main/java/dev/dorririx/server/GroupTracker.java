package dev.dorririx.server;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;

import dev.dorririx.network.GroupRosterS2CPayload;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Server-side view of voice-chat group membership. It lets the server send group pings and
 * roster changes to the right set of players.
 */
public final class GroupTracker {
    private GroupTracker() {}

    /**
     * Stays null until setApi runs. Until then every lookup finds no group, so pings reach only
     * the sender and rosters are empty.
     */
    private static VoicechatServerApi api;

    public static void setApi(VoicechatServerApi api) {
        GroupTracker.api = api;
    }

    /** Current voice-chat group of a player, or null if they are not in a group / not connected. */
    public static Group voiceGroupOf(class_3222 player) {
        if (api == null) return null;
        VoicechatConnection conn = api.getConnectionOf(player.method_5667());
        return conn == null ? null : conn.getGroup();
    }

    /** All online players currently sharing the given group. */
    public static List<class_3222> membersOf(MinecraftServer server, Group group) {
        List<class_3222> out = new ArrayList<>();
        if (group == null) return out;
        UUID gid = group.getId();
        // One connection lookup per online player, so each call grows with the player count.
        for (class_3222 p : server.method_3760().method_14571()) {
            Group g = voiceGroupOf(p);
            if (g != null && gid.equals(g.getId())) out.add(p);
        }
        return out;
    }

    /**
     * Whom a ping from {@code sender} should reach: everyone in his voice group, or just him if
     * he has none. Always includes the sender.
     */
    public static List<class_3222> recipients(class_3222 sender) {
        // Insertion order keeps the sender first. The set drops the second copy of him when
        // membersOf returns him too.
        Set<class_3222> out = new LinkedHashSet<>();
        out.add(sender);
        Group g = voiceGroupOf(sender);
        if (g != null) {
            MinecraftServer server = sender.method_51469().method_8503();
            if (server != null) out.addAll(membersOf(server, g));
        }
        return new ArrayList<>(out);
    }

    /** Sync the player an API event was about. */
    public static void syncFromEvent(VoicechatConnection connection) {
        if (connection == null || api == null) return;
        // getPlayer may be null, and the entity comes back untyped. Only server players get
        // synced; anything else is ignored.
        Object player = connection.getPlayer() == null ? null : connection.getPlayer().getEntity();
        if (player instanceof class_3222 sp) syncPlayer(sp);
    }

    /**
     * Re-push the group roster to every player affected by {@code player}: the members of their
     * new group, or themselves if they left a group.
     */
    public static void syncPlayer(class_3222 player) {
        MinecraftServer server = player.method_51469().method_8503();
        if (server == null) return;
        Group g = voiceGroupOf(player);
        // Only the player who left gets the empty roster. His former group mates are not resent
        // here.
        if (g == null) {
            // not in a group (or just left) -> send an empty roster
            sendRoster(player, "", List.of());
            return;
        }
        List<class_3222> members = membersOf(server, g);
        // Every member receives the same list, which includes himself.
        for (class_3222 m : members) {
            sendRoster(m, g.getName(), members);
        }
    }

    /** Push the roster to every online player. */
    public static void syncAll(MinecraftServer server) {
        for (class_3222 p : server.method_3760().method_14571()) {
            Group g = voiceGroupOf(p);
            if (g == null) {
                sendRoster(p, "", List.of());
                continue;
            }
            sendRoster(p, g.getName(), membersOf(server, g));
        }
    }

    private static void sendRoster(class_3222 to, String groupName,
            List<class_3222> members) {
        List<GroupRosterS2CPayload.Member> rows = new ArrayList<>();
        for (class_3222 m : members) {
            // Voice-chat state isn't queried here; every member gets the same fixed flags.
            rows.add(new GroupRosterS2CPayload.Member(m.method_5667(), m.method_7334().name(), true, false));
        }
        ServerPlayNetworking.send(to, new GroupRosterS2CPayload(groupName, rows));
    }
}
