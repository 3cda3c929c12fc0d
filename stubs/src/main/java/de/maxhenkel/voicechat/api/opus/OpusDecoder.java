// Stand-in for Simple Voice Chat's OpusDecoder (not the real mod): turns bytes back into frames of 16-bit PCM.
package de.maxhenkel.voicechat.api.opus;

public interface OpusDecoder {
    short[][] decode(byte[] input, int frames);
}
