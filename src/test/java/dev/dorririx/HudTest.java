/*
 * Draws frames on the host and checks the text and sprites the HUD emits. It covers ping markers
 * with glyph, owner and distance, off-screen clamping, and filtering by dimension and expiry. It
 * also covers teammate health rows built from HEALTH peer packets that arrive as voice, hardcore
 * and spectator heart variants, dragging the panel while chat is open, and teammate death sounds.
 * Rows appear only for players sharing Steve's voice group, so most tests first put Steve and Bob
 * in Friends through bobInGroup.
 */
package dev.dorririx;

import static org.junit.jupiter.api.Assertions.*;

import de.maxhenkel.voicechat.voice.server.Server;
import dev.dorririx.client.ActivePing;
import dev.dorririx.client.GroupHealth;
import dev.dorririx.client.HudLoadout;
import dev.dorririx.client.PeerProtocol;
import dev.dorririx.client.PingManager;
import dev.dorririx.config.DorriRixConfig;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1934;
import net.minecraft.class_332;
import net.minecraft.class_408;

import org.junit.jupiter.api.Test;

class HudTest extends HostTest {
    private static final String FULL = "minecraft:hud/heart/full", HALF = "minecraft:hud/heart/half";

    /**
     * Turns a drawing failure into an AssertionError, so callers need no throws clause.
     */
    private class_332 frame() {
        try {
            return host.frame(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void ping(double z, long expireAt, String dimension) {
        // Puts a ping owned by Bob straight into PingManager at x 0, y 64 and the given z, with
        // type id 2; expireAt is a wall-clock millisecond time.
        PingManager.add(new ActivePing(UUID.randomUUID(), UUID.randomUUID(), "Bob", 2, 0, 64, z, expireAt, dimension));
    }

    private UUID steve() {
        return host.player.method_5667();
    }

    /** Bob and Steve share the voice group Friends. */
    private UUID bobInGroup() {
        // Bob creates Friends through a host command while Steve joins it directly on the server;
        // one tick runs before any packet is sent.
        run("player Bob", "as Bob group Friends");
        Server.joinGroupByName(steve(), "Friends", null);
        run("tick");
        return host.others.get("Bob").method_5667();
    }

    private void bobHealth(UUID bob, float hp, float absorption) {
        // Always reports a maximum of 20 and an empty loadout, and feeds the packet in as voice
        // received from Bob's mic.
        voiceIn(PeerProtocol.health(bob, "Bob", hp, 20, absorption, HudLoadout.Loadout.EMPTY));
    }

    @Test
    void placedPingIsDrawnWithGlyphNameAndDistance() {
        // Steve stands at (0, 64, 0) and taps the ping key, which places a GENERIC ping where he
        // looks; its label carries the glyph "!", his name and a distance of 3 m.
        run("pos 0 64 0", "look 0 30");
        press("key.dorririx.ping");
        List<String> texts = frame().texts;
        assertTrue(texts.containsAll(List.of("!", "Steve", "3m · Ping")), texts.toString());
    }

    @Test
    void pingBehindCameraSticksToEdgeOrIsHidden() {
        // The ping sits at z -20; with off-screen indicators on, its owner is still labelled, and
        // turning them off drops the ping from the frame entirely.
        ping(-20, System.currentTimeMillis() + 60_000, "minecraft:overworld");
        class_332 g = frame();
        assertTrue(g.texts.contains("Bob"));
        // LOOT marker clamped to the bottom edge, centre (240, 252), radius 10
        assertEquals(0xFFFFD54F, g.image().getRGB(240, 243));
        DorriRixConfig.get().offScreenIndicators = false;
        assertFalse(frame().texts.contains("Bob"));
    }

    @Test
    void pingOfOtherDimensionOrExpiredIsNotDrawn() {
        // The Nether ping is skipped because the player is in the overworld. The overworld ping
        // expired a millisecond ago: it is not drawn, and after the frame it is no longer in
        // PingManager.pings().
        ping(10, System.currentTimeMillis() + 60_000, "minecraft:the_nether");
        ping(10, System.currentTimeMillis() - 1, "minecraft:overworld");
        assertFalse(frame().texts.contains("Bob"));
        assertTrue(PingManager.pings().stream().noneMatch(p -> p.dimension().equals("minecraft:overworld")));
    }

    @Test
    void teammateRowComesFromHealthPacketByVoice() {
        UUID bob = bobInGroup();
        // Worked hearts: 7 hp is three full hearts and a half, and 3 absorption is one full
        // absorbing heart and a half, which is why all four sprites appear.
        bobHealth(bob, 7, 3);
        class_332 g = frame();
        assertTrue(g.texts.contains("Bob"));
        assertTrue(g.sprites.containsAll(List.of(FULL, HALF, "minecraft:hud/heart/absorbing_full", "minecraft:hud/heart/absorbing_half")),
                g.sprites.toString());
    }

    @Test
    void hardcoreVariantsAndSpectatorReadsDead() {
        UUID bob = bobInGroup();
        bobHealth(bob, 7, 3);
        // With the hardcore flag set, every heart sprite switches to its hardcore form, so neither
        // the normal full heart nor the normal container is drawn.
        host.client.field_1687.method_28104().hardcore = true;
        List<String> sprites = frame().sprites;
        assertTrue(sprites.containsAll(List.of("minecraft:hud/heart/hardcore_half", "minecraft:hud/heart/absorbing_hardcore_half",
                "minecraft:hud/heart/container_hardcore")), sprites.toString());
        assertFalse(sprites.contains(FULL) || sprites.contains("minecraft:hud/heart/container"));
        host.client.field_1687.method_28104().hardcore = false;
        // Changing Bob's game mode in his list entry removes the half and absorbing hearts,
        // although his last packet still says 7 hp and 3 absorption.
        host.client.networkHandler.method_2871(bob).gameMode = class_1934.field_9219;
        sprites = frame().sprites;
        assertFalse(sprites.contains(HALF) || sprites.contains("minecraft:hud/heart/absorbing_full"), sprites.toString());
    }

    @Test
    void leavingTheGroupClearsRowsAndStaleRowsExpire() throws Exception {
        UUID bob = bobInGroup();
        bobHealth(bob, 7, 0);
        // Leaving the group clears the stored rows, so after rejoining Bob stays hidden until a
        // new HEALTH packet arrives.
        Server.leaveGroup(steve());
        run("tick");
        Server.joinGroupByName(steve(), "Friends", null);
        run("tick");
        assertFalse(frame().texts.contains("Bob"));
        var field = GroupHealth.class.getDeclaredField("members");
        field.setAccessible(true);
        @SuppressWarnings("unchecked") Map<UUID, GroupHealth.Entry> members = (Map<UUID, GroupHealth.Entry>) field.get(null);
        // An entry whose timestamp is 20,001 ms old is not drawn, even though it was written
        // straight into the map.
        members.put(bob, new GroupHealth.Entry(bob, "Bob", 7, 20, 0, HudLoadout.Loadout.EMPTY, System.currentTimeMillis() - 20_001));
        assertFalse(frame().texts.contains("Bob"));
    }

    @Test
    void ownHealthGoesOutOnChangeAndEvery40Ticks() {
        run("tick");
        Server.joinGroupByName(steve(), "Solo", null);
        run("tick");
        // Only frames sent from here on are counted; with no health change, 39 ticks send nothing
        // and the 40th sends one, and the change to 10 hp sends another at once.
        host.voiceOut.clear();
        run("tick 39");
        assertEquals(0, healthFrames());
        run("tick");
        assertEquals(1, healthFrames());
        run("health 10", "tick");
        assertEquals(2, healthFrames());
    }

    private long healthFrames() {
        // Byte 6 is the packet type, because the first six bytes of each outgoing frame are
        // VoiceBus framing.
        return host.voiceOut.stream().filter(f -> f.length > 6 && f[6] == PeerProtocol.HEALTH).count();
    }

    @Test
    void dragThroughTheMouseWithChatOpenMovesPanelOnScreenAsPercentagesAndSavesOnce() throws Exception {
        Server.joinGroupByName(steve(), "Solo", null);
        run("tick");
        int[] chatClicks = {0};
        // The chat screen counts the clicks that reach it, so the test can tell a press the panel
        // consumed from one passed through.
        host.client.method_1507(new class_408("") {
            @Override
            public boolean method_25402(double mouseX, double mouseY, int button) {
                chatClicks[0]++;
                return super.method_25402(mouseX, mouseY, button);
            }
        });
        frame();
        DorriRixConfig cfg = DorriRixConfig.get();
        String before = Files.readString(DorriRixConfig.path());
        // A press at (300, 200) misses the panel, so it reaches chat and the panel stays at its
        // default 1, 8.
        run("press 300 200", "mouse 20 20", "release");
        assertEquals(1, chatClicks[0], "a press off the panel reaches the chat screen");
        assertEquals(List.of(1, 8), List.of(cfg.hpHudX, cfg.hpHudY));
        // A press at (10, 30) grabs the panel, and moving to x 91 puts it at 20 percent; the file
        // is not written during the drag.
        run("press 10 30", "mouse 91 0");
        assertEquals(20, cfg.hpHudX);
        assertEquals(before, Files.readString(DorriRixConfig.path()));
        // Dragging far past either edge keeps the panel on screen: it stops at hpHudY 1 above and
        // below 100 percent on both axes.
        run("mouse -1000 -1000");
        assertEquals(1, cfg.hpHudY);
        run("mouse 5000 5000");
        assertTrue(cfg.hpHudX < 100 && cfg.hpHudY < 100);
        // Release writes the config once, holding the final percentages.
        run("release");
        String saved = Files.readString(DorriRixConfig.path());
        assertTrue(saved.contains("\"hpHudX\": " + cfg.hpHudX) && saved.contains("\"hpHudY\": " + cfg.hpHudY), saved);
        assertEquals(1, chatClicks[0], "the press on the panel is consumed");
        cfg.hpHudX = 50;
        // A second release with no drag neither saves nor moves the panel, so the in-memory 50
        // survives and the file is unchanged.
        run("release", "mouse -4000 -4000");
        assertEquals(saved, Files.readString(DorriRixConfig.path()));
        assertEquals(50, cfg.hpHudX);
    }

    @Test
    void teammateDeathPlaysCustomOggForThreeSeconds() throws Exception {
        // A death.ogg under team_pings/death_sounds in the config folder replaces the stock sound.
        // Bob going from 5 hp to 0 counts as a death, and the four-second file plays for 3.00 s.
        Path dir = Files.createDirectories(config.resolve("team_pings/death_sounds"));
        Files.copy(Path.of("src/test/resources/four_seconds.ogg"), dir.resolve("death.ogg"));
        UUID bob = bobInGroup();
        bobHealth(bob, 5, 0);
        bobHealth(bob, 0, 0);
        assertEquals(List.of("sound played: dorririx:death_custom for 3.00 s"), host.client.method_1483().played);
    }

    @Test
    void deathSoundFallbackAndSilentCases() {
        UUID bob = bobInGroup();
        List<String> sounds = host.client.field_1687.sounds;
        bobHealth(bob, 0, 0);
        // Bob first seen already at 0 hp, and Steve's own death, make no sound.
        run("health 5", "tick", "health 0", "tick");
        assertTrue(sounds.isEmpty(), "first seen dead, or own death: silent");
        bobHealth(bob, 5, 0);
        DorriRixConfig.get().playGroupDeathSound = false;
        bobHealth(bob, 0, 0);
        assertTrue(sounds.isEmpty(), "option off: silent");
        DorriRixConfig.get().playGroupDeathSound = true;
        // With the option back on, the drop from 5 to 0 plays the stock death sound at volume 0.9
        // once; the repeated 0 does not replay it, and the custom player stays empty.
        bobHealth(bob, 5, 0);
        bobHealth(bob, 0, 0);
        bobHealth(bob, 0, 0);
        assertEquals(List.of("sound: minecraft:entity.player.death volume 0.90 pitch 1.00"), sounds);
        assertTrue(host.client.method_1483().played.isEmpty());
    }
}
