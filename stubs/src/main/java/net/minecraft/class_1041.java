// Stand-in for Minecraft's Window (class_1041): the GUI size (scale factor 1).
package net.minecraft;

public final class class_1041 {
    private final int width, height;

    public class_1041(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int method_4486() { return width; }
    public int method_4502() { return height; }
}
