/*
 * Plays a sound for a teammate's death. It picks a random .ogg file from
 * config/team_pings/death_sounds when there is one, and otherwise plays a built-in sound at the
 * local player. prepare only creates the folder. The folder is listed again on every play, so
 * files added while the game runs are used without a restart.
 */
package dev.dorririx.client;

import dev.dorririx.DorriRixMod;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Stream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

@Environment(EnvType.CLIENT)
public final class DeathSounds {
    private DeathSounds() {}

    public static Path folder() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("team_pings").resolve("death_sounds");
    }

    public static void prepare() {
        try { Files.createDirectories(folder()); }
        catch (IOException e) { DorriRixMod.LOGGER.warn("Could not create death sounds folder", e); }
    }

    public static void playTeammateDeath() {
        class_310 client = class_310.method_1551();
        class_1657 player = client.field_1724;
        // Nothing plays without both a local player and a loaded world.
        if (player == null || client.field_1687 == null) return;

        Path pick = pickOgg();
        if (pick != null) {
            client.method_1483().method_4873(new DeathOggSoundInstance(pick));
            return;
        }

        // Fallback when no .ogg file is found: a built-in sound at the player's own position,
        // volume 0.9, pitch 1.0, not delayed.
        client.field_1687.method_8486(player.method_23317(), player.method_23318(), player.method_23321(),
                class_3417.field_14904, class_3419.field_15248,
                0.9f, 1.0f, false);
    }

    private static Path pickOgg() {
        List<Path> all = listOggs();
        // An empty list gives null, which sends playTeammateDeath to the built-in fallback.
        if (all.isEmpty()) return null;
        return all.get(ThreadLocalRandom.current().nextInt(all.size()));
    }

    private static List<Path> listOggs() {
        Path dir = folder();
        // A missing folder gives an empty list instead of an error.
        if (!Files.isDirectory(dir)) return List.of();
        List<Path> out = new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            // Only regular files are kept, with the extension matched ignoring case, e.g.
            // "Boom.OGG" counts.
            s.filter(p -> Files.isRegularFile(p)
                            && p.getFileName().toString().toLowerCase().endsWith(".ogg"))
                    .forEach(out::add);
        } catch (IOException e) {
            // On a read error the files collected so far are returned, possibly none, which leads
            // to the fallback sound.
            DorriRixMod.LOGGER.warn("Could not read death sounds folder", e);
        }
        return out;
    }
}
