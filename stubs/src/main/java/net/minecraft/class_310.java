// Stand-in for Minecraft's MinecraftClient (class_310): the one client instance with its player, world,
// options, screen, HUD chat, network handler, sounds, window, camera and skins. The host plays the game
// loop; execute() runs a task at once on the client thread, else at the next runTasks().
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static class_310 instance;

    public class_1657 field_1724;
    public class_1937 field_1687;
    public final class_315 field_1690 = new class_315();
    public final class_329 field_1705 = new class_329();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_757 field_1773 = new class_757(this);
    public final class_312 field_1729 = new class_312(this);
    public class_634 networkHandler;
    private final class_1144 soundManager = new class_1144();
    private final class_1041 window = new class_1041(480, 270);
    private final class_1071 skinProvider = new class_1071();
    private final Thread thread = Thread.currentThread();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() {
        if (instance == null) instance = new class_310();
        return instance;
    }

    /** Starts a fresh client (tests and the host), on the calling thread. */
    public static class_310 reset() {
        instance = new class_310();
        return instance;
    }

    public class_634 method_1562() { return networkHandler; }
    public class_1144 method_1483() { return soundManager; }
    public class_1041 method_22683() { return window; }
    public class_1071 method_1582() { return skinProvider; }
    public boolean method_1496() { return false; }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    public void runTasks() {
        for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) task.run();
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
        System.out.println("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName() + " \"" + screen.method_25440().getString() + "\""));
    }
}
