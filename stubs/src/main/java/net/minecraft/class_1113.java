// Stand-in for Minecraft's SoundInstance (class_1113), with the getAudioStream hook that Fabric API injects
// into it; the default loads the event's first sound file from assets/<ns>/sounds/.
package net.minecraft;

import java.util.concurrent.CompletableFuture;

public interface class_1113 {
    class_2960 method_4775();

    static class_5819 method_43221() { return new class_5819(); }

    default CompletableFuture<class_4234> getAudioStream(class_4237 loader, class_2960 id, boolean repeatInstantly) {
        return loader.method_19745(id, repeatInstantly);
    }

    enum class_1114 { field_5478, field_5476 }
}
