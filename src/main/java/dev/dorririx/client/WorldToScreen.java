package dev.dorririx.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * World to screen projection computed directly from the camera state.
 */
@Environment(EnvType.CLIENT)
public final class WorldToScreen {
    private WorldToScreen() {}

    /**
     * Projects a world position into screen pixels.
     *
     * @return true always; {@code out[2]} is 1 when the point lies in front of the camera and 0
     *         when it lies behind it.
     */
    public static boolean project(class_243 world, int width, int height, float[] out) {
        class_310 mc = class_310.method_1551();
        class_4184 cam = mc.field_1773.method_19418();
        class_243 camPos = cam.method_71156();

        // World offset from the camera, rotated into camera space (the camera looks down -z).
        Vector3f view = new Vector3f(
            (float)(world.field_1352 - camPos.field_1352),
            (float)(world.field_1351 - camPos.field_1351),
            (float)(world.field_1350 - camPos.field_1350));
        Quaternionf inverse = new Quaternionf(cam.method_23767());
        inverse.conjugate();
        inverse.transform(view);

        // Points within 0.05 of the camera plane count as behind, which also keeps depth away from
        // zero in the divisions below.
        boolean inFront = (-view.z) > 0.05f;
        float depth = Math.max(0.05f, -view.z);
        // Points behind the camera are mirrored and pushed to the near depth.
        if (!inFront) {
            view.x = -view.x;
            view.y = -view.y;
            depth = 0.05f;
        }
        float fovDeg = mc.field_1690.method_41808().method_41753();
        // The FOV is applied vertically, and aspect widens x. At 70 degrees tanHalf is about 0.70.
        float tanHalf = (float)Math.tan(Math.toRadians(fovDeg) / 2.0);
        // Math.max guards against a zero height.
        float aspect = (float)width / Math.max(1, height);
        float ndcX = view.x / (depth * tanHalf * aspect);
        float ndcY = view.y / (depth * tanHalf);
        out[0] = (ndcX + 1f) * 0.5f * width;
        // Screen y grows downward, so NDC y is flipped. NDC (0,0) lands at (width/2, height/2).
        out[1] = (1f - ndcY) * 0.5f * height;
        out[2] = inFront ? 1f : 0f;
        return true;
    }
}
