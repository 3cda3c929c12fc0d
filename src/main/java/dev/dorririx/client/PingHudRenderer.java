/*
 * Draws every live ping in the current dimension as a diamond with its type glyph, plus optional
 * name and distance text below it. Each ping is projected to screen space; pings outside a
 * 12-pixel margin are either skipped or pinned to the screen edge, depending on config. Opacity is
 * reduced near the camera and over the last 1.2 seconds before expiry. The ping wheel is drawn
 * last, over the markers, while it is open.
 */
package dev.dorririx.client;

import dev.dorririx.config.DorriRixConfig;
import dev.dorririx.ping.PingType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9779;
import net.minecraft.class_9848;

/**
 * Draws active pings into the 2D HUD: a diamond marker plus optional sender name
 * and distance. Nearby pings fade toward their configured alpha; pings off-screen
 * (or behind the camera) are clamped to the screen edge.
 */
@Environment(EnvType.CLIENT)
public final class PingHudRenderer {
	private PingHudRenderer() {
	}

	public static void render(class_332 graphics, class_9779 deltaTracker) {
		class_310 client = class_310.method_1551();
		// Nothing is drawn without a player and a world, or while the flag on field_1690 is set.
		if (client.field_1724 == null || client.field_1687 == null || client.field_1690.field_1842) return;

		DorriRixConfig config = DorriRixConfig.get();
		int width = graphics.method_51421();
		int height = graphics.method_51443();
		deltaTracker.method_60637(true);
		class_243 camera = client.field_1773.method_19418().method_71156();
		class_327 font = client.field_1772;

		// One array is reused for every ping. WorldToScreen.project fills it with screen x, screen
		// y, and a third value that must exceed 0.5 for the point to count as on screen.
		float[] projection = new float[3];
		for (ActivePing ping : PingManager.visibleIn(client.field_1687)) {
			// The anchor sits 0.35 blocks above the ping position.
			class_243 world = new class_243(ping.x(), ping.y() + 0.35, ping.z());
			double distance = camera.method_1022(world);
			// Pings farther than the configured view distance are skipped entirely.
			if (distance > config.viewDistance) continue;

			WorldToScreen.project(world, width, height, projection);
			boolean onScreen = projection[2] > 0.5F;
			float sx = projection[0];
			float sy = projection[1];
			boolean outOfView = !onScreen || sx < 12 || sy < 12 || sx > width - 12 || sy > height - 12;

			if (outOfView) {
				if (!config.offScreenIndicators) continue;
				float[] edge = clampToEdge(sx, sy, width, height, onScreen);
				sx = edge[0];
				sy = edge[1];
			}

			float alpha = 1.0F;
			if (distance < config.nearbyFadeDistance) {
				// The distance as a fraction of the fade distance, with a divisor floor of 0.1 so
				// a zero setting cannot divide by zero.
				float fade = (float) (distance / Math.max(0.1, config.nearbyFadeDistance));
				alpha = (float) class_3532.method_16436(fade, config.nearbyMinAlpha, 1.0);
			}
			long remaining = ping.expireAtMillis() - System.currentTimeMillis();
			if (remaining < 1200) {
				// The last 1200 ms scale alpha linearly, so 600 ms left halves it.
				alpha *= remaining / 1200.0F;
			}
			alpha = class_3532.method_15363(alpha, 0.05F, 1.0F);

			PingType type = PingType.byId(ping.typeId());
			int color = withAlpha(type.color(), alpha);
			// Marker radius in pixels. For example, a pingScale of 1.5 gives 15.
			int radius = Math.round(10.0F * (float) config.pingScale);
			int cx = Math.round(sx);
			int cy = Math.round(sy);

			drawMarker(graphics, cx, cy, radius, color, type.glyph());

			// Text starts 4 pixels below the diamond. The distance line moves down 10 pixels when
			// a name line is drawn above it.
			int textY = cy + radius + 4;
			if (config.showSenderName) {
				class_2561 name = class_2561.method_43470(ping.senderName());
				graphics.method_51439(font, name, cx - font.method_27525(name) / 2, textY, withAlpha(0xFFFFFFFF, alpha), true);
				textY += 10;
			}
			if (config.showDistance) {
				class_2561 dist = class_2561.method_43470(Math.round(distance) + "m · ").method_10852(type.displayName());
				graphics.method_51439(font, dist, cx - font.method_27525(dist) / 2, textY, withAlpha(0xFFDDDDDD, alpha), true);
			}
		}

		if (PingInputHandler.isWheelOpen()) {
			PingWheelRenderer.render(graphics, font, width, height);
		}
	}

