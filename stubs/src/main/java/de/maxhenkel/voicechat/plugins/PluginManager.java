// Stand-in for Simple Voice Chat's plugin loader (not the real mod): loads plugins and hands events to their handlers.
package de.maxhenkel.voicechat.plugins;

import de.maxhenkel.voicechat.api.VoicechatPlugin;
import de.maxhenkel.voicechat.api.events.EventRegistration;
import de.maxhenkel.voicechat.voice.server.Server;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class PluginManager {
    private record Handler(Class<?> type, Consumer<Object> consumer) {}

    private static final List<Handler> handlers = new ArrayList<>();

    private PluginManager() {}

    /** Calls the plugin's initialize (with the server API), then its registerEvents. */
    public static synchronized void load(VoicechatPlugin plugin) {
        plugin.initialize(Server.api());
        plugin.registerEvents(new EventRegistration() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void registerEvent(Class<T> eventClass, Consumer<T> handler) {
                synchronized (PluginManager.class) {
                    handlers.add(new Handler(eventClass, (Consumer<Object>) handler));
                }
            }
        });
    }

    /** Hands the event to every handler registered for its class, in registration order; returns the event. */
    public static <E> E dispatch(E event) {
        List<Handler> targets;
        synchronized (PluginManager.class) { targets = List.copyOf(handlers); }
        for (Handler h : targets) {
            if (h.type().isInstance(event)) h.consumer().accept(event);
        }
        return event;
    }
}
