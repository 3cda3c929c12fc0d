// Stand-in for Minecraft's KeyBinding (class_304) and its Category (class_11900): held state and a count
// of presses that wasPressed consumes one at a time.
package net.minecraft;

public class class_304 {
    private final String translationKey;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, class_11900 category) {
        this.translationKey = translationKey;
    }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() { return pressed; }

    /** Key down counts a press and holds it; key up releases it. */
    public void method_23481(boolean down) {
        if (down && !pressed) timesPressed++;
        pressed = down;
    }

    public String method_1431() { return translationKey; }

    public record class_11900(class_2960 id) {
        public static class_11900 method_74698(class_2960 id) { return new class_11900(id); }
    }
}
