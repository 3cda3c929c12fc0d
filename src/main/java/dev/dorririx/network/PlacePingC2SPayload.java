package dev.dorririx.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Client -> server: request that a ping be broadcast to the player's group.
 */
public record PlacePingC2SPayload(
		int typeId,
		double x, double y, double z,
		int lifetimeSeconds
) implements class_8710 {
	/**
	 * Channel id dorririx:place_ping. The lifetime and position are only requests; the server
	 * clamps both before broadcasting.
	 */
	public static final class_8710.class_9154<PlacePingC2SPayload> ID =
			new class_8710.class_9154<>(class_2960.method_60655("dorririx", "place_ping"));

	public static final class_9139<class_9129, PlacePingC2SPayload> CODEC =
			class_9139.method_56438((value, buf) -> value.write(buf), buf -> read(buf));

	/**
	 * Field order is typeId, x, y, z, lifetimeSeconds, mirroring write().
	 */
	private static PlacePingC2SPayload read(class_9129 buf) {
		return new PlacePingC2SPayload(
				class_9135.field_48550.decode(buf),
				buf.readDouble(), buf.readDouble(), buf.readDouble(),
				class_9135.field_48550.decode(buf)
		);
	}

	private void write(class_9129 buf) {
		class_9135.field_48550.encode(buf, this.typeId);
		buf.method_52940(this.x);
		buf.method_52940(this.y);
		buf.method_52940(this.z);
		class_9135.field_48550.encode(buf, this.lifetimeSeconds);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
