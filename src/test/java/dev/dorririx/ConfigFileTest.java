/*
 * Checks how DorriRixConfig loads its JSON file. The first get() reads the file and caches the
 * instance, and bad values are repaired only in memory. A missing or empty file is replaced with
 * written defaults, while unparsable JSON falls back to defaults and leaves the file as it was.
 * Each case writes the file, clears the cached instance with forgetConfig and calls get() again,
 * so every load behaves as at game start.
 */
package dev.dorririx;

import static org.junit.jupiter.api.Assertions.*;

import dev.dorririx.config.DorriRixConfig;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ConfigFileTest extends HostTest {
    /**
     * Clearing the cached instance first is what makes get() read the file again; without it,
     * get() would hand back whatever an earlier load left.
     */
    static DorriRixConfig reload() throws Exception {
        forgetConfig();
        return DorriRixConfig.get();
    }

    static DorriRixConfig load(String json) throws Exception {
        Files.writeString(DorriRixConfig.path(), json);
        return reload();
    }

    @Test
    void fileIsReadOnFirstGet() throws Exception {
        DorriRixConfig c = load("{\"lifetimeSeconds\": 30, \"shareInventory\": false, \"showHpHud\": false, \"hpHudX\": 40, \"hpHudY\": 0}");
        assertEquals(30, c.lifetimeSeconds);
        assertFalse(c.shareInventory);
        assertFalse(c.showHpHud);
        assertEquals(40, c.hpHudX);
        assertEquals(0, c.hpHudY);
        assertSame(c, DorriRixConfig.get());
    }

    @Test
    void badValuesAreRepairedInMemoryOnly() throws Exception {
        // Fields missing from this JSON keep their defaults, seen just below as showHpHud true,
        // hpHudX 1 and hpHudY 8; the blank name and the null password fall back to "Friends" and
        // "".
        String json = "{\"autoGroupName\": \"  \", \"autoGroupPassword\": null, \"hudRows\": 3, \"hudBgAlpha\": 150,"
                + " \"hudScale\": 1.6, \"viewDistance\": 128}";
        DorriRixConfig c = load(json);
        assertTrue(c.showHpHud);
        assertEquals(1, c.hpHudX);
        assertEquals(8, c.hpHudY);
        assertEquals("Friends", c.autoGroupName);
        assertEquals("", c.autoGroupPassword);
        assertEquals(1, c.hudRows);
        assertEquals(100, c.hudBgAlpha);
        assertEquals(1.0, c.hudScale);
        assertEquals(1948.0, c.viewDistance);
        // The repaired values never reach disk: the file still holds the bad JSON exactly as
        // written.
        assertEquals(json, Files.readString(DorriRixConfig.path()));

        // The second load pins the bounds: hudRows 3 and 0 both become 1, hudBgAlpha 150 becomes
        // 100 and -5 becomes 0, hudScale 1.6 and 0.4 both become 1.0, and viewDistance 128 is
        // replaced by 1948 while 129 is kept.
        c = load("{\"hudRows\": 0, \"hudBgAlpha\": -5, \"hudScale\": 0.4, \"viewDistance\": 129}");
        assertEquals(1, c.hudRows);
        assertEquals(0, c.hudBgAlpha);
        assertEquals(1.0, c.hudScale);
        assertEquals(129.0, c.viewDistance);
    }

    @Test
    void missingOrEmptyFileGetsDefaultsWritten() throws Exception {
        Files.deleteIfExists(DorriRixConfig.path());
        assertEquals(1948.0, reload().viewDistance);
        assertTrue(Files.readString(DorriRixConfig.path()).contains("\"autoGroupName\": \"Friends\""));

        assertEquals(60, load("").hudBgAlpha);
        assertTrue(Files.readString(DorriRixConfig.path()).contains("\"hudBgAlpha\": 60"));
    }

    @Test
    void badJsonGivesDefaultsAndKeepsTheFile() throws Exception {
        // The truncated object fails to parse, so the value 20 in it is ignored and the default 60
        // applies.
        assertEquals(60, load("{\"hudBgAlpha\": 20,").hudBgAlpha);
        assertEquals("{\"hudBgAlpha\": 20,", Files.readString(DorriRixConfig.path()));
    }
}
