package dev.dorririx.client.mixin;

import dev.dorririx.client.HealthHudRenderer;
import dev.dorririx.client.PingInputHandler;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_11910;
import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_408;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class MouseHandlerMixin {
	/**
	 * Shadowed field of the target class, used to reach the current screen and the window.
	 */
	@Shadow
	@Final
	private class_310 field_1779;
	/**
	 * Shadowed cursor deltas of the target class (x, then y): onCursorPos adds to them and
	 * updateMouse turns the view by them and zeroes them.
	 */
	@Shadow
	private double field_1789;
	@Shadow
	private double field_1787;

	// While the wheel is open, mouse movement must not rotate the player's view
	// — the cursor should stay free. The deltas are dropped too, so they do not turn the view
	// once the wheel closes.
	@Inject(method = "method_1606", at = @At("HEAD"), cancellable = true)
	private void dorririx$lockLook(double movementTime, CallbackInfo ci) {
		if (PingInputHandler.isWheelOpen()) {
			field_1789 = 0;
			field_1787 = 0;
			ci.cancel();
		}
	}

	// While the wheel is open, the scroll wheel switches ping type instead of
	// its usual action.
	@Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
	private void dorririx$cycleType(long window, double xOffset, double yOffset,
									   CallbackInfo ci) {
		if (PingInputHandler.isWheelOpen()) {
			// A positive yOffset (scroll up) steps back one type; anything else steps forward one.
			PingInputHandler.cycle(yOffset > 0 ? -1 : 1);
			ci.cancel();
		}
	}

	// HUD drag (only while the chat screen is open). A left press on the HUD
	// starts a drag and consumes the click; a left release ends it anywhere.
	@Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
	private void dorririx$hudDragButton(long window, class_11910 buttonInfo, int action, CallbackInfo ci) {
		// Only button 0 is handled; every other button passes through untouched.
		if (buttonInfo.comp_4801() != 0) return;
		if (field_1779.field_1755 instanceof class_408 chat) {
			double[] p = guiMouse();
			// Action 1 is a press and 0 a release. A press is consumed only when beginDrag accepts
			// the position, so clicks elsewhere still reach the chat screen.
			if (action == 1 && HealthHudRenderer.beginDrag(p[0], p[1])) ci.cancel();
			else if (action == 0) HealthHudRenderer.endDrag();
		} else if (action == 0) {
			HealthHudRenderer.endDrag();
		}
	}

	// Drag the HUD while the mouse moves (only while a drag is active).
	@Inject(method = "method_1600", at = @At("TAIL"))
	private void dorririx$hudDragMove(long windowHandle, double x, double y, CallbackInfo ci) {
		// Runs after the original method body. The screen's two size fields are passed to dragTo
		// as bounds.
		if (!HealthHudRenderer.isDragging() || !(field_1779.field_1755 instanceof class_408 chat)) return;
		class_1041 window = field_1779.method_22683();
		class_312 handler = (class_312) (Object) this;
		HealthHudRenderer.dragTo(handler.method_68879(window), handler.method_68883(window),
				chat.field_22789, chat.field_22790);
	}

	/**
	 * Cursor position as {x, y}, read with the same two calls dragTo uses.
	 */
	private double[] guiMouse() {
		class_1041 window = field_1779.method_22683();
		class_312 handler = (class_312) (Object) this;
		return new double[]{handler.method_68879(window), handler.method_68883(window)};
	}
}
