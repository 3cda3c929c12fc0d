// Stand-in for Minecraft's ChatHud (class_338): keeps and prints chat messages.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_338 {
    public final List<String> messages = new ArrayList<>();

    public void method_1812(class_2561 message) {
        messages.add(message.getString());
        System.out.println("chat: " + message.getString());
    }
}
