// The example host (not Minecraft, not the Fabric loader): it does the loader's and the game's part and no
// more. It boots the mods from fabric.mod.json as the loader does (main, then client entrypoints; the
// voicechat entrypoint goes to the voice stand-in), starts a dedicated server and connects the local
// player, then runs one command a line and prints what the game shows and sends. See the README.
package net.fabricmc.loader.impl;

import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.MergeClientSoundEvent;
import de.maxhenkel.voicechat.plugins.PluginManager;
import de.maxhenkel.voicechat.voice.client.AudioChannel;
import de.maxhenkel.voicechat.voice.client.ClientManager;
import de.maxhenkel.voicechat.voice.client.MicThread;
import de.maxhenkel.voicechat.voice.server.Server;

import dev.dorririx.network.PlacePingC2SPayload;
import dev.dorririx.ping.PingType;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import javax.imageio.ImageIO;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11910;
import net.minecraft.class_1304;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_7923;
import net.minecraft.class_9129;
import net.minecraft.class_9779;
import net.minecraft.server.MinecraftServer;

public final class ExampleHost {
    private static final class_2960 OVERWORLD = class_2960.method_60656("overworld");
    private static boolean booted;

    public final class_310 client;
    public final MinecraftServer server;
    public final class_3222 player;
    public final Map<String, class_3222> others = new LinkedHashMap<>();
    /** The voice frames the mic sent, in order. */
    public final List<byte[]> voiceOut = new ArrayList<>();
    private final MicThread mic = new MicThread();
    private final AudioChannel audio = new AudioChannel();
    private double cursorX, cursorY;

