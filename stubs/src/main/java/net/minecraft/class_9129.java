// Stand-in for Minecraft's RegistryByteBuf (class_9129): a growable byte buffer with VarInts, UTF-8
// strings, UUIDs, longs, doubles and booleans, read back in order.
package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

public class class_9129 {
    private byte[] data = new byte[64];
    private int writeIndex;
    private int readIndex;

    private void ensure(int n) {
        if (writeIndex + n > data.length) data = Arrays.copyOf(data, Math.max(data.length * 2, writeIndex + n));
    }

    public void writeByte(int b) {
        ensure(1);
        data[writeIndex++] = (byte) b;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return data[readIndex++];
    }

    private void writeBytes(byte[] bytes) {
        ensure(bytes.length);
        System.arraycopy(bytes, 0, data, writeIndex, bytes.length);
        writeIndex += bytes.length;
    }

    private byte[] readBytes(int n) {
        if (n < 0 || readIndex + n > writeIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        byte[] out = Arrays.copyOfRange(data, readIndex, readIndex + n);
        readIndex += n;
        return out;
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /**
     * Neither this nor readString limits the length. The game rejects strings longer than 32767
     * characters.
     */
    public void writeString(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        writeBytes(bytes);
    }

    public String readString() { return new String(readBytes(readVarInt()), StandardCharsets.UTF_8); }

    public class_9129 method_52974(long v) {
        writeBytes(ByteBuffer.allocate(8).putLong(v).array());
        return this;
    }

    public long readLong() { return ByteBuffer.wrap(readBytes(8)).getLong(); }

    public class_9129 method_52940(double v) { return method_52974(Double.doubleToLongBits(v)); }

    public double readDouble() { return Double.longBitsToDouble(readLong()); }

    public class_9129 method_52964(boolean v) {
        writeByte(v ? 1 : 0);
        return this;
    }

    public boolean readBoolean() { return readByte() != 0; }

    public class_9129 method_10797(UUID id) {
        method_52974(id.getMostSignificantBits());
        return method_52974(id.getLeastSignificantBits());
    }

    public UUID method_10790() { return new UUID(readLong(), readLong()); }
}
