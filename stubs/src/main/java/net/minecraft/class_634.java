// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the player list and chat commands
// (printed).
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class class_634 {
    private final Map<UUID, class_640> entries = new LinkedHashMap<>();

    public void addEntry(class_640 entry) { entries.put(entry.method_2966().id(), entry); }

    public class_640 method_2871(UUID id) { return entries.get(id); }

    public class_640 method_73471(String name) {
        for (class_640 e : entries.values()) if (e.method_2966().name().equals(name)) return e;
        return null;
    }

    public Collection<class_640> method_2880() { return entries.values(); }

    /**
     * Only prints the command; Minecraft's handler sends it to the server.
     */
    public void method_45730(String command) {
        System.out.println("command: /" + command);
    }
}
