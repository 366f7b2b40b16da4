// Stand-in for Minecraft's class_310 (client.MinecraftClient): only what the mod uses.
// method_1551() gives one client, made on first use with its parts (HUD with chat, text renderer,
// keyboard with a stored clipboard, options, window, session, renderers (game, world), sound and texture managers,
// interaction manager). player, world and currentScreen start null: the console host sets them (a player's
// network handler is what method_1562() returns), or join(serverInfo) makes all three.
// execute(Runnable) runs the task at once on the client's own thread (the one that made it); from
// another thread it queues the task until the host runs runTasks(), as the game loop does.
// Plain-named members are for the host.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import java.util.function.Consumer;

public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_315 field_1690;
    public final class_329 field_1705;
    public final class_636 field_1761;
    public final class_327 field_1772;
    public final class_757 field_1773;
    /** worldRenderer. */
    public final class_761 field_1769;
    public final class_309 field_1774;
    /** mouse. */
    public final class_312 field_1729;

    private final class_1041 window;
    private final class_1144 soundManager = new class_1144();
    private final class_1060 textureManager = new class_1060();
    private final class_7594 messageHandler;
    private final class_9779 renderTickCounter = new class_9779();
    private final class_5599 entityModelLoader;
    private class_320 session = new class_320("Player", UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes()), "");
    private class_7497 apiServices = new class_7497(new com.mojang.authlib.yggdrasil.YggdrasilMinecraftSessionService());
    private boolean debugProfiler;
    public int currentFps = 60;
    private final Thread thread = Thread.currentThread();
    private final java.util.Queue<Runnable> tasks = new java.util.concurrent.ConcurrentLinkedQueue<>();

    protected class_310() {
        instance = this; // parts made below may ask for the client already
        this.window = new class_1041();
        this.field_1690 = new class_315();
        this.field_1772 = new class_327(new class_378());
        this.field_1774 = new class_309();
        this.field_1729 = new class_312(this);
        this.field_1761 = new class_636(this);
        this.messageHandler = new class_7594(this);
        this.field_1705 = new class_329(this);
        this.field_1773 = new class_757(this);
        this.field_1769 = new class_761(this);
        this.entityModelLoader = new class_5599();
    }

    public static class_310 method_1551() {
        if (instance == null) new class_310();
        return instance;
    }

    public void execute(Runnable task) {
        if (isOnThread()) task.run();
        else tasks.add(task);
    }

    public boolean isOnThread() { return Thread.currentThread() == thread; }

    /** isOnThread under its intermediary name (the game's thread executor), as the mod calls it. */
    public boolean method_18854() { return isOnThread(); }

    /** The game loop's share of the work handed to the client thread. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** onFinishedLoading: the resources have finished (re)loading; the host calls it once at start, as the game does after its first load. */
    public void method_53524() {}

    /** The game loop's start; the host calls it once so that what hooks it runs. */
    public void method_1514() {}

    /** One client tick: the HUD counts down its title and overlay message. */
    public void tick() { field_1705.tick(); }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, window.method_4486(), window.method_4502());
    }

    public boolean method_27022(class_1297 entity) { return entity != null && entity.isGlowing(); }

    public boolean method_34745(Consumer<class_2561> messageConsumer) {
        debugProfiler = !debugProfiler;
        return debugProfiler;
    }

    /** Joins a server: a new world and connection, and the client's own player (the session's name and UUID) in it. */
    public class_746 join(class_642 serverInfo) {
        class_634 handler = new class_634(this, serverInfo);
        class_638 world = new class_638();
        handler.setWorld(world);
        class_746 player = new class_746(world, new GameProfile(session.method_44717(), session.method_1676()), handler);
        world.addEntity(player);
        field_1687 = world;
        field_1724 = player;
        return player;
    }

    /** Leaves the server: no screen, player or world. */
    public void disconnect() {
        method_1507(null);
        field_1724 = null;
        field_1687 = null;
    }

    public class_634 method_1562() { return field_1724 == null ? null : field_1724.field_3944; }

    public class_1297 method_1560() { return field_1724; }

    public class_1041 method_22683() { return window; }

    /** getRenderTickCounter: the frame's tick counter, which the host passes to the game renderer. */
    public class_9779 method_61966() { return renderTickCounter; }

    public class_1144 method_1483() { return soundManager; }

    /** getTextureManager. */
    public class_1060 method_1531() { return textureManager; }

    public class_7594 getMessageHandler() { return messageHandler; }

    public class_5599 method_31974() { return entityModelLoader; }

    public int method_47599() { return currentFps; }

    public class_320 method_1548() { return session; }

    public void setSession(class_320 session) { this.session = session; }

    public class_7497 method_73361() { return apiServices; }
}
