/*
 * Screen with a centred panel holding a group-type toggle, name and password fields and a Done
 * button. Init loads the widgets from DorriRixConfig; closing saves them and returns to the parent
 * screen.
 */
package dev.dorririx.client;

import dev.dorririx.config.DorriRixConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Edits the saved auto-group settings. Values reach DorriRixConfig only when the screen closes.
 */
@Environment(EnvType.CLIENT)
public class AutoGroupScreen extends class_437 {
    /**
     * Panel size in pixels.
     */
    private static final int PANEL_W = 280, PANEL_H = 168;
    /**
     * ARGB text colours, fully opaque: one for the title and typed text, one for labels and hints.
     */
    private static final int TEXT = 0xFFF2F4F8, MUTED = 0xFFD0D4DC;

    private final class_437 parent;
    private class_342 nameBox;
    private class_342 passwordBox;
    /**
     * Local copy of the toggle, written to the config only by saveFields.
     */
    private boolean isolated;
    private int panelX, panelY;

    public AutoGroupScreen(class_437 parent) {
        super(class_2561.method_43471("dorririx.autogroup.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        DorriRixConfig cfg = DorriRixConfig.get();
        this.isolated = cfg.autoGroupIsolated;
        this.panelX = (field_22789 - PANEL_W) / 2;
        // Top is clamped to 8 px, e.g. height 150 gives (150-168)/2 = -9, so 8, keeping the title
        // visible.
        this.panelY = Math.max(8, (field_22790 - PANEL_H) / 2);

        int x = panelX + 16;
        int w = PANEL_W - 32;

        // Each press flips the local flag and relabels the button to match.
        this.method_37063(class_4185.method_46430(typeLabel(), b -> {
            isolated = !isolated;
            b.method_25355(typeLabel());
        }).method_46434(x, panelY + 36, w, 20).method_46431());

        nameBox = new class_342(this.field_22793, x, panelY + 72, w, 20,
                class_2561.method_43471("dorririx.autogroup.name"));
        // The name holds at most 24 characters and the password 32.
        nameBox.method_1880(24);
        nameBox.method_47404(class_2561.method_43471("dorririx.autogroup.name"));
        nameBox.method_1868(TEXT);
        nameBox.method_1860(MUTED);
        // A null or blank saved name shows as Friends.
        nameBox.method_1852(blankToFriends(cfg.autoGroupName));
        this.method_37063(nameBox);

        passwordBox = new class_342(this.field_22793, x, panelY + 108, w, 20,
                class_2561.method_43471("dorririx.autogroup.password"));
        passwordBox.method_1880(32);
        passwordBox.method_47404(class_2561.method_43471("dorririx.autogroup.password"));
        passwordBox.method_1868(TEXT);
        passwordBox.method_1860(MUTED);
        passwordBox.method_1852(cfg.autoGroupPassword == null ? "" : cfg.autoGroupPassword);
        this.method_37063(passwordBox);

        // Done goes through method_25419, so it saves the same way any other close does.
        this.method_37063(class_4185.method_46430(class_2561.method_43471("gui.done"), button -> method_25419())
                .method_46434(field_22789 / 2 - 50, panelY + PANEL_H - 28, 100, 20).method_46431());
    }

    private class_2561 typeLabel() {
        return class_2561.method_43471(isolated ? "dorririx.autogroup.type.isolated"
                : "dorririx.autogroup.type.normal");
    }

    private void saveFields() {
        // Returns early if init has not run, so there are no widgets to read.
        if (nameBox == null) return;
        DorriRixConfig cfg = DorriRixConfig.get();
        // A blank name is stored as Friends and anything else is trimmed; the password is stored
        // as typed.
        cfg.autoGroupName = blankToFriends(nameBox.method_1882());
        cfg.autoGroupPassword = passwordBox.method_1882() == null ? "" : passwordBox.method_1882();
        cfg.autoGroupIsolated = isolated;
        // Every save also turns autoGroupEnabled off.
        cfg.autoGroupEnabled = false;
        cfg.save();
    }

    private static String blankToFriends(String value) {
        return value == null || value.isBlank() ? "Friends" : value.trim();
    }

    @Override
    public void method_25419() {
        saveFields();
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        // Only a translucent black rectangle over the panel area is drawn as the background.
        g.method_25294(panelX, panelY, panelX + PANEL_W, panelY + PANEL_H, 0x99000000);
    }

    /**
     * Left empty, so the base class draws nothing here.
     */
    @Override
    public void method_57734(class_332 g) {}

    @Override
    public void method_52752(class_332 g) {}

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Widgets are drawn first, then the title and labels on top, each label 12 px above its
        // widget (24/36, 60/72, 96/108).
        super.method_25394(g, mouseX, mouseY, delta);
        g.method_27534(this.field_22793, this.field_22785, field_22789 / 2, panelY + 12, TEXT);
        g.method_51439(this.field_22793, class_2561.method_43471("dorririx.autogroup.type"), panelX + 16, panelY + 24, MUTED, false);
        g.method_51439(this.field_22793, class_2561.method_43471("dorririx.autogroup.name"), panelX + 16, panelY + 60, MUTED, false);
        g.method_51439(this.field_22793, class_2561.method_43471("dorririx.autogroup.password"), panelX + 16, panelY + 96, MUTED, false);
    }

    @Override public boolean method_25421() { return false; }
}
