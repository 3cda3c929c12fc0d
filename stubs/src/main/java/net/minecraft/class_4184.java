// Stand-in for Minecraft's Camera (class_4184): at the player's eyes, rotated by the player's yaw and
// pitch as the game does (looking down -z in camera space).
package net.minecraft;

import org.joml.Quaternionf;

public final class class_4184 {
    private final class_310 client;

    public class_4184(class_310 client) { this.client = client; }

    public class_243 method_71156() {
        class_1657 p = client.field_1724;
        return p == null ? new class_243(0, 0, 0) : p.method_5836(1.0f);
    }

    public Quaternionf method_23767() {
        class_1657 p = client.field_1724;
        float yaw = p == null ? 0 : p.yaw, pitch = p == null ? 0 : p.pitch;
        return new Quaternionf().rotationYXZ((float) Math.PI - (float) Math.toRadians(yaw), -(float) Math.toRadians(pitch), 0f);
    }
}
