// Stand-in for Simple Voice Chat's AudioUtils (not the real mod): the voice frame size (20 ms at 48 kHz).
package de.maxhenkel.voicechat.voice.common;

public final class AudioUtils {
    public static final int FRAME_SIZE = 960;

    private AudioUtils() {}
}
