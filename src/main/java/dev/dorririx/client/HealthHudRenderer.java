/*
 * Lays out and draws a movable HUD panel listing each group member's head, name, hearts and
 * optional gear, taken from the GroupHealth snapshot. render first measures every member row in
 * unscaled pixels, then places the scaled panel from the config's percentage anchors and stores
 * its on-screen bounds in static fields. beginDrag hit-tests against those stored bounds, so no
 * press can start a drag before a render has run. dragTo rewrites the config anchors while
 * dragging, and endDrag saves the config once when the drag ends. Gear for the local player is
 * read live unless they are spectating, and spectators are drawn with zero health.
 */
package dev.dorririx.client;

import com.mojang.authlib.GameProfile;

import dev.dorririx.config.DorriRixConfig;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_408;
import net.minecraft.class_640;
import net.minecraft.class_7532;
import net.minecraft.class_8685;
import net.minecraft.class_9779;

/**
 * Draws the group health/loadout panel on the HUD from {@link GroupHealth}'s
 * entries. {@link #render} draws the panel; {@link #beginDrag}/{@link #dragTo}/
 * {@link #endDrag} let the user move it by mouse.
 */
@Environment(EnvType.CLIENT)
public final class HealthHudRenderer {
    /**
     * Inner margin in logical pixels, used on the left and top and after the heart row.
     */
    private static final int PAD = 4;
    private static final int HEAD = 16;
    private static final int ROW = HEAD + 6;
    private static final int BG = 0x99080810;

    /** Panel bounds in GUI pixels, cached each frame for drag hit-testing. */
    private static int panelX, panelY, panelW, panelH;

    /**
     * grabX/grabY hold the cursor's offset inside the panel at press time, so the panel keeps that
     * offset instead of jumping its corner to the cursor.
     */
    private static boolean dragging;
    private static int grabX, grabY;

    private HealthHudRenderer() {}

    public static boolean isDragging() {
        return dragging;
    }

    /** Start a drag if the press lands on the panel; returns whether it did. */
    public static boolean beginDrag(double mouseX, double mouseY) {
        // Bounds are half-open. Before the first render, width and height are 0, so every press
        // falls outside.
        if (mouseX < panelX || mouseY < panelY || mouseX >= panelX + panelW || mouseY >= panelY + panelH) {
            return false;
        }
        dragging = true;
        // Example: panel at x 100 and press at 130 give grabX 30, so a later cursor at 200 places
        // the panel at 170.
        grabX = (int) mouseX - panelX;
        grabY = (int) mouseY - panelY;
        return true;
    }

    /** Move the panel to follow the cursor, clamped fully on-screen, as 0..100 % anchors. */
    public static void dragTo(double mouseX, double mouseY, int scaledW, int scaledH) {
        if (!dragging) {
            return;
        }
        // Keeps a 2 px margin from every edge. The Math.max keeps the upper bound at or above 2
        // when the panel is wider than the screen.
        int x = class_3532.method_15340((int) mouseX - grabX, 2, Math.max(2, scaledW - panelW - 2));
        int y = class_3532.method_15340((int) mouseY - grabY, 2, Math.max(2, scaledH - panelH - 2));
        DorriRixConfig config = DorriRixConfig.get();
        // Stored as a whole percent of the screen, so x 240 on a 480-wide screen becomes 50.
        // render re-derives and re-clamps the pixel position from it.
        config.hpHudX = class_3532.method_15340(Math.round(100f * x / Math.max(1, scaledW)), 0, 100);
        config.hpHudY = class_3532.method_15340(Math.round(100f * y / Math.max(1, scaledH)), 0, 100);
    }

    public static void endDrag() {
        // Saves only once per drag rather than on every move.
        if (dragging) {
            dragging = false;
            DorriRixConfig.get().save();
        }
    }

