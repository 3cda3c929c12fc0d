/*
 * Registers the three payload channels and the server-side handlers. A place-ping request is
 * clamped, then rebroadcast to group recipients in the sender's dimension. A joining player gets a
 * group sync, and all groups are resynced on a fixed tick interval.
 */
package dev.dorririx.network;

import dev.dorririx.ping.PingType;
import dev.dorririx.server.GroupTracker;

import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

public final class DorriRixNetworking {
	/**
	 * Counts server ticks since the last full roster sync; only the end-of-tick handler reads or
	 * resets it.
	 */
	private static int rosterTicks;

	private DorriRixNetworking() {
	}

	public static void register() {
		PayloadTypeRegistry.playC2S().register(PlacePingC2SPayload.ID, PlacePingC2SPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(PingS2CPayload.ID, PingS2CPayload.CODEC);
		PayloadTypeRegistry.playS2C().register(GroupRosterS2CPayload.ID, GroupRosterS2CPayload.CODEC);

		ServerPlayNetworking.registerGlobalReceiver(PlacePingC2SPayload.ID, (payload, context) -> {
			class_3222 player = context.player();
			// The requested lifetime is clamped to 2..60 seconds. For example, a request of 120
			// becomes 60, so the ping expires at now plus 60000 ms.
			int lifetime = class_3532.method_15340(payload.lifetimeSeconds(), 2, 60);
			PingType.byId(payload.typeId());
			class_243 pos = clampPing(player.method_51469(), player.method_73189(),
					new class_243(payload.x(), payload.y(), payload.z()));
			// Each request gets a fresh random ping id, and the position sent is the clamped one,
			// not the raw request.
			PingS2CPayload outbound = new PingS2CPayload(
					UUID.randomUUID(),
					player.method_5667(),
					player.method_7334().name(),
					payload.typeId(),
					pos.field_1352, pos.field_1351, pos.field_1350,
					System.currentTimeMillis() + lifetime * 1000L,
					player.method_51469().method_27983().method_29177().toString()
			);

			// Only recipients in the sender's dimension get the ping.
			for (class_3222 recipient : GroupTracker.recipients(player)) {
				// Dimension keys are compared, so group members in another dimension are skipped.
				if (recipient.method_51469().method_27983().equals(player.method_51469().method_27983())) {
					ServerPlayNetworking.send(recipient, outbound);
				}
			}
		});

		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
				GroupTracker.syncPlayer(handler.field_14140));

		ServerTickEvents.END_SERVER_TICK.register(server -> {
			// The counter runs to 40 and then resets, so syncAll runs once every 40 ticks.
			if (++rosterTicks >= 40) {
				rosterTicks = 0;
				GroupTracker.syncAll(server);
			}
		});
	}

	// Limits the ping to 160 blocks from the player and to the level's height range.
	private static class_243 clampPing(class_1937 level, class_243 origin, class_243 requested) {
		double max = 160.0;
		if (requested.method_1022(origin) > max) {
			// Scales the unit direction to 160 blocks. For example, origin (0,64,0) and request
			// (300,64,400) lie 500 apart, which gives (96,64,128).
			class_243 dir = requested.method_1020(origin).method_1029().method_1021(max);
			requested = origin.method_1019(dir);
		}

		double minY = level.method_31607();
		// Y is clamped between the level's bottom and its bottom plus height: a bottom of -64 and
		// a height of 384 allow -64 to 320.
		double maxY = level.method_31607() + level.method_31605();
		return new class_243(requested.field_1352, class_3532.method_15350(requested.field_1351, minY, maxY),
				requested.field_1350);
	}
}
