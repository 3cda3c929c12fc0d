package dev.dorririx.client;

import dev.dorririx.DorriRixMod;
import dev.dorririx.config.DorriRixConfig;
import dev.dorririx.network.GroupRosterS2CPayload;
import dev.dorririx.network.PingS2CPayload;
import dev.dorririx.voice.VoiceBus;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3675;
import org.lwjgl.glfw.GLFW;

/**
 * Client entry point: key bindings, HUD elements (pings and group HP,
 * drawn before chat), per-tick updates and ping networking.
 */
@Environment(EnvType.CLIENT)
public class DorriRixClient implements ClientModInitializer {

    /** Key binding category for all DorriRix keys. */
    public static final class_304.class_11900 KEY_CATEGORY = class_304.class_11900.method_74698(DorriRixMod.id("dorririx"));

    /** Right Shift -> open DorriRix config screen. */
    public static final class_304 CONFIG_KEY = KeyBindingHelper.registerKeyBinding(
            new class_304("key.dorririx.config",
                    class_3675.class_307.field_1668,
                    GLFW.GLFW_KEY_RIGHT_SHIFT,
                    KEY_CATEGORY));

    /** G key -> open the auto-group screen. */
    public static final class_304 AUTO_GROUP_KEY = KeyBindingHelper.registerKeyBinding(
            new class_304("key.dorririx.auto_group",
                    class_3675.class_307.field_1668,
                    GLFW.GLFW_KEY_G,
                    KEY_CATEGORY));

    /** J key -> join the saved group. */
    public static final class_304 JOIN_GROUP_KEY = KeyBindingHelper.registerKeyBinding(
            new class_304("key.dorririx.join_group",
                    class_3675.class_307.field_1668,
                    GLFW.GLFW_KEY_J,
                    KEY_CATEGORY));

    /** U key -> leave the saved group. */
    public static final class_304 LEAVE_GROUP_KEY = KeyBindingHelper.registerKeyBinding(
            new class_304("key.dorririx.leave_group",
                    class_3675.class_307.field_1668,
                    GLFW.GLFW_KEY_U,
                    KEY_CATEGORY));

    /** Z key (default) -> ping key. */
    public static final class_304 PING_KEY = KeyBindingHelper.registerKeyBinding(
            new class_304("key.dorririx.ping",
                    class_3675.class_307.field_1668,
                    GLFW.GLFW_KEY_Z,
                    KEY_CATEGORY));

    @Override
    public void onInitializeClient() {
        // Runs before any handler below is registered.
        DeathSounds.prepare();

        // Incoming peer packets are handled on the client thread.
        VoiceBus.setIncomingHandler(data ->
                class_310.method_1551().execute(() -> SocialActions.handlePeerBytes(data)));

        // Both HUD elements attach before chat, so chat draws over pings and the HP panel.
        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                DorriRixMod.id("pings"),
                PingHudRenderer::render);

        HudElementRegistry.attachElementBefore(
                VanillaHudElements.CHAT,
                DorriRixMod.id("hp"),
                HealthHudRenderer::render);

        // Per-tick updates and key handling.
        ClientTickEvents.END_CLIENT_TICK.register((class_310 client) -> {
            // Group and input updates run before the key checks on every tick.
            HealthSender.tick(client);
            AutoGroupJoiner.tick(client);
            PingInputHandler.tick(client);
            InvSync.tick(client);
            // Only open a screen when nothing else is open.
            if (CONFIG_KEY.method_1436() && client.field_1755 == null) {
                client.method_1507(DorriRixConfigScreen.create(null));
            }
            // If the config key opened a screen this tick, the screen is no longer null, so the
            // config screen takes precedence.
            if (AUTO_GROUP_KEY.method_1436() && client.field_1755 == null) {
                client.method_1507(new AutoGroupScreen(null));
            }
            // Leave is handled before join. If both keys are pressed in one tick, the player
            // leaves first and then rejoins.
            if (client.field_1755 == null) {
                if (LEAVE_GROUP_KEY.method_1436()) AutoGroupJoiner.leaveSaved();
                if (JOIN_GROUP_KEY.method_1436()) AutoGroupJoiner.joinSaved();
            }
        });

        // Reset auto-join state on each server connect.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> AutoGroupJoiner.reset());

        // Clear pings, group health and connection state on disconnect.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            // Pings and group health from the old server must not show on the next one.
            PingManager.clear();
            GroupHealth.clear();
            // The next server must send a ping payload again before sendPing will send to it.
            ServerModPresence.reset();
            AutoGroupJoiner.reset();
            InvSync.clear();
        });

        // A roster from the server proves the server has the mod, so sendPing may send to it.
        ClientPlayNetworking.registerGlobalReceiver(GroupRosterS2CPayload.ID, (payload, ctx) -> ServerModPresence.mark());

        // Listen to server-sent ping broadcasts from other members.
        ClientPlayNetworking.registerGlobalReceiver(PingS2CPayload.ID, (payload, ctx) -> {
            // Any ping broadcast proves the server has the mod, which enables the client-to-server
            // sends in sendPing.
            ServerModPresence.mark();
            var mc = ctx.client();
            // Our own ping echoed by the server is skipped. With no player yet, nothing is
            // skipped.
            if (mc.field_1724 != null && payload.senderId().equals(mc.field_1724.method_5667())) return;

            // The expiry is recomputed from the local config, as for peer pings.
            PingManager.add(new ActivePing(
                    payload.pingId(),
                    payload.senderId(),
                    payload.senderName(),
                    payload.typeId(),
                    payload.x(),
                    payload.y(),
                    payload.z(),
                    PingManager.expireAtFromConfig(),
                    payload.dimension()
            ));

            var cfg = DorriRixConfig.get();
            // Same sound and dimension rule as SocialActions.playPingSound.
            if (cfg.playSound && mc.field_1724 != null && mc.field_1687 != null
                    && payload.dimension().equals(PingManager.dimensionId(mc.field_1687))) {
                mc.field_1687.method_8486(
                        mc.field_1724.method_23317(), mc.field_1724.method_23318(), mc.field_1724.method_23321(),
                        class_3417.field_14627, class_3419.field_15248,
                        0.35F, 1.35F, false);
            }
        });
    }
}
