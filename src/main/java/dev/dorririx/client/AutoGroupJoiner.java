/*
 * Runs a client-side, tick-by-tick attempt to put the player in the voice group saved in
 * DorriRixConfig, keeping all progress in static fields. joinSaved checks the saved name, leaves
 * any other group and arms the run. tick then waits out the leave and the voice connection, joins
 * an existing group with that name, tries joining by name twice, and creates the group at a
 * per-player tick. The run stops once inGroup() is true or a timeout fires. Nothing moves unless
 * tick is called on every client tick.
 */
package dev.dorririx.client;

import dev.dorririx.config.DorriRixConfig;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public final class AutoGroupJoiner {
    /**
     * Counted ticks, which advance only while voice is connected and no leave wait is pending; the
     * join, create and 500-tick timeout steps all read this count.
     */
    private static int ticks;
    /**
     * Ticks spent waiting for the voice connection; a separate count from ticks.
     */
    private static int voiceWait;
    private static boolean running;
    /**
     * Set after this run creates the group, so creation is tried at most once per run.
     */
    private static boolean created;
    private static boolean announced;
    /**
     * Ticks still to skip after leaving another group, so the next steps don't see the old
     * membership.
     */
    private static int leaveWait;

    private AutoGroupJoiner() {}

    public static void reset() {
        ticks = 0;
        voiceWait = 0;
        running = false;
        created = false;
        announced = false;
        leaveWait = 0;
    }

    public static void leaveSaved() {
        class_310 client = class_310.method_1551();
        // Resetting first stops any run in progress before the group is left.
        reset();
        if (!VoiceGroups.inGroup()) { notify(client, class_2561.method_43471("dorririx.autogroup.not_in")); return; }
        VoiceGroups.leave();
        notify(client, class_2561.method_43471("dorririx.autogroup.left"));
    }

    public static void joinSaved() {
        class_310 client = class_310.method_1551();
        DorriRixConfig cfg = DorriRixConfig.get();
        if (cfg.autoGroupName == null || cfg.autoGroupName.isBlank()) {
            notify(client, class_2561.method_43471("dorririx.autogroup.status.need_name")); return;
        }
        if (VoiceGroups.inGroup()) {
            String cur = VoiceGroups.currentGroupName();
            // Same name compared ignoring case; a blank current name is also treated as already
            // joined, and the message shows the saved name instead.
            if (cur.isBlank() || name(cfg).equalsIgnoreCase(cur)) {
                notify(client, class_2561.method_43469("dorririx.autogroup.already", cur.isBlank() ? name(cfg) : cur));
                return;
            }
            VoiceGroups.leave();
            // The next 15 ticks are skipped to let the leave take effect.
            leaveWait = 15;
        }
        ticks = 0;
        voiceWait = 0;
        created = false;
        announced = false;
        running = true;
        notify(client, class_2561.method_43469("dorririx.autogroup.joining", name(cfg)));
    }

    public static void tick(class_310 client) {
        if (!running || client.field_1724 == null) return;
        // While leaveWait is above zero, a tick only lowers it and does nothing else.
        if (leaveWait > 0) { leaveWait--; return; }

        DorriRixConfig cfg = DorriRixConfig.get();

        // Success is taken from the voice state alone, so a group joined by any route ends the
        // run, and the joined message is shown once.
        if (VoiceGroups.inGroup()) {
            if (!announced) { notify(client, class_2561.method_43469("dorririx.autogroup.joined", name(cfg))); announced = true; }
            running = false;
            return;
        }

        if (!VoiceGroups.voiceConnected()) {
            // With no voice connection, the 301st waiting tick fails the run.
            if (++voiceWait > 300) fail(client, cfg);
            return;
        }

        ticks++;
        String name = name(cfg);

        UUID existing = VoiceGroups.findGroupByName(name);
        // A group with this name is joined again on every tick until inGroup() reports it, or
        // until 500 counted ticks pass, as when its password is not the saved one.
        if (existing != null) {
            VoiceGroups.join(existing, cfg.autoGroupPassword);
            if (ticks > 500) fail(client, cfg);
            return;
        }

        // Joining by name is tried only on counted ticks 1 and 20, before creation can start.
        if (ticks == 1 || ticks == 20) {
            VoiceGroups.joinByName(name, cfg.autoGroupPassword);
            return;
        }

        int createAt = createAt(client);
        // Creation is skipped if a group with that name appeared in the meantime.
        if (!created && ticks >= createAt) {
            if (VoiceGroups.findGroupByName(name) == null) {
                VoiceGroups.createGroup(name, cfg.autoGroupPassword, cfg.autoGroupIsolated);
                created = true;
                notify(client, class_2561.method_43469("dorririx.autogroup.created", name));
                return;
            }
        }

        // Gives up after 500 counted ticks if no group was joined or created.
        if (ticks > 500) fail(client, cfg);
    }

    // With others online, the creation tick is spread per player so not everyone creates the group at once.
    private static int createAt(class_310 client) {
        // The player count comes from the online player list and counts as 1 when there is no
        // list.
        int players = 1;
        if (client.method_1562() != null)
            players = Math.max(1, client.method_1562().method_2880().size());
        // Playing alone, the group is created on tick 30. With others online the tick falls in
        // 50..119; floorMod keeps it non-negative, e.g. hash -3 gives 67, so tick 117.
        if (players <= 1) return 30;
        UUID local = client.field_1724.method_5667();
        return 50 + Math.floorMod(local.hashCode(), 70);
    }

    private static void fail(class_310 client, DorriRixConfig cfg) {
        running = false;
        notify(client, class_2561.method_43469("dorririx.autogroup.failed", name(cfg)));
    }

    /**
     * A null name falls back to Friends; any other name is trimmed, so " Team " gives "Team".
     */
    private static String name(DorriRixConfig cfg) {
        return cfg.autoGroupName == null ? "Friends" : cfg.autoGroupName.trim();
    }

    private static void notify(class_310 client, class_2561 text) {
        // Messages are dropped when there is no client or HUD; otherwise they go to the chat.
        if (client == null || client.field_1705 == null) return;
        client.field_1705.method_1743().method_1812(text);
    }
}
