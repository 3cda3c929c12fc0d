package dev.dorririx.client;

import dev.dorririx.config.DorriRixConfig;
import dev.dorririx.network.PlacePingC2SPayload;
import dev.dorririx.voice.VoiceBus;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/**
 * Client-side ping actions and handling of incoming peer-protocol packets.
 */
@Environment(EnvType.CLIENT)
public final class SocialActions {

    /**
     * Static-only holder; never instantiated.
     */
    private SocialActions() {}

    public static boolean inGroup() {
        return VoiceGroups.inGroup();
    }

    /**
     * Locally show a ping, play the ping sound, and forward it to the group
     * and, if the server has the mod, to the server.
     */
    public static void sendPing(UUID pingId, int typeId, double x, double y, double z, int lifetimeSeconds) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || mc.field_1687 == null) return;

        // Local expiry comes from the config. lifetimeSeconds only travels to the server in the
        // payload below.
        long expireAt = PingManager.expireAtFromConfig();
        class_1657 me = mc.field_1724;
        String dim = PingManager.dimensionId(mc.field_1687);
        PingManager.add(new ActivePing(pingId, me.method_5667(), me.method_7334().name(),
                typeId, x, y, z, expireAt, dim));
        playPingSound(mc);

        // Peers get the same pingId and expireAt that were stored locally, so everyone sees one
        // ping id.
        if (inGroup()) {
            VoiceBus.sendPriority(PeerProtocol.ping(pingId, me.method_5667(), me.method_7334().name(),
                    typeId, x, y, z, expireAt, dim));
        }
        // Both checks are needed: the server must have announced the mod, and the channel must be
        // sendable on this connection.
        if (ServerModPresence.present()
                && ClientPlayNetworking.canSend(PlacePingC2SPayload.ID)) {
            ClientPlayNetworking.send(new PlacePingC2SPayload(typeId, x, y, z, lifetimeSeconds));
        }
    }

    /** Handle a raw peer-protocol packet bound for this client. */
    public static void handlePeerBytes(byte[] data) {
        // Inventory requests and chunks belong to InvSync and go no further.
        if (InvSync.handleRaw(data)) return;
        PeerProtocol.Packet p = PeerProtocol.read(data);
        // Packets that fail to parse are dropped silently.
        if (p == null) return;
        class_310 mc = class_310.method_1551();
        // Packets arriving with no player, or after leaving the group, are ignored.
        if (mc.field_1724 == null || !inGroup()) return;
        if (p.type() == PeerProtocol.HEALTH) {
            // Group health/loadout update; our own entry is skipped.
            if (!p.a().equals(mc.field_1724.method_5667())) {
                GroupHealth.put(p.a(), p.name(), p.x(), p.y(), p.z(), p.loadout());
            }
            return;
        }
        if (p.type() != PeerProtocol.PING) return; // only handle ping packets
        // For pings, a() is the ping id and b() the sender. Our own echoed pings are skipped
        // because sendPing already added them.
        if (p.b().equals(mc.field_1724.method_5667())) return;

        // A ping without a dimension cannot be placed, so it is dropped.
        String dim = p.text() == null ? "" : p.text();
        if (dim.isBlank()) return;

        PingManager.add(new ActivePing(p.a(), p.b(), p.name(),
                p.typeId(), p.x(), p.y(), p.z(),
                PingManager.expireAtFromConfig(), dim));
        // Pings from every dimension are stored, but the sound plays only for the current one.
        if (mc.field_1687 != null && dim.equals(PingManager.dimensionId(mc.field_1687))) {
            playPingSound(mc);
        }
    }

    private static void playPingSound(class_310 mc) {
        // Played at the listener's own position, at volume 0.35 and pitch 1.35.
        if (!DorriRixConfig.get().playSound) return;
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        mc.field_1687.method_8486(
                mc.field_1724.method_23317(), mc.field_1724.method_23318(), mc.field_1724.method_23321(),
                class_3417.field_14627, class_3419.field_15248,
                0.35F, 1.35F, false);
    }
}
