// Stand-in for Minecraft's PacketCodecs (class_9135): STRING and VAR_INT.
package net.minecraft;

public final class class_9135 {
    private class_9135() {}

    public static final class_9139<class_9129, String> field_48554 = class_9139.method_56438((value, buf) -> buf.writeString(value), class_9129::readString);
    public static final class_9139<class_9129, Integer> field_48550 = class_9139.method_56438((value, buf) -> buf.writeVarInt(value), class_9129::readVarInt);
}
