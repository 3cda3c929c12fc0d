package dev.dorririx.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Tracks whether the server has DorriRix installed. Singleplayer is always
 * "present"; otherwise presence is set once server packets have been seen.
 */
@Environment(EnvType.CLIENT)
public final class ServerModPresence {
	/**
	 * Static flag that stays set until reset is called.
	 */
	private static boolean seenServerPackets;

	private ServerModPresence() {
	}

	public static void mark() {
		seenServerPackets = true;
	}

	public static void reset() {
		seenServerPackets = false;
	}

	public static boolean present() {
		class_310 client = class_310.method_1551();
		// When method_1496 returns true the mod counts as present, whether or not any packets were
		// seen.
		if (client.method_1496()) return true;
		return seenServerPackets;
	}
}
