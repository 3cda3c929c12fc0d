package dev.dorririx.client;

import dev.dorririx.voice.VoiceBus;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Broadcasts the local player's HP + loadout on change (and a slow keepalive)
 * while in a voice group, and clears the group rows on leave.
 */
@Environment(EnvType.CLIENT)
public final class HealthSender {
    /**
     * NaN never equals anything, so the first tick after joining or rejoining always counts as a
     * change and sends at once.
     */
    private static float lastHealth = Float.NaN;
    private static float lastMax = Float.NaN;
    private static float lastAbsorption = Float.NaN;
    private static String lastLoadout = "";
    private static int ticks;
    private static boolean wasInGroup;

    private HealthSender() {}

    public static void tick(class_310 minecraft) {
        if (minecraft.field_1724 == null || !VoiceGroups.inGroup()) {
            // wasInGroup makes the group rows clear once on leaving, not on every tick outside a
            // group.
            if (wasInGroup) {
                GroupHealth.clear();
                wasInGroup = false;
            }
            lastHealth = Float.NaN;
            lastLoadout = "";
            return;
        }
        wasInGroup = true;
        class_1657 player = minecraft.field_1724;
        // Spectators are out of the fight: broadcast a dead row so the HUD reads
        // them as fallen (and they report no loadout).
        boolean spectator = player.method_7325();
        float health = spectator ? 0f : player.method_6032();
        // Max health is floored at 1 before it is shown or sent.
        float max = Math.max(1f, player.method_6063());
        float absorption = spectator ? 0f : player.method_6067();
        HudLoadout.Loadout loadout = spectator ? HudLoadout.Loadout.EMPTY : HudLoadout.from(player);

        // Feed the local HUD row with the same values we send (spectators show dead).
        GroupHealth.put(player.method_5667(), player.method_7334().name(),
                health, max, absorption, loadout);

        // Compares the records' string form, which covers every slot component, so any gear change
        // triggers a send.
        String loadoutKey = String.valueOf(loadout);
        boolean changed = health != lastHealth || max != lastMax
                || absorption != lastAbsorption || !loadoutKey.equals(lastLoadout);
        ticks++;
        if (!changed && ticks < 40) { // resend at least every 40 ticks even without changes
            return;
        }
        ticks = 0;
        lastHealth = health;
        lastMax = max;
        lastAbsorption = absorption;
        lastLoadout = loadoutKey;
        VoiceBus.send(PeerProtocol.health(player.method_5667(),
                player.method_7334().name(), health, max, absorption, loadout));
    }
}
