/*
 * Renders a teammate's inventory slots as delivered by InvSync and holds the request's status. The
 * screen starts out loading, then setSlots fills it with an answer or fail marks it failed.
 * InvSync.tick calls fail while loading() still reports true after its 8-second wait, and
 * InvSync.apply passes decoded slots here only when owner() matches the sender. Closing the screen
 * calls InvSync.abandon, so later chunks for this owner are dropped.
 */
package dev.dorririx.client;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_490;

/**
 * A teammate's inventory, view-only: the contents are whatever was last
 * received. Closing the screen ends the viewing session.
 */
@Environment(EnvType.CLIENT)
public final class TeammateInventoryScreen extends class_437 {
    private static final class_2960 TEXTURE =
            class_2960.method_60656("textures/gui/container/inventory.png");

    private static final int IMAGE_W = 176;
    private static final int IMAGE_H = 166;

    private final UUID owner;

    private final String ownerName;

    private class_1799[] slots;

    /**
     * Stays true until setSlots or fail clears it, and the text under the panel depends on it.
     */
    private boolean loading;

    private boolean failed;

    private int left;

    private int top;

    public TeammateInventoryScreen(final UUID owner, final String ownerName, final class_1799[] slots,
                                   final boolean loading) {
        super(class_2561.method_43470(ownerName == null || ownerName.isBlank() ? "Inventory" : ownerName));
        this.owner = owner;
        this.ownerName = ownerName == null ? "" : ownerName;
        this.slots = slots == null ? ItemSnap.emptySlots() : slots;
        this.loading = loading;
    }

    public UUID owner() {
        return owner;
    }

    /**
     * Reports false once failed, so the watchdog in InvSync.tick calls fail only while the screen
     * is still waiting.
     */
    public boolean loading() {
        return loading && !failed;
    }

    /**
     * A null array becomes empty slots, and an answer that arrives after fail still clears the
     * failed state.
     */
    public void setSlots(final class_1799[] next) {
        this.slots = next == null ? ItemSnap.emptySlots() : next;
        this.loading = false;
        this.failed = false;
    }

    public void fail() {
        this.loading = false;
        this.failed = true;
    }

    @Override
    protected void method_25426() {
        // Centres the 176 by 166 panel; for example, a width of 400 gives left = (400 - 176) / 2 =
        // 112.
        this.left = (this.field_22789 - IMAGE_W) / 2;
        this.top = (this.field_22790 - IMAGE_H) / 2;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // Clearing InvSync's session first means no chunk can reach the screen after it has gone
        // away.
        InvSync.abandon();
        super.method_25419();
    }

    @Override
    public void method_25394(final class_332 graphics, final int mouseX, final int mouseY, final float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // The vanilla survival inventory panel.
        graphics.method_25290(class_10799.field_56883, TEXTURE, this.left, this.top, 0f, 0f,
                IMAGE_W, IMAGE_H, 256, 256);
        graphics.method_51439(this.field_22793, this.field_22785, this.left + 97, this.top + 6, 0xFF404040, false);
        String location = GroupHealth.locationLabel(owner);
        if (!location.isBlank()) {
            graphics.method_25300(this.field_22793, location, this.field_22789 / 2, this.top - 12, 0xFFE8E8E8);
        }

        class_1657 viewer = this.field_22787 != null ? this.field_22787.field_1724 : null;
        // The owner is looked up by UUID on every frame, so the model appears or disappears as the
        // teammate loads or unloads in this level.
        class_1657 live = this.field_22787 != null && this.field_22787.field_1687 != null
                ? this.field_22787.field_1687.method_18470(owner) : null;
        // Their player model, when they are loaded in this level.
        if (live != null) {
            class_490.method_2486(
                    graphics, this.left + 26, this.top + 8, this.left + 75, this.top + 78,
                    30, 0.0625f, mouseX, mouseY, live);
        } else if (viewer != null) {
            // Not loaded here: a dim placeholder instead of the model.
            graphics.method_25294(this.left + 26, this.top + 8, this.left + 75, this.top + 78, 0x33000000);
        }

        class_1799 hovered = class_1799.field_8037;
        for (int index = 0; index < ItemSnap.SLOT_COUNT; index++) {
            int[] at = slotPos(index);
            // If the slot array is shorter than SLOT_COUNT, the missing indices are drawn as
            // empty.
            class_1799 stack = index < slots.length ? slots[index] : class_1799.field_8037;
            if (!stack.method_7960()) {
                graphics.method_51423(viewer, stack, at[0], at[1], index);
                graphics.method_51431(this.field_22793, stack, at[0], at[1]);
            }
            // Empty slots still get the highlight but never a tooltip, and when slots overlap the
            // last one that matches wins.
            if (mouseX >= at[0] && mouseY >= at[1] && mouseX < at[0] + 16 && mouseY < at[1] + 16) {
                graphics.method_25294(at[0], at[1], at[0] + 16, at[1] + 16, 0x80FFFFFF);
                if (!stack.method_7960()) {
                    hovered = stack;
                }
            }
        }

        // The failed text shows only when loading is false, which fail itself guarantees.
        if (loading) {
            graphics.method_27534(this.field_22793, class_2561.method_43471("dorririx.inv.loading"),
                    this.field_22789 / 2, this.top + IMAGE_H + 8, 0xFFFFFFFF);
        } else if (failed) {
            graphics.method_27534(this.field_22793, class_2561.method_43471("dorririx.inv.failed"),
                    this.field_22789 / 2, this.top + IMAGE_H + 8, 0xFFFF5555);
        }
        if (!hovered.method_7960()) {
            graphics.method_51446(this.field_22793, hovered, mouseX, mouseY);
        }
    }

    /**
     * For example, slot 20 gives index 11, so column 2 and row 1 put it at left + 44, top + 102.
     * Any index from 36 up other than 40 follows the armor column formula, so slot 38 sits at top
     * + 44.
     */
    private int[] slotPos(final int slot) {
        if (slot < 9) {
            return new int[]{this.left + 8 + slot * 18, this.top + 142}; // hotbar
        }
        if (slot < 36) {
            int index = slot - 9; // main, three rows
            return new int[]{this.left + 8 + index % 9 * 18, this.top + 84 + index / 9 * 18};
        }
        if (slot == 40) {
            return new int[]{this.left + 77, this.top + 62}; // offhand
        }
        return new int[]{this.left + 8, this.top + 8 + (slot - 36) * 18}; // armor 36..39
    }
}
