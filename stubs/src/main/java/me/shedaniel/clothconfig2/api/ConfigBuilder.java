// Stand-in for Cloth Config's ConfigBuilder.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.minecraft.class_2561;
import net.minecraft.class_437;

/**
 * Collects the title, parent screen, saving runnable and categories, then build() hands them to a
 * ClothConfigScreen; getOrCreateCategory reuses a category whose displayed text matches.
 */
public final class ConfigBuilder {
    private class_437 parent;
    private class_2561 title = class_2561.method_43470("Config");
    private Runnable savingRunnable = () -> {};
    private final List<ConfigCategory> categories = new ArrayList<>();

    private ConfigBuilder() {}

    public static ConfigBuilder create() { return new ConfigBuilder(); }

    public ConfigBuilder setParentScreen(class_437 parent) {
        this.parent = parent;
        return this;
    }

    public ConfigBuilder setTitle(class_2561 title) {
        this.title = title;
        return this;
    }

    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) {
        this.savingRunnable = savingRunnable;
        return this;
    }

    public ConfigCategory getOrCreateCategory(class_2561 name) {
        for (ConfigCategory c : categories) if (c.getCategoryKey().getString().equals(name.getString())) return c;
        ConfigCategory created = new ConfigCategory(name);
        categories.add(created);
        return created;
    }

    public ConfigEntryBuilder entryBuilder() { return new ConfigEntryBuilder(); }

    public class_437 build() { return new ClothConfigScreen(title, parent, categories, savingRunnable); }
}
