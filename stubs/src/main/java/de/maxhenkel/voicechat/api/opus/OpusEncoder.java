// Stand-in for Simple Voice Chat's OpusEncoder (not the real mod): turns a frame of 16-bit PCM into bytes.
package de.maxhenkel.voicechat.api.opus;

public interface OpusEncoder {
    byte[] encode(short[] rawAudio);
}