    public static void render(class_332 graphics, class_9779 deltaTracker) {
        class_310 minecraft = class_310.method_1551();
        DorriRixConfig config = DorriRixConfig.get();
        // Returns before the bounds are updated, so hit-testing keeps the bounds from the last
        // drawn frame.
        if (!config.showHpHud || minecraft.field_1724 == null || minecraft.field_1690.field_1842
                || !VoiceGroups.inGroup()) {
            return;
        }
        List<GroupHealth.Entry> members = GroupHealth.snapshot(minecraft.field_1724.method_5667(),
                config.showSelfInHud);
        if (members.isEmpty()) {
            return;
        }
        class_327 font = minecraft.field_1772;
        boolean hardcore = minecraft.field_1687 != null && minecraft.field_1687.method_28104().method_152();
        boolean twoRows = config.hudRows >= 2;
        // Scale is held within 0.5 to 1.5.
        float scale = (float) class_3532.method_15350(config.hudScale, 0.5, 1.5);

        // Measure the whole column in logical (pre-scale) pixels.
        int logicalW = 0, logicalH = PAD;
        // Row heights are kept so the draw loop below uses exactly the heights that were measured.
        int[] memberHeights = new int[members.size()];
        for (int i = 0; i < members.size(); i++) {
            GroupHealth.Entry member = members.get(i);
            HudLoadout.Loadout loadout = loadoutOf(minecraft, member);
            int slots = heartSlots(member.maxHealth(), displayAbsorption(minecraft, member));
            // Ten hearts per row. Example: max health 20 and absorption 4 give 12 slots, 2 rows
            // and a head block of max(18, 20) = 20.
            int heartRows = Math.max(1, (slots + 9) / 10);
            int headH = Math.max(18, heartRows * 9 + 2);
            int gearW = gearWidth(config, loadout);
            // 24 matches the draw loop's start of the name: PAD plus the 16 px head plus a 4 px
            // gap. Name width is capped at 80 like ellipsize.
            int nameW = 24 + Math.min(80, font.method_1727(member.name()));
            // Mirrors the x advances in the draw loop: the name, a 6 px gap, the heart row and the
            // trailing pad.
            int rowW = nameW + 6 + heartRowWidth(slots) + PAD;
            int height;
            int width;
            if (twoRows && gearW > 0) {
                // Gear moves to an 18 px line under the name, and the row is as wide as the wider
                // of the two lines.
                height = headH + 18; // second row for the gear
                width = Math.max(rowW, 24 + gearW + PAD);
            } else {
                height = !twoRows ? Math.max(headH, 18) : headH;
                width = rowW + gearW; // single row: gear inline after the hearts
            }
            memberHeights[i] = height;
            logicalH += height;
            logicalW = Math.max(logicalW, width);
        }
        // Bottom margin below the last member.
        logicalH += 2;

        int guiW = graphics.method_51421(), guiH = graphics.method_51443();
        // On-screen size after scaling, never below 8 px.
        int visW = Math.max(8, Math.round(logicalW * scale));
        int visH = Math.max(8, Math.round(logicalH * scale));
        // Anchor is the panel's top-left corner as a % of the screen (clamped on-screen).
        panelX = class_3532.method_15340(Math.round((float) guiW * config.hpHudX / 100f), 2,
                Math.max(2, guiW - visW - 2));
        panelY = class_3532.method_15340(Math.round((float) guiH * config.hpHudY / 100f), 2,
                Math.max(2, guiH - visH - 2));
        // Stored in screen pixels after scaling, which is what beginDrag compares raw mouse
        // coordinates against.
        panelW = visW;
        panelH = visH;

        // Translate, then scale, so all drawing below uses logical coordinates from 0,0. The
        // popMatrix after the loop must pair with this push.
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(panelX, panelY);
        graphics.method_51448().scale(scale, scale);
        // hudBgAlpha is a percent turned into an alpha byte over black. Example: 50 gives
        // round(127.5) = 128.
        int bg = (Math.max(0, Math.min(255, Math.round(config.hudBgAlpha * 2.55F))) << 24);
        graphics.method_25294(0, 0, logicalW, logicalH, bg);
        int rowY = PAD;
        for (int i = 0; i < members.size(); i++) {
            GroupHealth.Entry member = members.get(i);
            HudLoadout.Loadout loadout = loadoutOf(minecraft, member);
            int x = PAD;
            drawHead(graphics, minecraft, member.id(), member.name(), x, rowY);
            x += HEAD + 4;
            String name = ellipsize(font, member.name(), 80);
            graphics.method_51433(font, name, x, rowY + 4, 0xFFFFFFFF, true);
            x += font.method_1727(name) + 6;
            drawHearts(graphics, x, rowY + 4, displayHealth(minecraft, member), member.maxHealth(),
                    displayAbsorption(minecraft, member), hardcore);
            // Advances by the same heart width that was measured, so the gear lands where the
            // layout reserved space.
            x += heartRowWidth(heartSlots(member.maxHealth(), displayAbsorption(minecraft, member))) + PAD;
            // In two-row mode, gear sits in the bottom 18 px of the member block, so height 38
            // gives rowY + 20. Otherwise gear is centred on the head, so height 18 gives rowY + 1.
            int gearY = twoRows ? rowY + Math.max(18, memberHeights[i] - 18)
                    : rowY + Math.max(0, (memberHeights[i] - HEAD) / 2);
            // 24 lines the gear up with the name column.
            int gearX = twoRows ? 24 : x; // below, aligned with the name, or inline
            drawGear(graphics, font, minecraft, member, loadout, config, gearX, gearY);
            rowY += memberHeights[i];
        }
        graphics.method_51448().popMatrix();

        // While chat is open, hint that the panel can be moved.
        if (minecraft.field_1755 instanceof class_408) {
            // Drawn after the pop, so it is in unscaled screen pixels just below the panel.
            class_2561 hint = class_2561.method_43471("dorririx.hud.move_hint");
            graphics.method_51439(font, hint, panelX, panelY + panelH + 2, 0xFFAAAAAA, false);
        }
    }

