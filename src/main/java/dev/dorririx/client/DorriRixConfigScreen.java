/*
 * Builds the Cloth Config settings screen over the shared DorriRixConfig instance. create uses the
 * current config values as each entry's starting value, and each entry's save consumer writes the
 * edited value back into that same object. The saving runnable then persists it. Entries are split
 * into a general tab and a HUD tab and appear in the order they are added. DorriRixClient opens
 * the screen with a null parent when the config key is pressed and no other screen is showing.
 */
package dev.dorririx.client;

import dev.dorririx.config.DorriRixConfig;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Cloth Config screen with settings for DorriRix.
 */
@Environment(EnvType.CLIENT)
public final class DorriRixConfigScreen {

    /**
     * The private constructor leaves the static factory as the only way in.
     */
    private DorriRixConfigScreen() {}

    /**
     * Returns a new screen on each call; parent is the screen shown on close, so passing null
     * leaves no screen open.
     */
    public static class_437 create(class_437 parent) {
        // Edits land on this object, which other client code reads through DorriRixConfig.get(),
        // so saved values are used on the next read without reloading.
        DorriRixConfig c = DorriRixConfig.get();

        // Cloth Config runs every entry's save consumer before this runnable, so c.save writes the
        // values just edited.
        ConfigBuilder b = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(class_2561.method_43471("dorririx.config.title"))
                .setSavingRunnable(c::save);

        // Tab for ping options; a second call with the same title key would return this same
        // category.
        ConfigCategory general = b.getOrCreateCategory(class_2561.method_43471("dorririx.config.category.general"));
        // One entry builder serves both categories.
        ConfigEntryBuilder e = b.entryBuilder();

        // The default equals the maximum, so resetting this field gives the largest allowed
        // distance, 1948.
        general.addEntry(e.startDoubleField(class_2561.method_43471("dorririx.config.view_distance"),
                        c.viewDistance)
                .setMin(16)
                .setMax(1948)
                .setDefaultValue(1948)
                .setTooltip(class_2561.method_43471("dorririx.config.view_distance.tooltip"))
                .setSaveConsumer(v -> c.viewDistance = v)
                .build());

        // Whole seconds from 2 to 60, default 8; values outside the min and max are flagged by the
        // field rather than saved.
        general.addEntry(e.startIntField(class_2561.method_43471("dorririx.config.lifetime"),
                        c.lifetimeSeconds)
                .setMin(2)
                .setMax(60)
                .setDefaultValue(8)
                .setTooltip(class_2561.method_43471("dorririx.config.lifetime.tooltip"))
                .setSaveConsumer(v -> c.lifetimeSeconds = v)
                .build());

        // Range 8 to 160, default 80.
        general.addEntry(e.startDoubleField(class_2561.method_43471("dorririx.config.place_distance"),
                        c.placeDistance)
                .setMin(8)
                .setMax(160)
                .setDefaultValue(80)
                .setTooltip(class_2561.method_43471("dorririx.config.place_distance.tooltip"))
                .setSaveConsumer(v -> c.placeDistance = v)
                .build());

        // Range 1 to 32, default 6.
        general.addEntry(e.startDoubleField(class_2561.method_43471("dorririx.config.nearby_fade"),
                        c.nearbyFadeDistance)
                .setMin(1)
                .setMax(32)
                .setDefaultValue(6)
                .setTooltip(class_2561.method_43471("dorririx.config.nearby_fade.tooltip"))
                .setSaveConsumer(v -> c.nearbyFadeDistance = v)
                .build());

        // Fraction from 0.05 to 1.0, default 0.28; unlike the fields above, this entry sets no
        // tooltip.
        general.addEntry(e.startDoubleField(class_2561.method_43471("dorririx.config.nearby_alpha"),
                        c.nearbyMinAlpha)
                .setMin(0.05)
                .setMax(1.0)
                .setDefaultValue(0.28)
                .setSaveConsumer(v -> c.nearbyMinAlpha = v)
                .build());

        // Range 0.5 to 2.5, default 1.0, with no tooltip.
        general.addEntry(e.startDoubleField(class_2561.method_43471("dorririx.config.scale"),
                        c.pingScale)
                .setMin(0.5)
                .setMax(2.5)
                .setDefaultValue(1.0)
                .setSaveConsumer(v -> c.pingScale = v)
                .build());

        // Milliseconds from 80 to 800, default 220.
        general.addEntry(e.startIntField(class_2561.method_43471("dorririx.config.hold_delay"),
                        c.holdDelayMs)
                .setMin(80)
                .setMax(800)
                .setDefaultValue(220)
                .setTooltip(class_2561.method_43471("dorririx.config.hold_delay.tooltip"))
                .setSaveConsumer(v -> c.holdDelayMs = v)
                .build());

        // This toggle and the three that follow all default to true.
        general.addEntry(e.startBooleanToggle(class_2561.method_43471("dorririx.config.show_name"),
                        c.showSenderName)
                .setDefaultValue(true)
                .setSaveConsumer(v -> c.showSenderName = v)
                .build());

        general.addEntry(e.startBooleanToggle(class_2561.method_43471("dorririx.config.show_distance"),
                        c.showDistance)
                .setDefaultValue(true)
                .setSaveConsumer(v -> c.showDistance = v)
                .build());

        general.addEntry(e.startBooleanToggle(class_2561.method_43471("dorririx.config.offscreen"),
                        c.offScreenIndicators)
                .setDefaultValue(true)
                .setSaveConsumer(v -> c.offScreenIndicators = v)
                .build());

        // Both SocialActions.playPingSound and the ping receiver in DorriRixClient check
        // playSound, so turning it off silences the sound for local and received pings alike.
        general.addEntry(e.startBooleanToggle(class_2561.method_43471("dorririx.config.sound"),
                        c.playSound)
                .setDefaultValue(true)
                .setSaveConsumer(v -> c.playSound = v)
                .build());

        // Second tab, for the group health HUD; it shares the entry builder created above.
        ConfigCategory hud = b.getOrCreateCategory(class_2561.method_43471("dorririx.config.category.hud"));

        // Defaults to true like every toggle on this tab.
        hud.addEntry(e.startBooleanToggle(class_2561.method_43471("dorririx.config.show_hp"),
                        c.showHpHud)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("dorririx.config.show_hp.tooltip"))
                .setSaveConsumer(v -> c.showHpHud = v)
                .build());

