// Stand-in for Minecraft's SoundManager (class_1144): plays a sound instance the way the game's sound
// system feeds it: the event must be listed in assets/<ns>/sounds.json, its audio stream is opened and read
// to the end, and what played (and for how long) is printed and kept.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import javax.sound.sampled.AudioFormat;

public final class class_1144 {
    /** One line per sound played or refused, as printed. */
    public final List<String> played = new ArrayList<>();
    private final class_4237 loader = new class_4237();

    public void method_4873(class_1113 sound) {
        class_2960 event = sound.method_4775();
        class_2960 file = soundFile(event);
        if (file == null) {
            report("sound refused: " + event + " is in no sounds.json");
            return;
        }
        try (class_4234 stream = sound.getAudioStream(loader, file, false).join()) {
            AudioFormat format = stream.method_19719();
            long bytes = 0;
            for (ByteBuffer chunk = stream.method_19720(8192); chunk.hasRemaining(); chunk = stream.method_19720(8192)) {
                bytes += chunk.remaining();
            }
            double seconds = bytes / (format.getSampleRate() * format.getChannels() * format.getSampleSizeInBits() / 8.0);
            report(String.format("sound played: %s for %.2f s", event, seconds));
        } catch (Exception e) {
            report("sound failed: " + event + " (" + e.getMessage() + ")");
        }
    }

    private void report(String line) {
        played.add(line);
        System.out.println(line);
    }

    /** The first sound file that assets/<ns>/sounds.json lists for the event, or null. */
    private static class_2960 soundFile(class_2960 event) {
        String path = "assets/" + event.getNamespace() + "/sounds.json";
        try (InputStream in = class_1144.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject all = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject entry = all.getAsJsonObject(event.getPath());
            if (entry == null || !entry.has("sounds") || entry.getAsJsonArray("sounds").isEmpty()) return null;
            JsonElement first = entry.getAsJsonArray("sounds").get(0);
            String name = first.isJsonObject() ? first.getAsJsonObject().get("name").getAsString() : first.getAsString();
            return name.contains(":") ? class_2960.method_12829(name) : class_2960.method_60655(event.getNamespace(), name);
        } catch (Exception e) {
            return null;
        }
    }
}
