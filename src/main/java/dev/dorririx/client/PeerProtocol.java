/*
 * Builds and parses the peer packets as big-endian byte arrays and converts them to and from
 * marked base64 text. Each builder writes a type byte and then type-specific fields through the
 * shared write helper. read dispatches on that type byte and fills one general Packet record whose
 * fields are reused per type. Names and model strings are length-prefixed and cut to 32 bytes.
 * Several trailing fields are optional on read, so a shorter packet still parses with defaults.
 */
package dev.dorririx.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Binary peer packets (pings, party invites, friend requests, group chat, health),
 * carried as base64 text behind a marker so they can travel inside text messages.
 */
@Environment(EnvType.CLIENT)
public final class PeerProtocol {
	/**
	 * Found by substring search, so it may appear anywhere in a line. wrap puts a colon after it,
	 * and unwrap also accepts the marker without one.
	 */
	public static final String MARKER = "q8tp";

	/**
	 * Type codes, written as the first byte of every packet. read gives PING, PARTY_ROSTER,
	 * GROUP_CHAT and HEALTH their own layouts, and handles every other code with the named layout.
	 */
	public static final byte PING = 1;
	public static final byte PARTY_INVITE = 2;
	public static final byte PARTY_ACCEPT = 3;
	public static final byte PARTY_DECLINE = 4;
	public static final byte PARTY_LEAVE = 5;
	public static final byte PARTY_ROSTER = 6;
	public static final byte FRIEND_REQUEST = 7;
	public static final byte FRIEND_ACCEPT = 8;
	public static final byte FRIEND_DECLINE = 9;
	public static final byte GROUP_CHAT = 10;
	public static final byte FRIEND_REMOVE = 11;
	public static final byte FRIEND_SYNC = 12;
	public static final byte HEALTH = 13;

	private PeerProtocol() {
	}

	/** Quick check whether a text carries the marker, without decoding it. */
	public static boolean contains(String text) {
		return text != null && text.contains(MARKER);
	}

	/**
	 * URL-safe base64 without padding uses only letters, digits, '-' and '_', which is the set
	 * unwrap scans for. For example, the single byte 1 becomes MARKER + ":AQ".
	 */
	public static String wrap(byte[] data) {
		return MARKER + ":" + Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}

	/** Extracts the packet from a marked line, or null if the marker is absent/corrupt. */
	public static byte[] unwrap(String text) {
		int index = text.indexOf(MARKER);
		if (index < 0) return null;
		// Everything after the marker, trimmed, with one optional colon dropped.
		String encoded = text.substring(index + MARKER.length()).trim();
		if (encoded.startsWith(":")) encoded = encoded.substring(1);
		int end = 0;
		// Takes the longest run of base64url characters, so trailing text such as "!" or a space
		// is ignored. isLetterOrDigit also accepts non-ASCII letters; the decoder then rejects
		// them, and the method returns null.
		while (end < encoded.length()) {
			char ch = encoded.charAt(end);
			if (!Character.isLetterOrDigit(ch) && ch != '-' && ch != '_') break;
			end++;
		}
		if (end == 0) return null;
		try {
			return Base64.getUrlDecoder().decode(encoded.substring(0, end));
		} catch (IllegalArgumentException ignored) {
			return null;
		}
	}

	/**
	 * Coordinates are narrowed to float and typeId is stored in one byte, so only its low 8 bits
	 * survive and read returns it as 0–255.
	 */
	public static byte[] ping(UUID pingId, UUID senderId, String senderName, int typeId,
			double x, double y, double z, long expireAtMillis, String dimension) {
		return write(out -> {
			out.writeByte(PING);
			writeUuid(out, pingId);
			writeUuid(out, senderId);
			writeName(out, senderName);
			out.writeByte(typeId);
			out.writeFloat((float) x);
			out.writeFloat((float) y);
			out.writeFloat((float) z);
			out.writeLong(expireAtMillis);
			writeName(out, dimension);
		});
	}

	public static byte[] named(byte type, UUID fromId, String fromName) {
		// These overloads fill the missing target and group ids with the all-zero UUID and the
		// target name with an empty string.
		return named(type, fromId, fromName, new UUID(0L, 0L));
	}

	public static byte[] named(byte type, UUID fromId, String fromName, UUID targetId) {
		return named(type, fromId, fromName, targetId, "");
	}

	public static byte[] named(byte type, UUID fromId, String fromName, UUID targetId, String targetName) {
		return named(type, fromId, fromName, targetId, targetName, new UUID(0L, 0L));
	}

	public static byte[] named(byte type, UUID fromId, String fromName, UUID targetId, String targetName, UUID groupId) {
		return write(out -> {
			out.writeByte(type);
			writeUuid(out, fromId);
			writeName(out, fromName);
			// Null ids are written as the zero UUID. fromId has no such guard and must be
			// non-null.
			writeUuid(out, targetId == null ? new UUID(0L, 0L) : targetId);
			writeName(out, targetName);
			writeUuid(out, groupId == null ? new UUID(0L, 0L) : groupId);
		});
	}

