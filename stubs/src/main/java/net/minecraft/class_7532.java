// Stand-in for Minecraft's PlayerSkinDrawer (class_7532): a head drawn as a labelled box.
package net.minecraft;

public final class class_7532 {
    private class_7532() {}

    public static void method_52722(class_332 g, class_8685 skin, int x, int y, int size) {
        g.method_25294(x, y, x + size, y + size, 0xFF6B4F3A);
        String initial = skin.owner().isEmpty() ? "?" : skin.owner().substring(0, 1);
        g.method_51433(class_310.method_1551().field_1772, initial, x + size / 2 - 3, y + size / 2 - 4, 0xFFFFFFFF, false);
    }
}
