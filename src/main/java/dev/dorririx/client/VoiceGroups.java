package dev.dorririx.client;

import de.maxhenkel.voicechat.api.Group;

import dev.dorririx.DorriRixMod;
import dev.dorririx.client.mixin.SvcClientGroupManagerAccessor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Reflective bridge to the Simple Voice Chat client internals: group membership, group lookup by
 * name, and creating, joining and leaving groups. Every lookup degrades to a neutral result when
 * the voice chat classes can't be resolved.
 */
@Environment(EnvType.CLIENT)
public final class VoiceGroups {

    /**
     * All of these are filled by resolve(), or lazily by send() for sendPacket. A field left null
     * marks a piece that couldn't be resolved, and callers treat it as absent.
     */
    private static Method getPlayerStateManager; // ClientManager.getPlayerStateManager() (static)
    private static Method getGroupManager;       // (static)
    private static Method groupManagerGetGroups; // public ClientGroupManager#getGroups()
    private static Method groupManagerGetGroup;  // public ClientGroupManager#getGroup(UUID)
    private static Method getGroupID;             // ClientPlayerStateManager#getGroupID()
    private static Method getPlayerStates;      // (boolean) -> Map<UUID, PlayerState> / List
    private static Method stateGroup;            // PlayerState#getGroup()
    private static Method sendPacket;            // ClientServerNetManager#sendToServer(Packet) (static)
    private static Method getClient;             // ClientManager.getClient() (null when voice unavailable)
    /**
     * Set on the first resolve() attempt. While getGroupID is still null it means that attempt
     * failed, and resolution is never retried.
     */
    private static boolean resolved;

    private VoiceGroups() {}

    /** Whether the local player is currently in a voice group (best-effort). */
    public static boolean inGroup() {
        return groupId() != null;
    }

