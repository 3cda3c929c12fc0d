// Stand-in for Cloth Config's config entry: a named value with optional bounds and a save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_2561;

public final class AbstractConfigListEntry<T> {
    private final class_2561 name;
    private final Function<String, T> parser;
    private final Double min, max;
    private final Consumer<T> saveConsumer;
    private T value;

    public AbstractConfigListEntry(class_2561 name, T value, Function<String, T> parser, Double min, Double max, Consumer<T> saveConsumer) {
        this.name = name;
        this.value = value;
        this.parser = parser;
        this.min = min;
        this.max = max;
        this.saveConsumer = saveConsumer;
    }

    public String key() { return name.key(); }
    public class_2561 getFieldName() { return name; }
    public T getValue() { return value; }

    /** Sets the value from text; false when the text does not parse. */
    public boolean setText(String text) {
        try {
            value = parser.apply(text.trim());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The error shown beside the entry, or null when the value is inside its bounds. */
    public String error() {
        if (!(value instanceof Number n)) return null;
        double v = n.doubleValue();
        if (min != null && v < min) return "must be at least " + min;
        if (max != null && v > max) return "must be at most " + max;
        return null;
    }

    public void save() { saveConsumer.accept(value); }
}
