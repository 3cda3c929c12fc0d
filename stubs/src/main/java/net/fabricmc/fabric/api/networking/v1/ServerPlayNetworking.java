// Stand-in for Fabric API's ServerPlayNetworking. send() encodes and decodes the payload with its
// registered codec, then hands it to the local client's receiver (the player this client plays), or
// prints the line a remote player would get. The host sets the running server.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> receivers = new HashMap<>();
    private static MinecraftServer server;
    /** Packets sent to players other than the local one, as printed. */
    public static final List<String> sentToRemote = new ArrayList<>();

    private ServerPlayNetworking() {}

    public static void setServer(MinecraftServer running) { server = running; }

    public static MinecraftServer server() { return server; }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return receivers.putIfAbsent(id.id(), handler) == null;
    }

    public static boolean hasReceiver(class_2960 id) { return receivers.containsKey(id); }

    public static void send(class_3222 player, class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playS2C().roundTrip(payload, new class_9129());
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && client.field_1724.method_5667().equals(player.method_5667())) {
            System.out.println("packet to client: " + received);
            ClientPlayNetworking.receive(received);
        } else {
            String line = "packet to " + player.method_7334().name() + ": " + received;
            sentToRemote.add(line);
            System.out.println(line);
        }
    }

    /** A payload from a player's client arrives at the server. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(class_3222 from, T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) receivers.get(payload.method_56479().id());
        if (handler != null) handler.receive(payload, new Context(from, server));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_3222 player, MinecraftServer server) {}
}