    public static void main(String[] args) throws IOException {
        System.setProperty("java.awt.headless", "true");
        ExampleHost host = new ExampleHost(args.length > 0 ? args[0] : "Steve");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (!host.run(line)) return;
        }
        host.quit();
    }

    /** Creates the entrypoints once, as the loader does at game start. */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        loader.getEntrypoints("voicechat", VoicechatPlugin.class).forEach(PluginManager::load);
    }

    /** Boots if needed, starts a server and connects the local player called {@code name}. */
    public ExampleHost(String name) {
        boot();
        client = class_310.reset();
        server = new MinecraftServer();
        ServerPlayNetworking.setServer(server);
        Server.serverStarted();
        player = join(name);
        client.field_1724 = player;
        client.field_1687 = new class_1937(OVERWORLD, null);
        client.field_1687.players.add(player);
        client.networkHandler = new class_634();
        client.networkHandler.addEntry(new class_640(player.method_7334()));
        ClientManager.connect(player.method_5667());
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), ClientPlayNetworking::send, server);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.networkHandler, ClientPlayNetworking::send, client);
    }

    private class_3222 join(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 p = new class_3222(new GameProfile(id, name), server.world(OVERWORLD));
        server.method_3760().method_14571().add(p);
        Server.connect(id, name, p);
        return p;
    }

    /** Runs one command; false once the host has quit. */
    public boolean run(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "", "#" -> { }
                case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
                case "key" -> KeyBindingHelper.byKey(a[1]).method_23481(a[2].equals("down"));
                case "mouse" -> cursor(cursorX + Double.parseDouble(a[1]), cursorY + Double.parseDouble(a[2]));
                case "scroll" -> client.field_1729.method_1598(0, 0, Double.parseDouble(a[1]));
                case "click", "press" -> {
                    cursor(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                    client.field_1729.method_1601(0, new class_11910(0, 0), 1);
                    if (a[0].equals("click")) client.field_1729.method_1601(0, new class_11910(0, 0), 0);
                }
                case "release" -> client.field_1729.method_1601(0, new class_11910(0, 0), 0);
                case "chat" -> client.method_1507(new class_408(""));
                case "type" -> {
                    String text = line.trim().substring(4).trim().replace("\\b", "\b");
                    for (char c : text.toCharArray()) if (client.field_1755 != null) client.field_1755.method_25400(c, 0);
                }
                case "esc" -> { if (client.field_1755 != null) client.field_1755.method_25419(); }
                case "pos" -> {
                    player.x = Double.parseDouble(a[1]);
                    player.y = Double.parseDouble(a[2]);
                    player.z = Double.parseDouble(a[3]);
                }
                case "look" -> {
                    player.yaw = Float.parseFloat(a[1]);
                    player.pitch = Float.parseFloat(a[2]);
                }
                case "health" -> {
                    player.health = Float.parseFloat(a[1]);
                    if (a.length > 2) player.maxHealth = Float.parseFloat(a[2]);
                    if (a.length > 3) player.absorption = Float.parseFloat(a[3]);
                }
                case "give" -> give(a[1], a.length > 2 ? Integer.parseInt(a[2]) : 1);
                case "gamemode" -> {
                    player.spectator = a[1].equals("spectator");
                    client.networkHandler.method_2871(player.method_5667()).gameMode = player.spectator ? class_1934.field_9219 : class_1934.field_9215;
                }
                case "voice-in" -> audio.run(Base64.getDecoder().decode(a[1]));
                case "player" -> addPlayer(a[1]);
                case "as" -> as(a);
                case "modmenu" -> client.method_1507(FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class)
                        .get(0).getModConfigScreenFactory().create(client.field_1755));
                case "set" -> config().set(a[1], a[2]);
                case "save" -> config().save();
                case "frame" -> frame(new File(a[1]));
                case "quit" -> {
                    quit();
                    return false;
                }
                default -> System.out.println("unknown command: " + a[0]);
            }
        } catch (RuntimeException | IOException e) {
            System.out.println("error: " + line + " (" + e + ")");
        }
        return true;
    }

    /** N game ticks: the server tick, the client tick, then one mic frame. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // Server and client ticks run one after the other on the calling thread, unlike the
            // game, where the server ticks on its own thread; only the end-of-tick events fire,
            // never the start-of-tick ones.
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            client.runTasks();
            client.field_1729.method_1606(0.05);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            short[] merged = PluginManager.dispatch(new MergeClientSoundEvent()).getMergedAudio();
            if (merged != null) voiceOut.add(mic.sendAudioPacket(merged));
        }
    }

    private void cursor(double x, double y) {
        cursorX = x;
        cursorY = y;
        client.field_1729.method_1600(0, x, y);
    }

    private void give(String item, int count) {
        class_1792 type = class_7923.field_41178.method_63535(class_2960.method_12829(item));
        class_1799 stack = new class_1799(type, count);
        String path = class_7923.field_41178.method_10221(type).getPath();
        class_1304 slot = path.endsWith("_helmet") ? class_1304.field_6169 : path.endsWith("_chestplate") ? class_1304.field_6174
                : path.endsWith("_leggings") ? class_1304.field_6172 : path.endsWith("_boots") ? class_1304.field_6166 : null;
        // Armor goes straight into its equipment slot, unlike vanilla's give command, which puts
        // every item into the inventory.
        if (slot != null) {
            player.equipStack(slot, stack);
            return;
        }
        // Only empty slots are tried, starting at the selected one, and a full inventory drops the
        // stack unplaced. Vanilla's give merges the stack into matching stacks and spawns any
        // leftover as an item at the player.
        for (int i = 0; i < 36; i++) {
            int at = (player.selectedSlot + i) % 36;
            if (player.method_31548().method_5438(at).method_7960()) {
                player.method_31548().method_5447(at, stack);
                return;
            }
        }
    }

    /** Another player joins the server, loaded in the local player's world and tab list. */
    public class_3222 addPlayer(String name) {
        class_3222 p = join(name);
        others.put(name, p);
        client.field_1687.players.add(p);
        client.networkHandler.addEntry(new class_640(p.method_7334()));
        // Payloads sent through this player's join sender are discarded, while a real connection's
        // sender delivers them to that player's client.
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(p), payload -> { }, server);
        return p;
    }

    private void as(String[] a) {
        class_3222 p = others.get(a[1]);
        if (a[2].equals("group")) {
            Server.joinGroupByName(p.method_5667(), a[3], a.length > 4 ? a[4] : null);
        } else if (a[2].equals("ping")) {
            int type = a[3].chars().allMatch(Character::isDigit) ? Integer.parseInt(a[3]) : PingType.valueOf(a[3].toUpperCase()).ordinal();
            PlacePingC2SPayload sent = new PlacePingC2SPayload(type, Double.parseDouble(a[4]), Double.parseDouble(a[5]), Double.parseDouble(a[6]), 8);
            ServerPlayNetworking.receive(p, PayloadTypeRegistry.playC2S().roundTrip(sent, new class_9129()));
        }
    }

    private ClothConfigScreen config() {
        if (client.field_1755 instanceof ClothConfigScreen screen) return screen;
        throw new IllegalStateException("no config screen is open");
    }

    /** Draws one frame: the HUD elements in registered order, then the open screen. */
    public class_332 frame(File png) throws IOException {
        class_332 g = new class_332(client.method_22683().method_4486(), client.method_22683().method_4502());
        // One flat colour fills the frame where the game would draw the world under the HUD.
        g.method_25294(0, 0, g.method_51421(), g.method_51443(), 0xFF5B8C3A);
        HudElementRegistry.renderAll(g, class_9779.ONE);
        class_437 screen = client.field_1755;
        if (screen != null) screen.method_25394(g, (int) cursorX, (int) cursorY, 1f);
        if (png != null) {
            ImageIO.write(g.image(), "png", png);
            System.out.println("frame: " + png);
        }
        return g;
    }

    /** Disconnects the local player and stops the server. */
    public void quit() {
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.networkHandler, client);
        ClientManager.disconnect();
        Server.serverStopped();
    }
}
