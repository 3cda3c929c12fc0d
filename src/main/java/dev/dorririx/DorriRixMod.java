/*
 * Registers one custom sound event, named death_custom under the mod's namespace, when the mod
 * initializes, then starts the networking setup. The id helper builds identifiers in the mod's
 * namespace. The client death-sound code plays files under this sound event.
 */
package dev.dorririx;

import dev.dorririx.network.DorriRixNetworking;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DorriRixMod implements ModInitializer {
    public static final String MOD_ID = "dorririx";
    public static final Logger LOGGER = LoggerFactory.getLogger("Team Utils");

    public static final class_2960 DEATH_CUSTOM_ID = id("death_custom");
    public static final class_3414 DEATH_CUSTOM = class_3414.method_47908(DEATH_CUSTOM_ID);

    @Override
    public void onInitialize() {
        // The sound must be in the registry before any sound instance refers to DEATH_CUSTOM.
        class_2378.method_10230(class_7923.field_41172, DEATH_CUSTOM_ID, DEATH_CUSTOM);
        DorriRixNetworking.register();
    }

    public static class_2960 id(String path) { return class_2960.method_60655(MOD_ID, path); }
}
