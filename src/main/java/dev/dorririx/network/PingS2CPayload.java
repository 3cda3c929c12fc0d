/*
 * Carries one ping from server to client (ids, sender name, type, position, expiry and dimension),
 * serialized field by field by a paired read and write.
 */
package dev.dorririx.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Server -> client: a ping sent to group members.
 */
public record PingS2CPayload(
		UUID pingId,
		UUID senderId,
		String senderName,
		int typeId,
		double x, double y, double z,
		long expireAtMillis,
		String dimension
) implements class_8710 {
	/**
	 * Channel id dorririx:ping.
	 */
	public static final class_8710.class_9154<PingS2CPayload> ID =
			new class_8710.class_9154<>(class_2960.method_60655("dorririx", "ping"));

	public static final class_9139<class_9129, PingS2CPayload> CODEC =
			class_9139.method_56438((value, buf) -> value.write(buf), buf -> read(buf));

	/**
	 * Fields are read in the order write emits them: two uuids, name, type, three doubles, expiry,
	 * then dimension. Reordering either side breaks decoding.
	 */
	private static PingS2CPayload read(class_9129 buf) {
		return new PingS2CPayload(
				buf.method_10790(),
				buf.method_10790(),
				class_9135.field_48554.decode(buf),
				class_9135.field_48550.decode(buf),
				buf.readDouble(), buf.readDouble(), buf.readDouble(),
				buf.readLong(),
				class_9135.field_48554.decode(buf)
		);
	}

	private void write(class_9129 buf) {
		buf.method_10797(this.pingId);
		buf.method_10797(this.senderId);
		class_9135.field_48554.encode(buf, this.senderName);
		class_9135.field_48550.encode(buf, this.typeId);
		buf.method_52940(this.x);
		buf.method_52940(this.y);
		buf.method_52940(this.z);
		// The expiry is an absolute millisecond timestamp computed on the server, not a remaining
		// duration.
		buf.method_52974(this.expireAtMillis);
		class_9135.field_48554.encode(buf, this.dimension);
	}

	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
