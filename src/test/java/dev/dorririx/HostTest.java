package dev.dorririx;

import dev.dorririx.client.DorriRixClient;
import dev.dorririx.config.DorriRixConfig;
import dev.dorririx.voice.VoiceBus;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Base64;

import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.impl.ExampleHost;
import net.minecraft.class_304;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** Each test plays on a fresh example host (the mod booted once, as the loader does) with its own config folder. */
public abstract class HostTest {
    @TempDir
    protected Path config;
    protected ExampleHost host;

    @BeforeEach
    void startHost() throws Exception {
        System.setProperty("java.awt.headless", "true");
        FabricLoader.getInstance().setConfigDir(config);
        forgetConfig();
        while (VoiceBus.wrapOutgoing() != null) {
            // drop frames a previous test left queued
        }
        host = new ExampleHost("Steve");
        for (class_304 key : new class_304[]{DorriRixClient.PING_KEY, DorriRixClient.CONFIG_KEY, DorriRixClient.AUTO_GROUP_KEY,
                DorriRixClient.JOIN_GROUP_KEY, DorriRixClient.LEAVE_GROUP_KEY}) {
            key.method_23481(false);
            while (key.method_1436()) {
                // drop presses a previous test left
            }
        }
    }

    /** Forgets the loaded config, so the next get() reads the file as at game start. */
    protected static void forgetConfig() throws ReflectiveOperationException {
        Field instance = DorriRixConfig.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @AfterEach
    void stopHost() {
        host.quit();
    }

    /** Runs host commands, one a line. */
    protected void run(String... commands) {
        for (String c : commands) host.run(c);
    }

    /** Presses and releases a bound key between two ticks. */
    protected void press(String key) {
        run("key " + key + " down", "key " + key + " up", "tick");
    }

    /** A teammate's peer packet, framed by VoiceBus as his mic would send it, arriving as voice. */
    protected void voiceIn(byte[] peerPacket) {
        VoiceBus.sendPriority(peerPacket);
        run("voice-in " + Base64.getEncoder().encodeToString(VoiceBus.wrapOutgoing()));
    }
}
