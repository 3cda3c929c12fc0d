/*
 * Opens the config screen by key and through modmenu, and the auto-group screen by key. It drives
 * these screens with scripted set, click and type commands. Each test then checks both the live
 * DorriRixConfig values and the JSON file at DorriRixConfig.path() that saving writes.
 */
package dev.dorririx;

import static org.junit.jupiter.api.Assertions.*;

import dev.dorririx.client.AutoGroupScreen;
import dev.dorririx.config.DorriRixConfig;

import java.nio.file.Files;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;

import org.junit.jupiter.api.Test;

class ScreensTest extends HostTest {
    private String file() throws Exception {
        // The file is read afresh on each call, so every check sees what the last save wrote.
        return Files.readString(DorriRixConfig.path());
    }

    @Test
    void rightShiftOpensConfigScreenAndSaveWritesTheFile() throws Exception {
        press("key.dorririx.config");
        assertInstanceOf(ClothConfigScreen.class, host.client.field_1755);
        run("set dorririx.config.lifetime 30", "set dorririx.config.hud_rows 2", "save");
        assertTrue(file().contains("\"lifetimeSeconds\": 30") && file().contains("\"hudRows\": 2"), file());
    }

    @Test
    void modMenuScreenRefusesOutOfRangeValues() throws Exception {
        run("modmenu");
        assertInstanceOf(ClothConfigScreen.class, host.client.field_1755);
        // 161 is out of range for the place distance, so this save is refused and the lifetime of
        // 30 set alongside it is not kept either.
        run("set dorririx.config.lifetime 30", "set dorririx.config.place_distance 161", "save");
        // 160 passes for the distance, but a HUD alpha of 101 fails, so this whole save is refused
        // too and the values 8 and 80 remain.
        run("set dorririx.config.place_distance 160", "set dorririx.config.hud_alpha 101", "save");
        assertEquals(8, DorriRixConfig.get().lifetimeSeconds);
        assertEquals(80.0, DorriRixConfig.get().placeDistance);
        assertTrue(file().contains("\"lifetimeSeconds\": 8"), file());
    }

    @Test
    void autoGroupScreenTogglesTypeEditsFieldsAndSavesOnClose() throws Exception {
        DorriRixConfig.get().autoGroupEnabled = true;
        press("key.dorririx.auto_group");
        assertInstanceOf(AutoGroupScreen.class, host.client.field_1755);
        run("click 200 95");
        assertTrue(host.frame(null).texts.contains("Type: Isolated"));
        // Two backspaces cut the name Friends to Frien before my is typed, giving Frienmy. The
        // click at 165 moves to the password field, and esc closes the screen and saves.
        run("click 200 130", "type \\b\\bmy", "click 200 165", "type pw", "esc");
        assertNull(host.client.field_1755);
        DorriRixConfig c = DorriRixConfig.get();
        assertEquals("Frienmy", c.autoGroupName);
        assertEquals("pw", c.autoGroupPassword);
        assertTrue(c.autoGroupIsolated);
        assertFalse(c.autoGroupEnabled);
        assertTrue(file().contains("\"autoGroupName\": \"Frienmy\"") && file().contains("\"autoGroupEnabled\": false"), file());
    }

    @Test
    void blankNameSavesAsFriendsAndTypeTogglesBack() {
        DorriRixConfig.get().autoGroupName = "Raid";
        DorriRixConfig.get().autoGroupIsolated = true;
        press("key.dorririx.auto_group");
        // Clicks the type back to normal and erases all four letters of Raid. The click at 240,200
        // then closes the screen, and the blank name is stored as Friends.
        run("click 200 95", "click 200 130", "type \\b\\b\\b\\b", "click 240 200");
        assertNull(host.client.field_1755);
        assertEquals("Friends", DorriRixConfig.get().autoGroupName);
        assertFalse(DorriRixConfig.get().autoGroupIsolated);
    }
}
