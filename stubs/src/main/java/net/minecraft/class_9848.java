// Stand-in for Minecraft's ColorHelper (class_9848): ARGB packing.
package net.minecraft;

public final class class_9848 {
    private class_9848() {}

    public static int method_61320(int argb) { return argb >>> 24; }
    public static int method_61327(int argb) { return argb >> 16 & 0xFF; }
    public static int method_61329(int argb) { return argb >> 8 & 0xFF; }
    public static int method_61331(int argb) { return argb & 0xFF; }
    public static int method_61324(int a, int r, int g, int b) { return (a & 0xFF) << 24 | (r & 0xFF) << 16 | (g & 0xFF) << 8 | b & 0xFF; }
}
