/*
 * Reads a four-second Ogg file through LimitedOggAudioStream with a half-second limit and expects
 * decoding to stop at that byte budget.
 */
package dev.dorririx.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class LimitedOggAudioStreamTest {
    @Test
    void stopsAtTheByteBudgetOfItsSeconds() throws Exception {
        try (InputStream in = Files.newInputStream(Path.of("src/test/resources/four_seconds.ogg"));
             LimitedOggAudioStream stream = new LimitedOggAudioStream(in, 0.5f)) {
            long total = 0;
            for (ByteBuffer b = stream.method_19720(5000); b.hasRemaining(); b = stream.method_19720(5000)) total += b.remaining();
            // 88200 bytes for 0.5 s means 176400 decoded bytes per second of this file. Any read
            // after the budget is used up comes back empty.
            assertEquals(88200, total);
            assertEquals(0, stream.method_19720(5000).remaining());
        }
    }
}
