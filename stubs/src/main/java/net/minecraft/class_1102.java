// Stand-in for Minecraft's AbstractSoundInstance (class_1102).
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_3414 sound;
    protected final class_3419 category;
    protected float field_5442 = 1.0f;
    protected float field_5441 = 1.0f;
    protected boolean field_18936;
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;

    /**
     * The random argument is ignored here; the game keeps it to pick the sound variant.
     */
    protected class_1102(class_3414 sound, class_3419 category, class_5819 random) {
        this.sound = sound;
        this.category = category;
    }

    @Override public class_2960 method_4775() { return sound.method_14833(); }
}