	/** A group-chat line: who said it, and what. */
	public static byte[] chat(UUID fromId, String fromName, String message) {
		return write(out -> {
			out.writeByte(GROUP_CHAT);
			writeUuid(out, fromId);
			writeName(out, fromName);
			String text = message == null ? "" : message;
			// The message is cut to 200 chars, at most 600 bytes in modified UTF-8, which is well
			// inside writeUTF's 65535-byte limit.
			if (text.length() > 200) text = text.substring(0, 200);
			out.writeUTF(text);
		});
	}

	/** Party roster -- {member uuid -> name} and who leads. */
	public static byte[] roster(UUID leader, Map<UUID, String> members) {
		return write(out -> {
			out.writeByte(PARTY_ROSTER);
			writeUuid(out, leader);
			// The member count takes a single byte, and read reads it back unsigned.
			out.writeByte(members.size());
			for (Map.Entry<UUID, String> entry : members.entrySet()) {
				writeUuid(out, entry.getKey());
				writeName(out, entry.getValue());
			}
		});
	}

	public static byte[] health(UUID fromId, String fromName, float health, float maxHealth, float absorption, HudLoadout.Loadout loadout) {
		return write(out -> {
			out.writeByte(HEALTH);
			writeUuid(out, fromId);
			writeName(out, fromName);
			out.writeFloat(health);
			out.writeFloat(maxHealth);
			out.writeFloat(absorption);
			// A null loadout is sent as the empty loadout, so the slot section is always written.
			writeLoadout(out, loadout == null ? HudLoadout.Loadout.EMPTY : loadout);
		});
	}

	/**
	 * Returns null when the bytes run out before a required field, since DataInputStream then
	 * throws EOFException, an IOException. The meaning of a, b, name, x, y, z and text depends on
	 * the type, as set in each branch.
	 */
	public static Packet read(byte[] data) {
		try {
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			byte type = in.readByte();
			return switch (type) {
				case PING -> {
					UUID pingId = readUuid(in);
					UUID senderId = readUuid(in);
					String senderName = readName(in);
					int typeId = in.readUnsignedByte();
					float x = in.readFloat();
					float y = in.readFloat();
					float z = in.readFloat();
					long expireAt = in.readLong();
					// The dimension is read only if bytes remain; otherwise it is an empty string.
					String dimension = in.available() > 0 ? readName(in) : "";
					yield new Packet(type, pingId, senderId, senderName, typeId, x, y, z, expireAt, Map.of(), dimension, "", new UUID(0L, 0L), HudLoadout.Loadout.EMPTY);
				}
				case PARTY_ROSTER -> {
					UUID leader = readUuid(in);
					int size = in.readUnsignedByte();
					Map<UUID, String> members = new LinkedHashMap<>();
					for (int i = 0; i < size; i++) members.put(readUuid(in), readName(in));
					// The leader id goes into both a and b, and the members keep their wire order.
					yield new Packet(type, leader, leader, "", 0, 0, 0, 0, 0L, members, "", "", new UUID(0L, 0L), HudLoadout.Loadout.EMPTY);
				}
				case GROUP_CHAT -> {
					UUID from = readUuid(in);
					// Arguments are evaluated left to right, so the name is read before the
					// message. This matches the order in which chat writes them.
					yield new Packet(type, from, from, readName(in), 0, 0, 0, 0, 0L, Map.of(), in.readUTF(), "", new UUID(0L, 0L), HudLoadout.Loadout.EMPTY);
				}
				case HEALTH -> {
					UUID from = readUuid(in);
					String name = readName(in);
					float health = in.readFloat();
					float max = in.readFloat();
					float absorption = in.readFloat();
					HudLoadout.Loadout loadout = in.available() > 0 ? readLoadout(in) : HudLoadout.Loadout.EMPTY;
					// Health, max health and absorption travel in the x, y and z fields.
					yield new Packet(type, from, new UUID(0L, 0L), name, 0, health, max, absorption, 0L, Map.of(), "", "", new UUID(0L, 0L), loadout);
				}
				default -> {
					UUID from = readUuid(in);
					String name = readName(in);
					// Each trailing field is optional. A target or group id is read only if at
					// least its 16 bytes remain, so a packet from the three-argument named
					// overload still parses.
					UUID target = in.available() >= 16 ? readUuid(in) : new UUID(0L, 0L);
					String targetName = in.available() > 0 ? readName(in) : "";
					UUID group = in.available() >= 16 ? readUuid(in) : new UUID(0L, 0L);
					yield new Packet(type, from, target, name, 0, 0, 0, 0, 0L, Map.of(), "", targetName, group, HudLoadout.Loadout.EMPTY);
				}
			};
		} catch (IOException ignored) {
			return null;
		}
	}

