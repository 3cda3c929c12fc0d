// Stand-in for Minecraft's MinecraftServer: a player list and the worlds (created on demand by key).
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final class_3324 playerManager = new class_3324();
    private final Map<class_2960, class_1937> worlds = new LinkedHashMap<>();

    public class_3324 method_3760() { return playerManager; }

    public class_1937 world(class_2960 dimension) {
        return worlds.computeIfAbsent(dimension, id -> new class_1937(id, this));
    }
}
