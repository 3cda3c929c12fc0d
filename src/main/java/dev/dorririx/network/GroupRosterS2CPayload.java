/*
 * Carries a group name and its member list from server to client, using a hand-built codec whose
 * field order must match on both sides.
 */
package dev.dorririx.network;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Server -> client: the player's current group (name + members).
 */
public record GroupRosterS2CPayload(
		String groupName,
		List<GroupRosterS2CPayload.Member> members
) implements class_8710 {
	/**
	 * Channel id dorririx:group_roster. Both sides must register the same id.
	 */
	public static final class_8710.class_9154<GroupRosterS2CPayload> ID =
			new class_8710.class_9154<>(class_2960.method_60655("dorririx", "group_roster"));

	public static final class_9139<class_9129, GroupRosterS2CPayload> CODEC =
			class_9139.method_56438((value, buf) -> value.write(buf), buf -> read(buf));

	public record Member(UUID uuid, String name, boolean online, boolean leader) {
	}

	private static GroupRosterS2CPayload read(class_9129 buf) {
		String groupName = class_9135.field_48554.decode(buf);
		// The member count is written first so read knows how many entries follow; an empty group
		// sends 0 and decodes to an empty list.
		int size = class_9135.field_48550.decode(buf);
		List<Member> members = new ArrayList<>(size);
		for (int i = 0; i < size; i++) {
			// Java evaluates arguments left to right, so the uuid, name, online and leader fields
			// are read in the order write puts them.
			members.add(new Member(buf.method_10790(), class_9135.field_48554.decode(buf), buf.readBoolean(),
					buf.readBoolean()));
		}
		return new GroupRosterS2CPayload(groupName, members);
	}

	private void write(class_9129 buf) {
		class_9135.field_48554.encode(buf, this.groupName);
		class_9135.field_48550.encode(buf, this.members.size());
		for (Member m : this.members) {
			buf.method_10797(m.uuid());
			class_9135.field_48554.encode(buf, m.name());
			buf.method_52964(m.online());
			buf.method_52964(m.leader());
		}
	}

	/**
	 * Returns the channel id that the registry uses to pick this codec.
	 */
	@Override
	public class_8710.class_9154<? extends class_8710> method_56479() {
		return ID;
	}
}
