package dev.dorririx.client;

import dev.dorririx.ping.PingType;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_9848;

/**
 * Draws the radial ping wheel: a translucent panel with the ping types laid out
 * in a circle, the current selection enlarged, and the focused type's label below
 * the ring. The same diamond used for in-world pings is the item here.
 */
@Environment(EnvType.CLIENT)
public final class PingWheelRenderer {
	/** Radius of the icon ring from the wheel center, in GUI pixels. */
	public static final int ICON_RADIUS = 36;
	/** Mouse must move at least this far from center before a type is selected. */
	public static final int DEAD_ZONE = 8;

	private PingWheelRenderer() {
	}

	public static void render(class_332 graphics, class_327 font, int width, int height) {
		int centerX = width / 2;
		int centerY = height / 2;
		PingType[] types = PingType.values();
		int selected = PingInputHandler.selectedType();
		int count = types.length;

		// Translucent panel sized to sit comfortably around the icon ring.
		graphics.method_25294(centerX - 70, centerY - 70, centerX + 70, centerY + 88, 0xAA101018);

		// Center marker.
		PingHudRenderer.drawDiamond(graphics, centerX, centerY, 5, 0xFFFFFFFF);

		for (int i = 0; i < count; i++) {
			double angle = sliceAngle(i, count);
			int ix = centerX + (int) Math.round(Math.cos(angle) * ICON_RADIUS);
			int iy = centerY + (int) Math.round(Math.sin(angle) * ICON_RADIUS);
			boolean active = i == selected;
			int size = active ? 18 : 13;

			// The selected icon is larger with a white outline; the others are dimmed.
			int color = types[i].color();
			if (!active) color = PingHudRenderer.withAlpha(color, 0.7F);
			// The larger outline diamond is drawn first, and the colored diamond covers all but
			// its 1 to 2 pixel rim.
			PingHudRenderer.drawDiamond(graphics, ix, iy, size + (active ? 2 : 1), active ? 0xFFFFFFFF : 0x66000000);
			PingHudRenderer.drawDiamond(graphics, ix, iy, size, color);

			String glyph = String.valueOf(types[i].glyph());
			graphics.method_51433(font, glyph, ix - font.method_1727(glyph) / 2, iy - 4, 0xFFFFFFFF, true);
		}

		// Label below the ring: name of the focused type.
		class_2561 label = types[class_3532.method_15340(selected, 0, types.length - 1)].displayName();
		graphics.method_51439(font, label, centerX - font.method_27525(label) / 2, centerY + 58, 0xFFFFFFFF, true);

		class_2561 hint = class_2561.method_43471("dorririx.wheel.hint");
		graphics.method_51439(font, hint, centerX - font.method_27525(hint) / 2, centerY + 70, class_9848.method_61324(180, 200, 200, 200), false);
	}

	/** Angle (radians) of slice {@code index} — slice 0 points up, clockwise. */
	public static double sliceAngle(int index, int count) {
		// With 4 types, slice 0 is at −90° (up) and slice 1 at 0° (right). Screen y grows
		// downward, so increasing angle runs clockwise.
		return -Math.PI / 2 + (Math.PI * 2 * index) / count;
	}

	/**
	 * Resolves the selected slice from a mouse offset relative to the wheel center,
	 * or -1 when the cursor is still inside the dead zone near the center.
	 */
	public static int indexFromMouse(double dx, double dy, int count) {
		if (dx * dx + dy * dy < DEAD_ZONE * DEAD_ZONE) return -1;
		double angle = Math.atan2(dy, dx); // 0 = right, clockwise (screen space)
		double step = Math.PI * 2 / count;
		// atan2 spans −π to π, so after this shift and the wrap, relative lies in [0, 2π + step / 2).
		double relative = angle + Math.PI / 2 + step / 2; // 0 = half a slice before up
		while (relative < 0) relative += Math.PI * 2;
		// Each slice is centred on its icon, half a step either side. With 4 slices, a cursor to
		// the right gives index 1. The % count folds values of 2π and above back to 0.
		int index = (int) Math.floor(relative / step) % count;
		if (index < 0) index += count;
		return index;
	}
}
