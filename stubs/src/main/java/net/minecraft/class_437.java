// Stand-in for Minecraft's Screen (class_437): init through the client, children, render (background then
// children), close (back to no screen), clicks on a child and typed text to the focused child.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    public int field_22789;
    public int field_22790;
    protected class_327 field_22793;
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;

    protected class_437(class_2561 title) { this.field_22785 = title; }

    public final void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        children.clear();
        focused = null;
        method_25426();
    }

    protected void method_25426() {}

    protected <T extends class_339> T method_37063(T child) {
        children.add(child);
        return child;
    }

    public class_2561 method_25440() { return field_22785; }

    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        method_25420(g, mouseX, mouseY, delta);
        for (class_339 child : children) child.method_25394(g, mouseX, mouseY, delta);
    }

    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        method_57734(g);
        method_52752(g);
    }

    /** The blur pass: nothing to blur on a plain canvas. */
    public void method_57734(class_332 g) {}

    public void method_52752(class_332 g) { g.method_25294(0, 0, field_22789, field_22790, 0x80101010); }

    public void method_25419() { field_22787.method_1507(null); }

    public boolean method_25421() { return true; }

    /**
     * Any mouse button clicks the first child under the pointer. In the game, a widget answers
     * only its own buttons.
     */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        focused = null;
        for (class_339 child : children) {
            if (child.contains(mouseX, mouseY)) {
                focused = child;
                child.onClick();
                return true;
            }
        }
        return false;
    }

    public boolean method_25400(char chr, int modifiers) {
        return focused != null && focused.charTyped(chr);
    }
}
