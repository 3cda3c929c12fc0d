// Stand-in for Cloth Config's field, toggle and slider builders.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.class_2561;

public final class FieldBuilder<T> {
    private final class_2561 name;
    private final T value;
    private final Function<String, T> parser;
    private Double min, max;
    private T defaultValue;
    private class_2561[] tooltip;
    private Consumer<T> saveConsumer = v -> {};

    public FieldBuilder(class_2561 name, T value, Function<String, T> parser) {
        this.name = name;
        this.value = value;
        this.parser = parser;
    }

    public FieldBuilder<T> setMin(double min) {
        this.min = min;
        return this;
    }

    public FieldBuilder<T> setMax(double max) {
        this.max = max;
        return this;
    }

    public FieldBuilder<T> setDefaultValue(Object value) {
        this.defaultValue = parser.apply(String.valueOf(value));
        return this;
    }

    public FieldBuilder<T> setTooltip(class_2561... tooltip) {
        this.tooltip = tooltip;
        return this;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    /**
     * Drops the default value and tooltip, so entries get no reset button or hover tooltip, unlike
     * Cloth Config, which uses both.
     */
    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(name, value, parser, min, max, saveConsumer);
    }
}
