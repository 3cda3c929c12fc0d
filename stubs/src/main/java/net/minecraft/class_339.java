// Stand-in for Minecraft's ClickableWidget (class_339): bounds, a message, click and typing hooks.
package net.minecraft;

public abstract class class_339 {
    protected int x, y, width, height;
    protected class_2561 message;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) { this.message = message; }

    /**
     * Only the bounds are checked here. The game also requires the widget to be active and
     * visible.
     */
    public boolean contains(double mx, double my) { return mx >= x && my >= y && mx < x + width && my < y + height; }

    public void onClick() {}

    public boolean charTyped(char chr) { return false; }

    public abstract void method_25394(class_332 g, int mouseX, int mouseY, float delta);
}
