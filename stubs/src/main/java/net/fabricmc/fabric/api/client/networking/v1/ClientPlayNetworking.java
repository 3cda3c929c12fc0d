// Stand-in for Fabric API's ClientPlayNetworking: send() encodes and decodes the payload with its
// registered codec and hands it to the server's receiver, as the local player; canSend is true when the
// running server registered a receiver for the id.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> receivers = new HashMap<>();

    private ClientPlayNetworking() {}

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return receivers.putIfAbsent(id.id(), handler) == null;
    }

    public static boolean canSend(class_8710.class_9154<?> id) {
        return ServerPlayNetworking.server() != null && ServerPlayNetworking.hasReceiver(id.id());
    }

    public static void send(class_8710 payload) {
        class_8710 received = PayloadTypeRegistry.playC2S().roundTrip(payload, new class_9129());
        System.out.println("packet to server: " + received);
        MinecraftServer server = ServerPlayNetworking.server();
        class_310 client = class_310.method_1551();
        if (server == null || client.field_1724 == null) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_5667().equals(client.field_1724.method_5667())) ServerPlayNetworking.receive(player, received);
        }
    }

    /** A payload from the server arrives at this client; its receiver runs on the client thread. */
    @SuppressWarnings("unchecked")
    public static <T extends class_8710> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) receivers.get(payload.method_56479().id());
        class_310 client = class_310.method_1551();
        if (handler != null) client.execute(() -> handler.receive(payload, new Context(client)));
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public record Context(class_310 client) {}
}