    /**
     * Whether the local player is connected to the voice chat, i.e. the SVC client instance
     * returned by {@code ClientManager.getClient()} exists.
     */
    public static boolean voiceConnected() {
        if (!resolve()) return false;
        try {
            // getClient is optional in resolve(), so its absence reads as not connected rather
            // than as an error.
            return getClient != null && getClient.invoke(null) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The UUID of the voice group the local player is in, or null when not in one / unresolved.
     */
    public static UUID groupId() {
        if (!resolve()) return null;
        try {
            Object manager = playerStates();
            if (manager == null) return null;
            // A non-UUID result fails the cast and lands in the catch, giving null.
            return (UUID) getGroupID.invoke(manager);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resolve a group by display name from the client's locally-known groups. Checks the full group
     * list first, then the group ids carried by known player states. Returns null when not found.
     *
     * <p>Several groups may share a name, so from the group list it returns the one with the most
     * known members.
     */
    public static UUID findGroupByName(String name) {
        // Blank names return null before any reflection is attempted.
        if (name == null || name.isBlank() || !resolve()) return null;
        String wanted = name.trim();
        try {
            UUID best = null;
            // Starting at -1 lets a name match with zero known members still win. On equal counts
            // the first group seen is kept.
            int bestMembers = -1;
            Object groupManager = getGroupManager == null ? null : getGroupManager.invoke(null);
            Iterable<?> managerGroups = groupsOf(groupManager);
            if (managerGroups != null) {
                for (Object group : managerGroups) {
                    UUID id = idIfName(group, wanted);
                    if (id == null) continue;
                    int members = membersIn(id);
                    if (members > bestMembers) {
                        bestMembers = members;
                        best = id;
                    }
                }
            }
            // Player states are consulted only when the group list produced no match.
            if (best != null) return best;

            Object playerStates = playerStates();
            if (playerStates == null || getPlayerStates == null) return null;
            Object raw = getPlayerStates.invoke(playerStates, true);
            return matchGroupFromStates(raw, wanted);
        } catch (Exception e) {
            return null;
        }
    }

    /** The name of the group this device is currently in, or empty when not in one. */
    public static String currentGroupName() {
        if (!resolve()) return "";
        try {
            Object manager = playerStates();
            if (manager == null) return "";
            // Looked up on the runtime class at each call rather than cached by resolve().
            Method getGroup = manager.getClass().getMethod("getGroup");
            Object group = getGroup.invoke(manager);
            if (group == null) return "";
            Object name = group.getClass().getMethod("getName").invoke(group);
            return name == null ? "" : name.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Create a voice group by sending SVC's own {@code CreateGroupPacket}. A blank name falls back
     * to "Friends" and a blank password means no password.
     */
    public static void createGroup(String name, String password, boolean isolated) {
        String n = name == null || name.isBlank() ? "Friends" : name.trim();
        // A blank password is sent as null, the same rule join() applies.
        String pw = password == null || password.isBlank() ? null : password;
        Group.Type type = isolated
            ? Group.Type.ISOLATED
            : Group.Type.NORMAL;
        try {
            Class<?> pktClass = Class.forName("de.maxhenkel.voicechat.net.CreateGroupPacket");
            // Null when the packet class has neither expected constructor, and then nothing is
            // sent.
            Object packet = constructCreate(pktClass, n, pw, type);
            if (packet == null) return;
            send(packet);
        } catch (Exception e) {
            DorriRixMod.LOGGER.warn("Team Utils create group: {}", e.toString());
        }
    }

    /** Leave the voice group we're in (sends SVC's LeaveGroupPacket). */
    public static void leave() {
        try {
            Class<?> pktClass = Class.forName("de.maxhenkel.voicechat.net.LeaveGroupPacket");
            send(pktClass.getConstructor().newInstance());
        } catch (Exception e) {
            DorriRixMod.LOGGER.warn("Team Utils leave group: {}", e.toString());
        }
    }

    /**
     * Join an existing voice group by display name (optional password). Sends SVC's
     * {@code /voicechat join} command, then, if the name resolves to a known group, also sends the
     * join packet for it. Returns false if the name matches no known group.
     */
    public static boolean joinByName(String name, String password) {
        String n = name == null || name.isBlank() ? "Friends" : name.trim();
        // The command goes out even when the name matches no known group, so a false return does
        // not mean nothing was sent.
        sendJoinCommand(n, password);
        UUID uuid = findGroupByName(n);
        if (uuid == null) return false;
        join(uuid, password);
        return true;
    }

    /** Send the {@code /voicechat join <name> [password]} command. */
    private static void sendJoinCommand(String name, String password) {
        class_310 mc = class_310.method_1551();
        // Nothing is sent when method_1562() returns null.
        if (mc.method_1562() == null) return;
        StringBuilder sb = new StringBuilder("voicechat join ").append(quote(name));
        // A blank password is left off the command entirely.
        if (password != null && !password.isBlank()) sb.append(' ').append(quote(password));
        mc.method_1562().method_45730(sb.toString());
    }

    /** Quote a command argument, escaping backslashes and dropping double quotes. */
    private static String quote(String s) {
        // Quotes are removed rather than escaped, so the argument can't end early. For example,
        // the name my"grp\1 becomes "mygrp\\1".
        return "\"" + s.replace("\\", "\\\\").replace("\"", "") + "\"";
    }

    /** Extract the group list from a ClientGroupManager (its internal map via the accessor, else the public getter). */
    private static Iterable<?> groupsOf(Object groupManager) {
        // The mixin accessor's map is preferred. If it yields null, the public getter is tried.
        if (groupManager instanceof SvcClientGroupManagerAccessor accessor) {
            Map<UUID, Object> groups = accessor.dorririx$groups();
            if (groups != null) return groups.values();
        }
        if (groupManager == null) return null;
        try {
            if (groupManagerGetGroups != null) {
                Object o = groupManagerGetGroups.invoke(groupManager);
                // A getter result that isn't Iterable, such as a Map, gives null.
                return o instanceof Iterable<?> it ? it : null;
            }
        } catch (Exception ignored) {}
        return null;
    }

    /** Send the join-group packet by UUID. */
    public static void join(UUID groupId, String password) {
        if (groupId == null) return;
        try {
            Class<?> pktClass = Class.forName("de.maxhenkel.voicechat.net.JoinGroupPacket");
            String pw = password == null || password.isBlank() ? null : password;
            Object packet = null;
            for (Constructor<?> ctor : pktClass.getConstructors()) {
                Class<?>[] params = ctor.getParameterTypes();
                // Only a (UUID, String) constructor is used. Without one, nothing is sent.
                if (params.length == 2 && params[0] == UUID.class && params[1] == String.class) {
                    packet = ctor.newInstance(groupId, pw);
                    break;
                }
            }
            if (packet == null) return;
            send(packet);
        } catch (Exception e) {
            DorriRixMod.LOGGER.warn("Team Utils join group: {}", e.toString());
        }
    }

    /**
     * Build a CreateGroupPacket from its {@code (name, password, type)} or
     * {@code (name, password, type, boolean)} constructor, or null when neither exists.
     */
    private static Object constructCreate(Class<?> pktClass, String name, String pw,
                                          Group.Type type) throws Exception {
        Class<?> typeClass = Group.Type.class;
        // The first matching constructor in getConstructors() order wins. The four-argument form
        // receives false for its trailing boolean.
        for (Constructor<?> ctor : pktClass.getConstructors()) {
            Class<?>[] params = ctor.getParameterTypes();
            if (params.length == 3 && params[0] == String.class && params[1] == String.class && params[2] == typeClass) {
                return ctor.newInstance(name, pw, type);
            }
            if (params.length == 4 && params[0] == String.class && params[1] == String.class
                && params[2] == typeClass && params[3] == boolean.class) {
                return ctor.newInstance(name, pw, type, false);
            }
        }
        return null;
    }

    /** Number of players currently in a group (from cached states), used to prefer the populated twin. */
    private static int membersIn(UUID groupId) {
        // Any failure counts as 0, so findGroupByName still returns a match, just without member
        // preference.
        if (groupId == null || getPlayerStates == null) return 0;
        try {
            Object raw = getPlayerStates.invoke(playerStates(), true);
            int count = 0;
            // Only an Iterable result is counted, and a Map or any other shape counts as 0. Only
            // states whose getGroup value equals the UUID add to the count.
            if (raw instanceof Iterable<?> list) {
                for (Object state : list) {
                    if (stateGroup == null) continue;
                    Object g = stateGroup.invoke(state);
                    if (groupId.equals(g)) count++;
                }
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Pick the group UUID for a display name from the Map/List of PlayerState, or null. */
    private static UUID matchGroupFromStates(Object raw, String name) {
        // Map values are scanned first. A Map is not Iterable, so the second branch only handles
        // list results.
        if (raw instanceof Map<?, ?> map) {
            for (Object state : map.values()) {
                UUID id = groupFromState(state, name);
                if (id != null) return id;
            }
        }
        if (raw instanceof Iterable<?> list) {
            for (Object state : list) {
                UUID id = groupFromState(state, name);
                if (id != null) return id;
            }
        }
        return null;
    }

    /** Read the group on a PlayerState: a UUID directly, or a Group whose name matches → its id. */
    private static UUID groupFromState(Object playerState, String name) {
        if (playerState == null || stateGroup == null) return null;
        try {
            Object g = stateGroup.invoke(playerState);
            if (g instanceof UUID u) {
                // Check the id maps to the right name via the group manager, best-effort.
                if (groupManagerGetGroup != null && getGroupManager != null) {
                    Object manager = getGroupManager.invoke(null);
                    Object resolved = groupManagerGetGroup.invoke(manager, u);
                    return nameMatches(resolved, name) ? u : null;
                }
                return null; // can't resolve a bare UUID to a name without the manager
            }
            return idIfName(g, name);
        } catch (Exception e) { return null; }
    }

    /** If {@code group} has the given name, return its UUID, else null. */
    private static UUID idIfName(Object group, String name) {
        if (group == null) return null;
        // A bare UUID carries no name, so it never matches here. groupFromState handles that case
        // through the group manager.
        if (group instanceof UUID) return null;
        if (!nameMatches(group, name)) return null;
        try {
            // getUUID is tried only when getId is missing or throws. A getId that returns a
            // non-UUID gives null without the fallback.
            Object id = group.getClass().getMethod("getId").invoke(group);
            return id instanceof UUID u ? u : null;
        } catch (Exception e) {
            try {
                Object id = group.getClass().getMethod("getUUID").invoke(group);
                return id instanceof UUID u ? u : null;
            } catch (Exception e2) { return null; }
        }
    }

    /**
     * Case-insensitive and trims the group's name, so a wanted "friends" matches " Friends ". The
     * wanted name must already be trimmed and non-null.
     */
    private static boolean nameMatches(Object group, String name) {
        if (group == null) return false;
        try {
            Object n = group.getClass().getMethod("getName").invoke(group);
            return n != null && name.equalsIgnoreCase(n.toString().trim());
        } catch (Exception e) { return false; }
    }

    private static void send(Object packet) throws Exception {
        // Resolved lazily and independently of resolve(), so create, join and leave can still send
        // when the lookups are unavailable. Failures propagate to the caller, which logs them.
        if (sendPacket == null) {
            Class<?> mgr = Class.forName("de.maxhenkel.voicechat.net.ClientServerNetManager");
            Class<?> packetIface = Class.forName("de.maxhenkel.voicechat.net.Packet");
            sendPacket = mgr.getMethod("sendToServer", packetIface);
        }
        sendPacket.invoke(null, packet);
    }

    private static Object playerStates() throws Exception {
        // Only valid after resolve() returned true. Otherwise getPlayerStateManager is null and
        // this throws.
        return getPlayerStateManager.invoke(null);
    }

    /** Resolve and cache the SVC reflection surface once. False if it can't be resolved. */
    private static boolean resolve() {
        // A non-null getGroupID is the success marker, because everything resolved after it is
        // optional.
        if (getGroupID != null) return true;
        if (resolved) return false; // already tried and failed
        resolved = true;
        try {
            Class<?> clientManager = Class.forName("de.maxhenkel.voicechat.voice.client.ClientManager");
            Class<?> playerStateManager = Class.forName("de.maxhenkel.voicechat.voice.client.ClientPlayerStateManager");
            getPlayerStateManager = clientManager.getMethod("getPlayerStateManager");
            getGroupID = playerStateManager.getMethod("getGroupID");
            try { getClient = clientManager.getMethod("getClient"); } catch (NoSuchMethodException ignored) {}
            try {
                // Fields in this block are assigned in order. A failure part-way leaves the
                // earlier ones set and the later ones null.
                getGroupManager = clientManager.getMethod("getGroupManager");
                Class<?> groupManager = Class.forName("de.maxhenkel.voicechat.voice.client.ClientGroupManager");
                groupManagerGetGroups = groupManager.getMethod("getGroups");
                groupManagerGetGroup = groupManager.getMethod("getGroup", UUID.class);
            } catch (Exception ignored) {}
            // Optional pieces for the group lookups; tolerate absence.
            try { getPlayerStates = playerStateManager.getMethod("getPlayerStates", boolean.class); } catch (NoSuchMethodException ignored) {}
            try { stateGroup = Class.forName("de.maxhenkel.voicechat.voice.common.PlayerState").getMethod("getGroup"); } catch (Exception ignored) {}
            return true;
        } catch (Exception e) {
            // voice chat not installed or incompatible
            return false;
        }
    }
}
