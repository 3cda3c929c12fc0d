/*
 * Defines six ping kinds, each tying a packed colour int, a translation key and a one-character
 * glyph together; byId turns an integer back into a kind.
 */
package dev.dorririx.ping;

import net.minecraft.class_2561;
import net.minecraft.class_3532;

/** The kind of ping, which sets its colour, glyph and display name. */
public enum PingType {
    /**
     * Declaration order sets the ids byId maps from, so reordering or inserting constants changes
     * what each id means.
     */
    GENERIC(0xFF4FC3F7, "dorririx.ping.generic", '!'),
    ENEMY  (0xFFE53935, "dorririx.ping.enemy",   'X'),
    LOOT   (0xFFFFD54F, "dorririx.ping.loot",    '\u0024'), // $
    DANGER (0xFFFF9800, "dorririx.ping.danger",  '!'),
    GO     (0xFF66BB6A, "dorririx.ping.go",      '>'),
    HELP   (0xFFAB47BC, "dorririx.ping.help",    '?');

    private final int color;
    private final String translationKey;
    private final char glyph;

    PingType(int color, String translationKey, char glyph) {
        this.color = color;
        this.translationKey = translationKey;
        this.glyph = glyph;
    }

    public int color() { return color; }
    public char glyph() { return glyph; }
    /**
     * A new text is built from the key on each call.
     */
    public class_2561 displayName() { return class_2561.method_43471(translationKey); }

    public static PingType byId(int id) {
        PingType[] v = values();
        // Indexes values() in declaration order, with id first passed through method_15340 with
        // bounds 0 and 5; id 0 gives GENERIC, id 5 gives HELP.
        return v[class_3532.method_15340(id, 0, v.length - 1)];
    }
}
