// Stand-in for Minecraft's SoundLoader (class_4237): opens a sound file of the classpath assets.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

public final class class_4237 {
    /**
     * repeatInstantly is ignored here. The game wraps a stream that must repeat in a repeating
     * stream.
     */
    public CompletableFuture<class_4234> method_19745(class_2960 file, boolean repeatInstantly) {
        return CompletableFuture.supplyAsync(() -> {
            String path = "assets/" + file.getNamespace() + "/sounds/" + file.getPath() + ".ogg";
            InputStream in = class_4237.class.getClassLoader().getResourceAsStream(path);
            try {
                if (in == null) throw new IOException("Missing sound file " + path);
                return new class_4228(in);
            } catch (IOException e) {
                throw new CompletionException(e);
            }
        }, class_156.method_55473());
    }
}