    /** Truncate a name to roughly {@code maxPx} pixels, adding an ellipsis. */
    private static String ellipsize(class_327 font, String name, int maxPx) {
        if (font.method_1727(name) <= maxPx) {
            return name;
        }
        // Trims one character at a time until the name plus ".." fits, keeping at least two
        // characters. The result can still exceed maxPx for very wide glyphs.
        while (name.length() > 2 && font.method_1727(name + "..") > maxPx) {
            name = name.substring(0, name.length() - 1);
        }
        return name + "..";
    }

    /**
     * Reserves space by config alone, 18 px per slot (up to 126), whatever the loadout holds.
     * drawItem skips empty stacks, so drawn gear can be narrower.
     */
    private static int gearWidth(DorriRixConfig config, HudLoadout.Loadout loadout) {
        int width = 0;
        if (config.showHeldItem) width += 18;
        if (config.showArmor) width += 18 * 4;
        if (config.showItemCounters) width += 18 * 2;
        return width;
    }

    /**
     * Each drawItem returns the next x, so the items pack left to right with empty ones leaving no
     * gap.
     */
    private static void drawGear(class_332 graphics, class_327 font, class_310 minecraft,
            GroupHealth.Entry member, HudLoadout.Loadout loadout,
            DorriRixConfig config, int x, int y) {
        // For the local player outside spectator mode, live equipment and inventory are read
        // directly instead of the broadcast loadout.
        boolean self = minecraft.field_1724 != null && minecraft.field_1724.method_5667().equals(member.id())
                && !minecraft.field_1724.method_7325();
        if (config.showHeldItem) {
            class_1799 held =
                    self && minecraft.field_1724 != null
                            ? minecraft.field_1724.method_6047()
                            : HudLoadout.stack(loadout.hand());
            x = drawItem(graphics, font, minecraft, held, x, y, held.method_7947());
        }
        if (config.showArmor) {
            if (self && minecraft.field_1724 != null) {
                x = drawItem(graphics, font, minecraft, minecraft.field_1724.method_6118(class_1304.field_6169), x, y, 1);
                x = drawItem(graphics, font, minecraft, minecraft.field_1724.method_6118(class_1304.field_6174), x, y, 1);
                x = drawItem(graphics, font, minecraft, minecraft.field_1724.method_6118(class_1304.field_6172), x, y, 1);
                x = drawItem(graphics, font, minecraft, minecraft.field_1724.method_6118(class_1304.field_6166), x, y, 1);
            } else {
                x = drawItem(graphics, font, minecraft, HudLoadout.stack(loadout.helmet()), x, y, 1);
                x = drawItem(graphics, font, minecraft, HudLoadout.stack(loadout.chest()), x, y, 1);
                x = drawItem(graphics, font, minecraft, HudLoadout.stack(loadout.legs()), x, y, 1);
                x = drawItem(graphics, font, minecraft, HudLoadout.stack(loadout.boots()), x, y, 1);
            }
        }
        if (config.showItemCounters) {
            // The same two item types that HudLoadout.from counts into the bag.
            class_1792[] counters = {class_1802.field_8463, class_1802.field_8288};
            for (class_1792 item : counters) {
                // The local player is counted from the live inventory, while others use the sum of
                // the matching bag slots.
                int count = self && minecraft.field_1724 != null
                        ? HudLoadout.countIn(minecraft.field_1724.method_31548(), item)
                        : HudLoadout.countOf(loadout, item);
                // The count goes to the overlay, so a zero count is shown as 0 rather than hiding
                // the icon.
                x = drawItem(graphics, font, minecraft, new class_1799(item), x, y, count);
            }
        }
    }

