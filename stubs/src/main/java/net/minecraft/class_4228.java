// Stand-in for Minecraft's OggAudioStream (class_4228): real OGG Vorbis decoding to 16-bit PCM through
// the vorbisspi package.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class class_4228 implements class_4234 {
    private final AudioInputStream pcm;

    public class_4228(InputStream in) throws IOException {
        try {
            AudioInputStream ogg = AudioSystem.getAudioInputStream(new BufferedInputStream(in));
            AudioFormat src = ogg.getFormat();
            AudioFormat target = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, src.getSampleRate(), 16,
                    src.getChannels(), src.getChannels() * 2, src.getSampleRate(), false);
            this.pcm = AudioSystem.getAudioInputStream(target, ogg);
        } catch (UnsupportedAudioFileException e) {
            throw new IOException("Not an OGG Vorbis stream", e);
        }
    }

    @Override public AudioFormat method_19719() { return pcm.getFormat(); }

    @Override
    public ByteBuffer method_19720(int size) throws IOException {
        byte[] data = pcm.readNBytes(size);
        return ByteBuffer.wrap(data);
    }

    @Override public void close() throws IOException { pcm.close(); }
}
