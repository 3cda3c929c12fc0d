// Stand-in for Minecraft's World (class_1937), client or server side: dimension key, loaded players,
// sounds played (printed and kept), level properties, registries, height range and the server.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_1937 {
    private final class_5321<class_1937> key;
    private final MinecraftServer server;
    private final class_5217 properties = new class_5217();
    public final List<class_1657> players = new ArrayList<>();
    /** One line per sound played, as printed. */
    public final List<String> sounds = new ArrayList<>();

    public class_1937(class_2960 dimension, MinecraftServer server) {
        this.key = class_5321.method_29179(class_7924.WORLD, dimension);
        this.server = server;
    }

    public class_5321<class_1937> method_27983() { return key; }
    public MinecraftServer method_8503() { return server; }
    public class_5217 method_28104() { return properties; }
    public class_5455 method_30349() { return class_5455.INSTANCE; }
    public int method_31607() { return -64; }
    public int method_31605() { return 384; }

    public class_1657 method_18470(UUID id) {
        for (class_1657 p : players) if (p.method_5667().equals(id)) return p;
        return null;
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        String line = String.format("sound: %s volume %.2f pitch %.2f", sound, volume, pitch);
        sounds.add(line);
        System.out.println(line);
    }
}