    /** Your own live gear if this member is you and not spectating, otherwise the broadcast loadout. */
    private static HudLoadout.Loadout loadoutOf(class_310 minecraft, GroupHealth.Entry member) {
        // Same self test as drawGear, so the measured width and the drawn gear use the same
        // source.
        if (minecraft.field_1724 != null && minecraft.field_1724.method_5667().equals(member.id())
                && !minecraft.field_1724.method_7325()) {
            return HudLoadout.from(minecraft.field_1724);
        }
        // A missing loadout becomes EMPTY, so callers never null-check.
        return member.loadout() == null ? HudLoadout.Loadout.EMPTY : member.loadout();
    }

    private static int drawItem(class_332 graphics, class_327 font, class_310 minecraft,
            class_1799 stack, int x, int y, int count) {
        // Returns x unchanged so an empty slot takes no space.
        if (stack == null || stack.method_7960()) {
            return x;
        }
        if (minecraft.field_1724 != null) {
            graphics.method_51423(minecraft.field_1724, stack, x, y, 0);
        } else {
            graphics.method_51427(stack, x, y);
        }
        // A count of exactly 1 gets no overlay text. Every other value, including 0, is printed.
        String overlay = count != 1 ? String.valueOf(count) : "";
        graphics.method_51432(font, stack, x, y, overlay.isEmpty() ? null : overlay);
        return x + 18;
    }

    private static float displayHealth(class_310 minecraft, GroupHealth.Entry member) {
        // Used in both measuring and drawing, so a spectator's row loses its absorption hearts in
        // both places alike.
        return isSpectator(minecraft, member.id()) ? 0f : member.health();
    }

    private static float displayAbsorption(class_310 minecraft, GroupHealth.Entry member) {
        return isSpectator(minecraft, member.id()) ? 0f : member.absorption();
    }

    /** Whether this member should read as dead because they're in spectator mode. */
    private static boolean isSpectator(class_310 minecraft, UUID id) {
        // Checks three sources in turn: the local player, the world's player entity, then the
        // tab-list game mode. Only the last source can decide false while a connection exists.
        if (minecraft.field_1724 != null && minecraft.field_1724.method_5667().equals(id)
                && minecraft.field_1724.method_7325()) {
            return true;
        }
        if (minecraft.field_1687 != null) {
            class_1657 player = minecraft.field_1687.method_18470(id);
            if (player != null && player.method_7325()) {
                return true;
            }
        }
        if (minecraft.method_1562() != null) {
            class_640 info =
                    minecraft.method_1562().method_2871(id);
            return info != null && info.method_2958() == class_1934.field_9219;
        }
        return false;
    }

    private static void drawHead(class_332 graphics, class_310 minecraft, UUID id,
            String name, int x, int y) {
        // Drawn at the HEAD size of 16 px.
        class_7532.method_52722(graphics, resolveSkin(minecraft, id, name), x, y, HEAD);
    }