	/**
	 * A single shape for all packet types. Fields a type does not use hold zero, empty or EMPTY
	 * values.
	 */
	@Environment(EnvType.CLIENT)
	public record Packet(byte type, UUID a, UUID b, String name, int typeId, float x, float y, float z,
						  long expireAt, Map<UUID, String> members, String text, String targetName, UUID group, HudLoadout.Loadout loadout) {
	}

	@Environment(EnvType.CLIENT)
	private interface Writer {
		void write(DataOutputStream out) throws IOException;
	}

	/**
	 * Five fixed slots (hand, helmet, chest, legs, boots) are written first. Then come up to 36
	 * bag entries, each only an item id and a count.
	 */
	private static void writeLoadout(DataOutputStream out, HudLoadout.Loadout loadout) throws IOException {
		writeSlot(out, loadout.hand());
		writeSlot(out, loadout.helmet());
		writeSlot(out, loadout.chest());
		writeSlot(out, loadout.legs());
		writeSlot(out, loadout.boots());
		int extras = Math.min(36, loadout.bag().size());
		out.writeByte(extras);
		for (int i = 0; i < extras; i++) {
			HudLoadout.Slot slot = loadout.bag().get(i);
			out.writeShort(slot.itemId());
			// The count is clamped to the unsigned-short range, so a count of 70000 is sent as
			// 65535.
			out.writeShort(Math.min(65535, Math.max(0, slot.count())));
		}
	}

	private static HudLoadout.Loadout readLoadout(DataInputStream in) throws IOException {
		HudLoadout.Slot hand = readSlot(in);
		HudLoadout.Slot helmet = readSlot(in);
		HudLoadout.Slot chest = readSlot(in);
		HudLoadout.Slot legs = readSlot(in);
		HudLoadout.Slot boots = readSlot(in);
		// The bag section is optional. The loop also stops early if fewer than 4 bytes, one entry,
		// remain.
		int extras = in.available() > 0 ? in.readUnsignedByte() : 0;
		List<HudLoadout.Slot> bag = new ArrayList<>();
		// Bag entries carry no durability or model on the wire, so they are rebuilt with
		// durability 255 and an empty model.
		for (int i = 0; i < extras && in.available() >= 4; i++) bag.add(new HudLoadout.Slot(in.readUnsignedShort(), in.readUnsignedShort(), 255, ""));
		return new HudLoadout.Loadout(hand, helmet, chest, legs, boots, bag);
	}

	/**
	 * Slot layout: an item id short, a count byte clamped to 0–255, a durability byte holding the
	 * low 8 bits, and a length-prefixed model string of at most 32 bytes.
	 */
	private static void writeSlot(DataOutputStream out, HudLoadout.Slot slot) throws IOException {
		HudLoadout.Slot value = slot == null ? HudLoadout.Slot.EMPTY : slot;
		out.writeShort(value.itemId());
		out.writeByte(Math.min(255, Math.max(0, value.count())));
		out.writeByte(value.durability());
		byte[] model = (value.model() == null ? "" : value.model()).getBytes(StandardCharsets.UTF_8);
		int len = Math.min(32, model.length);
		out.writeByte(len);
		out.write(model, 0, len);
	}

	private static HudLoadout.Slot readSlot(DataInputStream in) throws IOException {
		int id = in.readUnsignedShort();
		int count = in.readUnsignedByte();
		int durability = in.readUnsignedByte();
		String model = "";
		// The model is read only if its length byte is present and enough bytes follow; otherwise
		// it stays empty.
		if (in.available() > 0) {
			int len = in.readUnsignedByte();
			if (len > 0 && in.available() >= len) model = new String(in.readNBytes(len), StandardCharsets.UTF_8);
		}
		return new HudLoadout.Slot(id, count, durability, model);
	}

	/**
	 * Returns the bytes written so far by the lambda. On an IOException it returns an empty array
	 * instead.
	 */
	private static byte[] write(Writer writer) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			writer.write(out);
			out.flush();
			return bytes.toByteArray();
		} catch (IOException e) {
			return new byte[0];
		}
	}

	/**
	 * 16 bytes, most significant half first. readUuid reverses this order.
	 */
	private static void writeUuid(DataOutputStream out, UUID uuid) throws IOException {
		out.writeLong(uuid.getMostSignificantBits());
		out.writeLong(uuid.getLeastSignificantBits());
	}

	private static UUID readUuid(DataInputStream in) throws IOException {
		return new UUID(in.readLong(), in.readLong());
	}

	private static void writeName(DataOutputStream out, String name) throws IOException {
		byte[] raw = (name == null ? "" : name).getBytes(StandardCharsets.UTF_8);
		// Length prefix is one byte, capped at 32. A 40-byte name is sent as its first 32 bytes.
		out.writeByte(Math.min(32, raw.length));
		out.write(raw, 0, Math.min(32, raw.length));
	}

	private static String readName(DataInputStream in) throws IOException {
		int len = in.readUnsignedByte();
		return new String(in.readNBytes(len), StandardCharsets.UTF_8);
	}
}
