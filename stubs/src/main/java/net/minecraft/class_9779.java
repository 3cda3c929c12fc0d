// Stand-in for Minecraft's RenderTickCounter (class_9779): a fixed tick delta.
package net.minecraft;

public final class class_9779 {
    public static final class_9779 ONE = new class_9779();

    public float method_60637(boolean ignoreFreeze) { return 1.0f; }
}
