package dev.dorririx.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Config stored at config/dorririx.json.
 */
public final class DorriRixConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Loaded lazily by get(); nothing here synchronizes the first load.
	 */
	private static DorriRixConfig instance;

	public double viewDistance = 1948.0;
	public int lifetimeSeconds = 8;
	public double placeDistance = 80.0;

	public double nearbyFadeDistance = 6.0;
	public double nearbyMinAlpha = 0.28;
	public double pingScale = 1.0;
	public int holdDelayMs = 220;

	public boolean showSenderName = true;
	public boolean showDistance = true;
	public boolean offScreenIndicators = true;
	public boolean playSound = true;

	// Self HUD: heart bar plus status row — held item, armor and item counters.
	public boolean showHpHud = true;
	public boolean showSelfInHud = true;
	public boolean showHeldItem = true;
	public boolean showArmor = true;
	public boolean showItemCounters = true;
	// Heart rows: 1 or 2.
	public int hudRows = 1;
	// Background opacity in percent (0-100).
	public int hudBgAlpha = 60;
	// HUD size multiplier.
	public double hudScale = 1.0;
	// Sound when a group member dies.
	public boolean playGroupDeathSound = true;
	// HUD position.
	public int hpHudX = 1;
	public int hpHudY = 8;

	// Auto-join group: the group is joined automatically after connecting.
	public boolean autoGroupEnabled = false;
	public boolean autoGroupIsolated = false;
	public String autoGroupName = "Friends";
	public String autoGroupPassword = "";

	// Teammates who ask to see the inventory get the real slots; off sends empty slots.
	public boolean shareInventory = true;

	private DorriRixConfig() {
	}

	/**
	 * The first call reads the file, or creates defaults and writes them out unless the file is there
	 * but cannot be read or parsed.
	 */
	public static DorriRixConfig get() {
		if (instance == null) instance = load();
		return instance;
	}

	public static Path path() {
		return FabricLoader.getInstance().getConfigDir().resolve("dorririx.json");
	}

	private static DorriRixConfig load() {
		Path file = path();
		if (Files.exists(file)) {
			try (Reader reader = Files.newBufferedReader(file)) {
				DorriRixConfig loaded = GSON.fromJson(reader, DorriRixConfig.class);
				if (loaded != null) {
					// These three keys are checked by plain substring search on the whole file
					// text. When absent, they are forced to their defaults.
					String raw = Files.readString(file);
					if (!raw.contains("showHpHud")) loaded.showHpHud = true;
					if (!raw.contains("hpHudX")) loaded.hpHudX = 1;
					if (!raw.contains("hpHudY")) loaded.hpHudY = 8;
					// A null or blank name becomes "Friends", and a null password becomes an empty
					// string.
					if (loaded.autoGroupName == null || loaded.autoGroupName.isBlank()) loaded.autoGroupName = "Friends";
					if (loaded.autoGroupPassword == null) loaded.autoGroupPassword = "";
					// hudRows outside 1-2 becomes 1. Alpha is clamped, so 150 becomes 100 and -5
					// becomes 0. A hudScale outside 0.5-1.5 becomes 1.0.
					if (loaded.hudRows < 1 || loaded.hudRows > 2) loaded.hudRows = 1;
					loaded.hudBgAlpha = Math.max(0, Math.min(100, loaded.hudBgAlpha));
					if (loaded.hudScale < 0.5 || loaded.hudScale > 1.5) loaded.hudScale = 1.0;
					// A view distance of 128 or less is reset to the default.
					if (loaded.viewDistance <= 128) loaded.viewDistance = 1948.0;
					// Repaired values are returned in memory only; the file keeps the old values
					// until save() runs.
					return loaded;
				}
			} catch (IOException | JsonParseException ignored) {
				// A file that cannot be read or parsed is kept as it is; defaults are used until
				// save() runs.
				return new DorriRixConfig();
			}
		}
		// Reached when the file is missing or parses to null (an empty file). Defaults then
		// overwrite the file.
		DorriRixConfig fresh = new DorriRixConfig();
		fresh.save();
		return fresh;
	}

	/**
	 * Parent directories are created first so the first write succeeds; any write failure is
	 * silently ignored.
	 */
	public void save() {
		try {
			Files.createDirectories(path().getParent());
			try (Writer writer = Files.newBufferedWriter(path())) {
				GSON.toJson(this, writer);
			}
		} catch (IOException ignored) {
		}
	}
}