	/** Filled diamond with a dark core, scaled by {@code size}. */
	static void drawDiamond(class_332 graphics, int cx, int cy, int size, int color) {
		fillDiamond(graphics, cx, cy, size, color);
		// The inner diamond, two pixels smaller, leaves a 2-pixel colored rim. It is skipped when
		// size is 2 or less.
		if (size > 2) {
			fillDiamond(graphics, cx, cy, size - 2, class_9848.method_61324(
					class_9848.method_61320(color), 12, 12, 16));
		}
	}

	private static void drawMarker(class_332 graphics, int cx, int cy, int size, int color, char glyph) {
		drawDiamond(graphics, cx, cy, size, color);
		String glyphText = String.valueOf(glyph);
		graphics.method_51433(class_310.method_1551().field_1772, glyphText, cx - class_310.method_1551().field_1772.method_1727(glyphText) / 2, cy - 4, 0xFFFFFFFF, false);
	}

	private static void fillDiamond(class_332 graphics, int cx, int cy, int radius, int color) {
		// Fills one 1-pixel row per dy, each 2*half+1 pixels wide. For radius 2 the row widths are
		// 1, 3, 5, 3, 1.
		for (int dy = -radius; dy <= radius; dy++) {
			int half = radius - Math.abs(dy);
			graphics.method_25294(cx - half, cy + dy, cx + half + 1, cy + dy + 1, color);
		}
	}

	/** Clamps an off-screen projection to the nearest screen edge, pointing at the ping. */
	private static float[] clampToEdge(float x, float y, int width, int height, boolean onScreen) {
		// Scales the vector from the screen center to the point until it meets a rectangle inset
		// by 18 pixels. For example, on a 400×300 screen, (600, 150) becomes (382, 150).
		float centerX = width / 2.0F;
		float centerY = height / 2.0F;
		float dx = x - centerX;
		float dy = y - centerY;
		// When the ping is behind the camera the projection mirrors; flip back toward it.
		if (!onScreen) {
			dx = -dx;
			dy = -dy;
		}
		// A point exactly at the center gets an upward direction, so a zero vector never reaches
		// the scaling.
		if (dx == 0 && dy == 0) {
			dx = 0;
			dy = -1;
		}
		float margin = 18.0F;
		// A zero component gets Float.MAX_VALUE, so min picks the other axis.
		float scaleX = dx == 0 ? Float.MAX_VALUE : ((dx > 0 ? width - margin : margin) - centerX) / dx;
		float scaleY = dy == 0 ? Float.MAX_VALUE : ((dy > 0 ? height - margin : margin) - centerY) / dy;
		float scale = Math.min(Math.abs(scaleX), Math.abs(scaleY));
		return new float[]{centerX + dx * scale, centerY + dy * scale};
	}

	static int withAlpha(int argb, float alphaFactor) {
		// Only the first channel extracted from argb is scaled. The other three are passed back
		// unchanged.
		int alpha = Math.round(class_9848.method_61320(argb) * alphaFactor);
		return class_9848.method_61324(alpha, class_9848.method_61327(argb), class_9848.method_61329(argb), class_9848.method_61331(argb));
	}
}
