// Stand-in for Simple Voice Chat's voice server (not the real mod): players' connections and voice groups, one server per JVM.
package de.maxhenkel.voicechat.voice.server;

import de.maxhenkel.voicechat.api.Group;
import de.maxhenkel.voicechat.api.ServerPlayer;
import de.maxhenkel.voicechat.api.VoicechatConnection;
import de.maxhenkel.voicechat.api.VoicechatServerApi;
import de.maxhenkel.voicechat.api.events.JoinGroupEvent;
import de.maxhenkel.voicechat.api.events.LeaveGroupEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStartedEvent;
import de.maxhenkel.voicechat.api.events.VoicechatServerStoppedEvent;
import de.maxhenkel.voicechat.plugins.PluginManager;
import de.maxhenkel.voicechat.voice.client.ClientManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every group change updates the membership first, then fires JoinGroupEvent / LeaveGroupEvent to
 * the plugins, then refreshes the local client's view ({@link ClientManager#refresh()}).
 */
public final class Server {
    /** A voice group; password null = none. */
    public record VoiceGroup(UUID id, String name, String password, Group.Type type) implements Group {
        @Override public UUID getId() { return id; }
        @Override public String getName() { return name; }
    }

    /** A player's voice connection; its group is read live from the server. */
    public record Connection(UUID uuid, String name, Object entity) implements VoicechatConnection {
        @Override public Group getGroup() { return groupOf(uuid); }
        @Override public ServerPlayer getPlayer() { return () -> entity; }
    }

    private static final VoicechatServerApi API = Server::getConnectionOf;
    private static final Map<UUID, Connection> connections = new LinkedHashMap<>();
    private static final Map<UUID, VoiceGroup> groups = new LinkedHashMap<>();
    private static final Map<UUID, UUID> membership = new LinkedHashMap<>(); // player -> group id

    private Server() {}

    public static VoicechatServerApi api() { return API; }

    public static void serverStarted() { PluginManager.dispatch(new VoicechatServerStartedEvent(API)); }

    /** Fires the stopped event, then drops every connection and group (without group events). */
    public static void serverStopped() {
        PluginManager.dispatch(new VoicechatServerStoppedEvent());
        clear();
        ClientManager.refresh();
    }

    /** Opens the player's voice connection; {@code entity} is what ServerPlayer.getEntity() returns. */
    public static void connect(UUID id, String name, Object entity) {
        synchronized (Server.class) { connections.put(id, new Connection(id, name, entity)); }
        ClientManager.refresh();
    }

    /** Null for an unknown player. */
    public static synchronized Connection getConnectionOf(UUID id) { return connections.get(id); }

    public static synchronized List<Connection> getConnections() { return new ArrayList<>(connections.values()); }

    public static synchronized List<VoiceGroup> getGroups() { return new ArrayList<>(groups.values()); }

    public static synchronized VoiceGroup getGroup(UUID groupId) { return groupId == null ? null : groups.get(groupId); }

    /** The player's group, or null. */
    public static synchronized VoiceGroup groupOf(UUID player) { return getGroup(membership.get(player)); }

    /** Creates a group (random id) and the creator joins it; null for an unknown player. */
    public static VoiceGroup createGroup(UUID player, String name, String password, Group.Type type) {
        if (getConnectionOf(player) == null) return null;
        VoiceGroup group = new VoiceGroup(UUID.randomUUID(), name, password, type == null ? Group.Type.NORMAL : type);
        leaveGroup(player);
        synchronized (Server.class) { groups.put(group.id(), group); }
        enter(player, group);
        return group;
    }

    /** Joins the group if it exists and the password fits (a group without password takes any). */
    public static boolean joinGroup(UUID player, UUID groupId, String password) {
        VoiceGroup group = getGroup(groupId);
        if (getConnectionOf(player) == null || group == null) return false;
        if (group.equals(groupOf(player))) return true;
        if (group.password() != null && !group.password().equals(password)) return false;
        leaveGroup(player);
        enter(player, group);
        return true;
    }

    /** Joins the first group with that name (ignoring case), creating it (NORMAL) when none has it. */
    public static boolean joinGroupByName(UUID player, String name, String password) {
        for (VoiceGroup g : getGroups()) {
            if (g.name() != null && g.name().equalsIgnoreCase(name)) return joinGroup(player, g.id(), password);
        }
        return createGroup(player, name, password, Group.Type.NORMAL) != null;
    }

    /** Leaves his group, if any; a group left empty is removed. */
    public static void leaveGroup(UUID player) {
        Connection conn;
        synchronized (Server.class) {
            UUID gid = membership.remove(player);
            if (gid == null) return;
            if (!membership.containsValue(gid)) groups.remove(gid);
            conn = connections.get(player);
        }
        PluginManager.dispatch(new LeaveGroupEvent(conn));
        ClientManager.refresh();
    }

    private static void enter(UUID player, VoiceGroup group) {
        Connection conn;
        synchronized (Server.class) {
            membership.put(player, group.id());
            conn = connections.get(player);
        }
        PluginManager.dispatch(new JoinGroupEvent(conn));
        ClientManager.refresh();
    }

    private static synchronized void clear() {
        connections.clear();
        groups.clear();
        membership.clear();
    }
}
