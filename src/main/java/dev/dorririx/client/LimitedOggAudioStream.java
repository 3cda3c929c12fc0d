/*
 * Wraps another audio stream and stops handing out sample data once a byte budget is used up. The
 * constructor sets the budget to a given number of seconds at the wrapped stream's format, and
 * each read spends from it.
 */
package dev.dorririx.client;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4228;
import net.minecraft.class_4234;

@Environment(EnvType.CLIENT)
final class LimitedOggAudioStream implements class_4234 {
	private final class_4228 inner;
	private int remainingBytes;

	LimitedOggAudioStream(InputStream stream, float seconds) throws IOException {
		this.inner = new class_4228(stream);
		AudioFormat format = inner.method_19719();
		// Bytes per second of sample data, never below 1. For example, 44100 Hz with 2 channels of
		// 16 bits gives 176400, so 0.5 seconds allows 88200 bytes.
		int bytesPerSecond = Math.max(1, Math.round(format.getSampleRate() * format.getChannels() * (format.getSampleSizeInBits() / 8.0F)));
		this.remainingBytes = Math.max(0, Math.round(bytesPerSecond * seconds));
	}

	@Override
	public AudioFormat method_19719() {
		return inner.method_19719();
	}

	@Override
	public ByteBuffer method_19720(int size) throws IOException {
		// Once the budget is spent, every further read returns an empty buffer.
		if (remainingBytes <= 0) return ByteBuffer.allocate(0);
		ByteBuffer result = inner.method_19720(Math.min(size, remainingBytes));
		int read = result.remaining();
		// The wrapped stream may return more than was asked for, so the buffer's limit is pulled
		// in to end exactly at the budget.
		if (read > remainingBytes) {
			result.limit(result.position() + remainingBytes);
			remainingBytes = 0;
		} else {
			remainingBytes -= read;
		}
		return result;
	}

	@Override
	public void close() throws IOException {
		inner.close();
	}
}
