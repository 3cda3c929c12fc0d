// Stand-in for Minecraft's Text/MutableText (class_2561): literal and translatable text. getString resolves
// keys from every assets/*/lang/en_us.json on the classpath; an unknown key reads as the key itself.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class class_2561 {
    /**
     * Loaded on first use and never reloaded; the game replaces its language on each resource
     * reload.
     */
    private static Map<String, String> language;

    private final String literal;
    private final String key;
    private final Object[] args;
    private final List<class_2561> siblings = new ArrayList<>();

    private class_2561(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public static class_2561 method_43470(String text) { return new class_2561(text, null, new Object[0]); }
    public static class_2561 method_43471(String key) { return new class_2561(null, key, new Object[0]); }
    public static class_2561 method_43469(String key, Object... args) { return new class_2561(null, key, args); }

    public class_2561 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** The translation key, or null for literal text. */
    public String key() { return key; }

    public String getString() {
        StringBuilder out = new StringBuilder();
        if (literal != null) {
            out.append(literal);
        } else {
            // String.format stands in for the game's own parser, which reads only %s, %n$s and %%,
            // so templates using other Java format syntax may render differently.
            String template = translations().getOrDefault(key, key);
            Object[] resolved = new Object[args.length];
            for (int i = 0; i < args.length; i++) resolved[i] = args[i] instanceof class_2561 t ? t.getString() : String.valueOf(args[i]);
            try {
                out.append(String.format(template, resolved));
            } catch (java.util.IllegalFormatException e) {
                out.append(template);
            }
        }
        for (class_2561 s : siblings) out.append(s.getString());
        return out.toString();
    }

    @Override public String toString() { return getString(); }

    private static synchronized Map<String, String> translations() {
        if (language != null) return language;
        language = new HashMap<>();
        try {
            Enumeration<URL> roots = class_2561.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    try (FileSystem fs = FileSystems.newFileSystem(uri, Map.of())) {
                        load(fs.getPath("assets"));
                    }
                } else {
                    load(Path.of(uri));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read the language files", e);
        }
        return language;
    }

    private static void load(Path assets) throws Exception {
        try (Stream<Path> namespaces = Files.list(assets)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                // Only en_us is read, whatever language the game would have selected.
                Path file = ns.resolve("lang").resolve("en_us.json");
                if (!Files.isRegularFile(file)) continue;
                try (InputStreamReader r = new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    json.entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                }
            }
        }
    }
}
