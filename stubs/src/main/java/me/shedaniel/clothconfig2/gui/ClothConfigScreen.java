// Stand-in for Cloth Config's config screen: lists its categories' entries with their values. set() changes
// an entry by its translation key; save() refuses while an entry lies outside its bounds, else hands each
// entry's value to its save consumer and runs the saving runnable.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ClothConfigScreen extends class_437 {
    private final class_437 parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(class_2561 title, class_437 parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> categories() { return categories; }

    public AbstractConfigListEntry<?> entry(String key) {
        for (ConfigCategory c : categories) {
            for (AbstractConfigListEntry<?> e : c.entries()) if (key.equals(e.key())) return e;
        }
        return null;
    }

    public boolean set(String key, String value) {
        AbstractConfigListEntry<?> e = entry(key);
        boolean ok = e != null && e.setText(value);
        System.out.println(ok ? "config: " + key + " = " + e.getValue() : "config: cannot set " + key + " to " + value);
        return ok;
    }

    public boolean save() {
        for (ConfigCategory c : categories) {
            for (AbstractConfigListEntry<?> e : c.entries()) {
                if (e.error() != null) {
                    System.out.println("config: not saved, " + e.getFieldName().getString() + " " + e.error());
                    return false;
                }
            }
        }
        categories.forEach(c -> c.entries().forEach(AbstractConfigListEntry::save));
        savingRunnable.run();
        System.out.println("config: saved");
        return true;
    }

    @Override
    public void method_25419() { field_22787.method_1507(parent); }

    /**
     * Draws only the title and one text line per category and entry, with no editable widgets,
     * unlike Cloth Config's interactive screen.
     */
    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        super.method_25394(g, mouseX, mouseY, delta);
        g.method_27534(field_22793, field_22785, field_22789 / 2, 6, 0xFFFFFFFF);
        int y = 20;
        for (ConfigCategory c : categories) {
            g.method_51439(field_22793, c.getCategoryKey(), 10, y, 0xFFFFFF55, true);
            y += 10;
            for (AbstractConfigListEntry<?> e : c.entries()) {
                int color = e.error() == null ? 0xFFFFFFFF : 0xFFFF5555;
                g.method_51433(field_22793, e.getFieldName().getString() + ": " + e.getValue(), 16, y, color, false);
                y += 9;
            }
        }
    }
}
