/*
 * Sound instance that plays one .ogg file from disk under the mod's custom death sound event, cut
 * off after three seconds. The constructor fixes volume 0.9 and pitch 1.0, the same values as the
 * built-in fallback in DeathSounds. The audio stream is opened off the calling thread, on an
 * executor the game provides.
 */
package dev.dorririx.client;

import dev.dorririx.DorriRixMod;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1102;
import net.minecraft.class_1113;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_3419;
import net.minecraft.class_4234;
import net.minecraft.class_4237;

@Environment(EnvType.CLIENT)
final class DeathOggSoundInstance extends class_1102 {
    /**
     * Time limit passed to LimitedOggAudioStream on every play.
     */
    private static final float MAX_SECONDS = 3.0f;
    private final Path file;

    DeathOggSoundInstance(Path file) {
        super(DorriRixMod.DEATH_CUSTOM, class_3419.field_15248, class_1113.method_43221());
        this.file = file;
        this.field_5442 = 0.9f;
        this.field_5441 = 1.0f;
        this.field_18936 = true;
        this.field_5440 = class_1113.class_1114.field_5478;
    }

    @Override
    public CompletableFuture<class_4234> getAudioStream(class_4237 loader, class_2960 id, boolean repeatInstantly) {
        return CompletableFuture.supplyAsync(() -> {
            try {
                // The file is opened again for each play, so replacing it on disk changes the next
                // play.
                InputStream in = Files.newInputStream(file);
                return new LimitedOggAudioStream(in, MAX_SECONDS);
            } catch (Exception e) {
                // The supplier cannot throw checked exceptions, so any failure to open the file
                // completes the future exceptionally.
                throw new CompletionException(e);
            }
        }, class_156.method_55473());
    }
}
