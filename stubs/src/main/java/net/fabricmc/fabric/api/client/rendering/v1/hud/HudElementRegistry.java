// Stand-in for Fabric API's HudElementRegistry: the HUD elements in drawing order. The vanilla chat
// element draws the last chat lines.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class HudElementRegistry {
    private record Entry(class_2960 id, HudElement element) {}

    private static final List<Entry> ELEMENTS = new ArrayList<>(List.of(new Entry(VanillaHudElements.CHAT, HudElementRegistry::drawChat)));

    private HudElementRegistry() {}

    public static void attachElementBefore(class_2960 before, class_2960 id, HudElement element) {
        int at = 0;
        while (at < ELEMENTS.size() && !ELEMENTS.get(at).id().equals(before)) at++;
        ELEMENTS.add(at, new Entry(id, element));
    }

    /** Draws every element in order, as the game's HUD pass does. */
    public static void renderAll(class_332 context, class_9779 tickCounter) {
        for (Entry e : ELEMENTS) e.element().render(context, tickCounter);
    }

    private static void drawChat(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        List<String> lines = client.field_1705.method_1743().messages;
        int y = context.method_51443() - 40;
        for (int i = lines.size() - 1; i >= Math.max(0, lines.size() - 5); i--, y -= 9) {
            context.method_51433(client.field_1772, lines.get(i), 4, y, 0xFFFFFFFF, true);
        }
    }
}
