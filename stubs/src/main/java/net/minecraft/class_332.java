// Stand-in for Minecraft's DrawContext (class_332): paints onto a java.awt image of the GUI size through
// a JOML 2D matrix stack. Colours are ARGB and an alpha of 0 draws nothing, as in the game since 1.21.6.
// Items, textures, sprites, skins and tooltips are drawn as outlined boxes labelled with their id. Every
// text drawn is also kept in order, for the host and tests.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class class_332 {
    private final BufferedImage image;
    private final Graphics2D g;
    private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);
    public final List<String> texts = new ArrayList<>();
    public final List<String> sprites = new ArrayList<>();
    public final List<String> items = new ArrayList<>();

    public class_332(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
        g.setComposite(AlphaComposite.SrcOver);
    }

    public BufferedImage image() { return image; }
    public int method_51421() { return image.getWidth(); }
    public int method_51443() { return image.getHeight(); }
    public Matrix3x2fStack method_51448() { return matrices; }

    private Vector2f at(float x, float y) { return matrices.transformPosition(new Vector2f(x, y)); }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if (color >>> 24 == 0) return;
        Vector2f a = at(Math.min(x1, x2), Math.min(y1, y2)), b = at(Math.max(x1, x2), Math.max(y1, y2));
        g.setColor(new Color(color, true));
        g.fillRect(Math.round(a.x), Math.round(a.y), Math.round(b.x - a.x), Math.round(b.y - a.y));
    }

    private void outline(int x, int y, int w, int h, int color, String label) {
        Vector2f a = at(x, y), b = at(x + w, y + h);
        g.setColor(new Color(color, true));
        g.drawRect(Math.round(a.x), Math.round(a.y), Math.max(1, Math.round(b.x - a.x) - 1), Math.max(1, Math.round(b.y - a.y) - 1));
        if (label != null) {
            g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 6));
            g.drawString(label, Math.round(a.x) + 1, Math.round(a.y) + 7);
        }
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        if (color >>> 24 == 0) return x;
        texts.add(text);
        Vector2f a = at(x, y);
        // Only the x scale of the matrix sizes the font, and glyphs are never rotated. The game
        // transforms text by the whole matrix.
        float scale = matrices.m00;
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, Math.max(4, Math.round(9 * scale))));
        if (shadow) {
            g.setColor(new Color((color >>> 24) << 24 | 0x202020, true));
            g.drawString(text, a.x + 1, a.y + 8 * scale + 1);
        }
        g.setColor(new Color(color, true));
        g.drawString(text, a.x, a.y + 8 * scale);
        return x + font.method_1727(text);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_51433(font, text.getString(), x, y, color, shadow);
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_51433(font, text, centerX - font.method_1727(text) / 2, y, color, true);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_25300(font, text.getString(), centerX, y, color);
    }

    /**
     * The entity and seed are ignored here. The game uses them in rendering the item model.
     */
    public void method_51423(class_1657 entity, class_1799 stack, int x, int y, int seed) { method_51427(stack, x, y); }

    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        items.add(stack.toString());
        StringBuilder initials = new StringBuilder();
        for (String word : class_7923.field_41178.method_10221(stack.method_7909()).getPath().split("_")) initials.append(word.charAt(0));
        outline(x, y, 16, 16, 0xFFC0C0C0, initials.toString());
    }

    public void method_51431(class_327 font, class_1799 stack, int x, int y) {
        method_51432(font, stack, x, y, null);
    }

    /**
     * Only the count or the given text is drawn here. The game also draws the durability bar and
     * the cooldown overlay.
     */
    public void method_51432(class_327 font, class_1799 stack, int x, int y, String text) {
        if (stack.method_7960()) return;
        String count = text != null ? text : stack.method_7947() != 1 ? String.valueOf(stack.method_7947()) : null;
        if (count != null) method_51433(font, count, x + 17 - font.method_1727(count), y + 9, 0xFFFFFFFF, true);
    }

    public void method_51446(class_327 font, class_1799 stack, int x, int y) {
        String name = stack.method_7909().toString();
        method_25294(x + 8, y - 12, x + 12 + font.method_1727(name), y, 0xF0100010);
        method_51433(font, name, x + 10, y - 10, 0xFFFFFFFF, false);
    }

    /**
     * The pipeline, u, v and texture sizes are ignored, so no region of the texture is sampled.
     * The game draws that region.
     */
    public void method_25290(class_10799 pipeline, class_2960 texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        outline(x, y, width, height, 0xFF8B8B8B, texture.toString());
    }

    public void method_52706(class_10799 pipeline, class_2960 sprite, int x, int y, int width, int height) {
        sprites.add(sprite.toString());
        int color = sprite.getPath().contains("absorbing") ? 0xFFFFD700 : sprite.getPath().contains("container") ? 0xFF404040 : 0xFFFF3030;
        if (sprite.getPath().contains("container")) outline(x, y, width, height, color, null);
        else method_25294(x + 1, y + 1, x + width - 1, y + height - 1, color);
    }
}
