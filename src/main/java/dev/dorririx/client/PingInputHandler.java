package dev.dorririx.client;

import dev.dorririx.config.DorriRixConfig;
import dev.dorririx.ping.PingType;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * The ping key: a tap places a GENERIC ping where the player looks; holding it past the hold delay
 * opens the ping wheel, and releasing places a ping of the selected type.
 */
@Environment(EnvType.CLIENT)
public final class PingInputHandler {
    /** One client tick is 50 ms, so the hold delay is measured in held ticks. */
    private static final int TICK_MS = 50;

    private static boolean down;
    private static int heldTicks;
    private static boolean wheelOpen;
    private static int selected;
    // Cursor when the wheel opened, and at the last tick, in GUI pixels.
    private static double originX, originY, lastX, lastY;

    private PingInputHandler() {}

    public static boolean isWheelOpen() {
        return wheelOpen;
    }

    /** Index of the selected PingType; GENERIC when the wheel opens. */
    public static int selectedType() {
        return selected;
    }

    /** Steps the selected type by {@code delta}, wrapping round the PingType values. */
    public static void cycle(int delta) {
        selected = Math.floorMod(selected + delta, PingType.values().length);
    }

    public static void tick(class_310 client) {
        // A press between two ticks still counts as a tap.
        boolean pressed = false;
        while (DorriRixClient.PING_KEY.method_1436()) pressed = true;
        boolean held = DorriRixClient.PING_KEY.method_1434();
        if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null) {
            down = false;
            wheelOpen = false;
            return;
        }
        class_1041 window = client.method_22683();
        double x = client.field_1729.method_68879(window);
        double y = client.field_1729.method_68883(window);
        if (!down && (held || pressed)) {
            down = true;
            heldTicks = 0;
        }
        if (!down) return;
        if (held && !wheelOpen && ++heldTicks * TICK_MS > DorriRixConfig.get().holdDelayMs) {
            wheelOpen = true;
            selected = PingType.GENERIC.ordinal();
            originX = lastX = x;
            originY = lastY = y;
        }
        // The cursor picks a type only when it moved, so a type chosen by scrolling stays put.
        if (wheelOpen && (x != lastX || y != lastY)) {
            int index = PingWheelRenderer.indexFromMouse(x - originX, y - originY, PingType.values().length);
            if (index >= 0) selected = index;
            lastX = x;
            lastY = y;
        }
        if (!held) {
            place(client, wheelOpen ? selected : PingType.GENERIC.ordinal());
            down = false;
            wheelOpen = false;
        }
    }

    /** Places a ping where the camera looks, up to placeDistance; a miss lands at that distance. */
    private static void place(class_310 client, int typeId) {
        DorriRixConfig config = DorriRixConfig.get();
        class_243 at = client.field_1724.method_5745(config.placeDistance, 1.0F, false).method_17784();
        SocialActions.sendPing(UUID.randomUUID(), typeId, at.field_1352, at.field_1351, at.field_1350,
                config.lifetimeSeconds);
    }
}
