package dev.dorririx.client;

import dev.dorririx.config.DorriRixConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1937;

/**
 * Client-side store of active pings. Expired entries are pruned on read.
 */
@Environment(EnvType.CLIENT)
public final class PingManager {
	/**
	 * A single static list with no synchronization.
	 */
	private static final List<ActivePing> PINGS = new ArrayList<>();

	private PingManager() {
	}

	/** Expiry computed from the user's configured lifetime, kept within 2 to 60 seconds. */
	public static long expireAtFromConfig() {
		// Out-of-range values are clamped, so 90 becomes 60 and 0 becomes 2.
		int seconds = Math.max(2, Math.min(60, DorriRixConfig.get().lifetimeSeconds));
		return System.currentTimeMillis() + seconds * 1000L;
	}

	public static void add(ActivePing ping) {
		// Replace a ping with the same id.
		PINGS.removeIf(existing -> existing.id().equals(ping.id()));
		PINGS.add(ping);
	}

	/** Live (non-expired) pings; expired ones are removed first. */
	public static List<ActivePing> pings() {
		long now = System.currentTimeMillis();
		Iterator<ActivePing> iterator = PINGS.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().expireAtMillis() <= now) iterator.remove();
		}
		// Returns the backing list itself, so callers see later changes and can modify stored
		// pings.
		return PINGS;
	}

	/** Live pings in the given level's dimension only. */
	public static List<ActivePing> visibleIn(class_1937 level) {
		String dimension = dimensionId(level);
		List<ActivePing> visible = new ArrayList<>();
		for (ActivePing ping : pings()) {
			// Exact string match. A null level matches only pings with an empty dimension.
			if (dimension.equals(ping.dimension())) visible.add(ping);
		}
		return visible;
	}

	public static String dimensionId(class_1937 level) {
		return level == null ? "" : level.method_27983().method_29177().toString();
	}

	public static void clear() {
		PINGS.clear();
	}
}
