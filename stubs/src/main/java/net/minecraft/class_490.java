// Stand-in for Minecraft's InventoryScreen (class_490): drawEntity draws a labelled box.
package net.minecraft;

public final class class_490 {
    private class_490() {}

    public static void method_2486(class_332 g, int x1, int y1, int x2, int y2, int size, float scale, float mouseX, float mouseY, class_1657 entity) {
        g.method_25294(x1, y1, x2, y2, 0x33FFFFFF);
        g.method_51433(class_310.method_1551().field_1772, entity.method_7334().name(), x1 + 2, y1 + 2, 0xFFFFFFFF, false);
    }
}
