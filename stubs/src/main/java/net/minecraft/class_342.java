// Stand-in for Minecraft's TextFieldWidget (class_342): text with a max length, a placeholder and
// colours; typed characters append ('\b' deletes the last one, as Backspace).
package net.minecraft;

public class class_342 extends class_339 {
    private final class_327 font;
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private int editableColor = 0xFFE0E0E0;

    public class_342(class_327 font, int x, int y, int w, int h, class_2561 message) {
        super(x, y, w, h, message);
        this.font = font;
    }

    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
        if (text.length() > maxLength) text = text.substring(0, maxLength);
    }

    public void method_47404(class_2561 placeholder) { this.placeholder = placeholder; }
    public void method_1868(int color) { this.editableColor = color; }
    /**
     * The colour is ignored here. The game keeps it for a field that cannot be edited.
     */
    public void method_1860(int color) {}
    public void method_1852(String text) { this.text = text.length() > maxLength ? text.substring(0, maxLength) : text; }
    public String method_1882() { return text; }

    @Override
    public boolean charTyped(char chr) {
        if (chr == '\b') {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
        } else if (text.length() < maxLength) {
            text += chr;
        }
        return true;
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        g.method_25294(x, y, x + width, y + height, 0xFFA0A0A0);
        g.method_25294(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF000000);
        if (text.isEmpty() && placeholder != null) g.method_51439(font, placeholder, x + 4, y + (height - 8) / 2, 0xFF707070, false);
        else g.method_51433(font, text, x + 4, y + (height - 8) / 2, editableColor, true);
    }
}
