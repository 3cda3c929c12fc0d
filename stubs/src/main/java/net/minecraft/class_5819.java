// Stand-in for Minecraft's Random (class_5819).
package net.minecraft;

public final class class_5819 {
    private final java.util.Random random = new java.util.Random();

    public long nextLong() { return random.nextLong(); }
}