    /** Tab list entry first (by UUID, then by name), else the live player, else a lookup by profile. */
    private static class_8685 resolveSkin(class_310 minecraft, UUID id, String name) {
        if (minecraft.method_1562() != null) {
            class_640 info =
                    minecraft.method_1562().method_2871(id);
            // The name lookup covers members whose UUID has no tab entry but whose name does.
            if (info == null && name != null && !name.isBlank()) {
                info = minecraft.method_1562().method_73471(name);
            }
            if (info != null) {
                return info.method_52810();
            }
        }
        // Without a tab entry, the skin comes from the profile of the local player or a loaded
        // player. The last resort builds a profile from the UUID and name, with an empty string
        // for a null name.
        if (minecraft.field_1724 != null && minecraft.field_1724.method_5667().equals(id)) {
            return minecraft.method_1582().method_73544(minecraft.field_1724.method_7334(), false)
                    .get();
        }
        if (minecraft.field_1687 != null) {
            class_1657 player = minecraft.field_1687.method_18470(id);
            if (player != null) {
                return minecraft.method_1582().method_73544(player.method_7334(), false)
                        .get();
            }
        }
        return minecraft.method_1582()
                .method_73544(new GameProfile(id, name == null ? "" : name), false)
                .get();
    }

    /** Total heart slots (2 HP each) across the member's health + absorption. */
    private static int heartSlots(float maxHealth, float absorption) {
        // Example: max health 20 and absorption 4 give 10 + 2 = 12 slots.
        return class_3532.method_15386(maxHealth / 2f) + class_3532.method_15386(absorption / 2f);
    }

    private static int heartRowWidth(int slots) {
        // One to ten hearts per row on an 8 px step, plus 1 for the last 9 px sprite. So 12 slots
        // give 81, and 0 slots give 9.
        int perRow = Math.min(10, Math.max(1, slots));
        return perRow * 8 + 1;
    }

    /**
     * Draw containers, health and absorption hearts from the member's values,
     * ten per row, last heart first.
     */
    private static void drawHearts(class_332 graphics, int x, int y, float health,
            float maxHealth, float absorption, boolean hardcore) {
        int hp = class_3532.method_15386(health);
        // Max is at least 2, so at least one container is always drawn. Example: health 15, max
        // 20, absorption 4 give hp 15, 10 containers, 2 gold, total 12 and hpCap 20.
        int max = Math.max(2, class_3532.method_15386(maxHealth));
        int abs = class_3532.method_15386(absorption);
        int containers = class_3532.method_15386(max / 2f);
        int gold = class_3532.method_15386(abs / 2f);
        int total = containers + gold;
        int hpCap = containers * 2;
        // Sprites are 9 px wide on an 8 px step, so neighbours overlap by one pixel. Going from
        // the last index means lower-index hearts end up on top.
        for (int i = total - 1; i >= 0; i--) {
            int col = i % 10, row = i / 10;
            int hx = x + col * 8, hy = y + row * 9;
            blitHeart(graphics, "hud/heart/container", hx, hy, hardcore);
            // value is the HP this heart starts at. Example: i 7 gives 14, and with hp 15 the
            // check 14 + 1 == 15 picks a half heart.
            int value = i * 2;
            if (i >= containers) {
                // Gold hearts count from the end of the containers. With abs 4, i 10 gives goldHp
                // 0 and i 11 gives 2, and both are full because neither plus 1 equals 4.
                int goldHp = value - hpCap;
                if (goldHp < abs) {
                    boolean half = goldHp + 1 == abs;
                    blitHeart(graphics, half ? "hud/heart/absorbing_half" : "hud/heart/absorbing_full",
                            hx, hy, hardcore);
                }
            } else if (value < hp) {
                boolean half = value + 1 == hp;
                blitHeart(graphics, half ? "hud/heart/half" : "hud/heart/full", hx, hy, hardcore);
            }
        }
    }

    private static void blitHeart(class_332 graphics, String path, int x, int y, boolean hardcore) {
        // Swaps each sprite for its hardcore variant. Any other path, including the container,
        // falls to the default branch.
        String sprite = switch (path) {
            case "hud/heart/full" -> hardcore ? "hud/heart/hardcore_full" : path;
            case "hud/heart/half" -> hardcore ? "hud/heart/hardcore_half" : path;
            case "hud/heart/absorbing_full" -> hardcore ? "hud/heart/absorbing_hardcore_full" : path;
            case "hud/heart/absorbing_half" -> hardcore ? "hud/heart/absorbing_hardcore_half" : path;
            default -> hardcore ? "hud/heart/container_hardcore" : path;
        };
        // Every heart is drawn as a 9 by 9 sprite.
        graphics.method_52706(class_10799.field_56883,
                class_2960.method_60656(sprite), x, y, 9, 9);
    }
}
