// Stand-in for Minecraft's Mouse (class_312): the cursor (in GUI pixels) and the game's own bodies of
// onCursorPos, updateMouse (cursor movement turns the player's view while no screen is open),
// onMouseScroll (hotbar) and onMouseButton (clicks reach the open screen). Where the mod's mixins inject
// (at HEAD of updateMouse, onMouseScroll and onMouseButton, at TAIL of onCursorPos), the handler runs
// there, as woven code would. It extends the mixin class, as woven code holds the mixin's members, so the
// handlers run with the Mouse itself as `this`.
package net.minecraft;

import dev.dorririx.client.mixin.MouseHandlerMixin;

import net.fabricmc.loader.impl.MixinWeaver;

public class class_312 extends MouseHandlerMixin {
    private final class_310 field_1779;
    private double x, y, field_1789, field_1787;

    public class_312(class_310 client) { this.field_1779 = client; }

    public void method_1600(long window, double x, double y) {
        if (field_1779.field_1755 == null) {
            field_1789 += x - this.x;
            field_1787 += y - this.y;
        }
        this.x = x;
        this.y = y;
        MixinWeaver.injectTail(this, "method_1600", window, x, y);
    }

    public void method_1606(double timeDelta) {
        if (MixinWeaver.injectHead(this, "method_1606", timeDelta)) return;
        class_1657 p = field_1779.field_1724;
        if (p != null && field_1779.field_1755 == null) {
            p.yaw += (float) (field_1789 * 0.15);
            p.pitch = class_3532.method_15363(p.pitch + (float) (field_1787 * 0.15), -90f, 90f);
        }
        field_1789 = 0;
        field_1787 = 0;
    }

    public void method_1598(long window, double horizontal, double vertical) {
        if (MixinWeaver.injectHead(this, "method_1598", window, horizontal, vertical)) return;
        class_1657 p = field_1779.field_1724;
        if (field_1779.field_1755 == null && p != null && vertical != 0) {
            p.selectedSlot = Math.floorMod(p.selectedSlot - (int) Math.signum(vertical), 9);
        }
    }

    public void method_1601(long window, class_11910 input, int action) {
        if (MixinWeaver.injectHead(this, "method_1601", window, input, action)) return;
        class_437 screen = field_1779.field_1755;
        class_1041 w = field_1779.method_22683();
        if (screen != null && action == 1) screen.method_25402(method_68879(w), method_68883(w), input.comp_4801());
    }

    public double method_68879(class_1041 window) { return x; }
    public double method_68883(class_1041 window) { return y; }
}
