// Stand-in for Simple Voice Chat's EventRegistration (not the real mod): where a plugin registers its event handlers.
package de.maxhenkel.voicechat.api.events;

import java.util.function.Consumer;

public interface EventRegistration {
    <T> void registerEvent(Class<T> eventClass, Consumer<T> handler);
}
