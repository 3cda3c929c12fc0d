// Stand-in for Fabric API's KeyBindingHelper: keeps the registered key bindings.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> BINDINGS = new ArrayList<>();

    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 binding) {
        BINDINGS.add(binding);
        return binding;
    }

    /** The binding with this translation key, or null. */
    public static class_304 byKey(String translationKey) {
        for (class_304 b : BINDINGS) if (b.method_1431().equals(translationKey)) return b;
        return null;
    }
}