        hud.addEntry(e.startBooleanToggle(class_2561.method_43471("dorririx.config.show_self"),
                        c.showSelfInHud)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("dorririx.config.show_self.tooltip"))
                .setSaveConsumer(v -> c.showSelfInHud = v)
                .build());

        hud.addEntry(e.startBooleanToggle(class_2561.method_43471("dorririx.config.show_held"),
                        c.showHeldItem)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("dorririx.config.show_held.tooltip"))
                .setSaveConsumer(v -> c.showHeldItem = v)
                .build());

        hud.addEntry(e.startBooleanToggle(class_2561.method_43471("dorririx.config.show_armor"),
                        c.showArmor)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("dorririx.config.show_armor.tooltip"))
                .setSaveConsumer(v -> c.showArmor = v)
                .build());

        hud.addEntry(e.startBooleanToggle(class_2561.method_43471("dorririx.config.show_counters"),
                        c.showItemCounters)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("dorririx.config.show_counters.tooltip"))
                .setSaveConsumer(v -> c.showItemCounters = v)
                .build());

        // The slider only allows 1 or 2, so no out-of-range row count can be entered, unlike the
        // typed fields.
        hud.addEntry(e.startIntSlider(class_2561.method_43471("dorririx.config.hud_rows"),
                        c.hudRows, 1, 2)
                .setDefaultValue(1)
                .setTooltip(class_2561.method_43471("dorririx.config.hud_rows.tooltip"))
                .setSaveConsumer(v -> c.hudRows = v)
                .build());

        // Slider from 0 to 100, default 60.
        hud.addEntry(e.startIntSlider(class_2561.method_43471("dorririx.config.hud_alpha"),
                        c.hudBgAlpha, 0, 100)
                .setDefaultValue(60)
                .setTooltip(class_2561.method_43471("dorririx.config.hud_alpha.tooltip"))
                .setSaveConsumer(v -> c.hudBgAlpha = v)
                .build());

        // Range 0.5 to 1.5, narrower than the ping scale's 0.5 to 2.5.
        hud.addEntry(e.startDoubleField(class_2561.method_43471("dorririx.config.hud_scale"),
                        c.hudScale)
                .setMin(0.5)
                .setMax(1.5)
                .setDefaultValue(1.0)
                .setTooltip(class_2561.method_43471("dorririx.config.hud_scale.tooltip"))
                .setSaveConsumer(v -> c.hudScale = v)
                .build());

        // Last entry on the HUD tab, defaulting to true.
        hud.addEntry(e.startBooleanToggle(class_2561.method_43471("dorririx.config.death_sound"),
                        c.playGroupDeathSound)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("dorririx.config.death_sound.tooltip"))
                .setSaveConsumer(v -> c.playGroupDeathSound = v)
                .build());

        // Nothing reaches the config object until the user saves from the built screen.
        return b.build();
    }
}
