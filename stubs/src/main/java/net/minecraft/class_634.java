// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the player list and chat commands
// (printed and kept).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class class_634 {
    private final Map<UUID, class_640> entries = new LinkedHashMap<>();
    public final List<String> commands = new ArrayList<>();

    public void addEntry(class_640 entry) { entries.put(entry.method_2966().id(), entry); }

    public class_640 method_2871(UUID id) { return entries.get(id); }

    public class_640 method_73471(String name) {
        for (class_640 e : entries.values()) if (e.method_2966().name().equals(name)) return e;
        return null;
    }

    public Collection<class_640> method_2880() { return entries.values(); }

    public void method_45730(String command) {
        commands.add(command);
        System.out.println("command: /" + command);
    }
}
