// Stand-in for Minecraft's PlayerEntity (class_1657), flattened with Entity and LivingEntity: profile,
// position and rotation, health, spectator flag, hands, equipment, a 36-slot inventory, and a raycast
// against a plain world whose ground is solid below y = 64.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

public class class_1657 {
    public static final double EYE_HEIGHT = 1.62;
    public static final double GROUND_Y = 64;

    private final GameProfile profile;
    public double x, y = GROUND_Y, z;
    public float yaw, pitch;
    public float health = 20, maxHealth = 20, absorption;
    public boolean spectator;
    public int selectedSlot;
    private final class_1661 inventory = new class_1661();
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    public class_1657(GameProfile profile) { this.profile = profile; }

    public UUID method_5667() { return profile.id(); }
    public GameProfile method_7334() { return profile; }
    public class_243 method_73189() { return new class_243(x, y, z); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_6032() { return health; }
    public float method_6063() { return maxHealth; }
    public float method_6067() { return absorption; }
    public boolean method_7325() { return spectator; }
    public class_1661 method_31548() { return inventory; }
    public class_7225.class_7874 method_56673() { return class_5455.INSTANCE; }
    public class_1799 method_6047() { return inventory.method_5438(selectedSlot); }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }

    public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) return method_6047();
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void equipStack(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) inventory.method_5447(selectedSlot, stack);
        else equipment.put(slot, stack);
    }

    /** The eye position. */
    public class_243 method_5836(float tickDelta) { return new class_243(x, y + EYE_HEIGHT, z); }

    /** The unit vector the player looks along (yaw 0 faces +z, positive pitch looks down). */
    public class_243 method_5828(float tickDelta) {
        double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
        return new class_243(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    /** Raycast from the eyes: a block hit on the ground plane, else a miss at maxDistance. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        class_243 eye = method_5836(tickDelta);
        class_243 dir = method_5828(tickDelta);
        if (eye.field_1351 <= GROUND_Y) return new class_239(eye, class_239.class_240.field_1332);
        if (dir.field_1351 < 0) {
            double t = (eye.field_1351 - GROUND_Y) / -dir.field_1351;
            if (t <= maxDistance) return new class_239(eye.method_1019(dir.method_1021(t)), class_239.class_240.field_1332);
        }
        return new class_239(eye.method_1019(dir.method_1021(maxDistance)), class_239.class_240.field_1333);
    }

    @Override public String toString() { return profile.name(); }
}
