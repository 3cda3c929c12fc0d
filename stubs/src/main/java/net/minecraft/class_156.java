// Stand-in for Minecraft's Util (class_156): the worker executor.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Daemon workers never keep the JVM alive.
 */
public final class class_156 {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "Download-Worker");
        t.setDaemon(true);
        return t;
    });

    private class_156() {}

    public static ExecutorService method_55473() { return WORKER; }
}
