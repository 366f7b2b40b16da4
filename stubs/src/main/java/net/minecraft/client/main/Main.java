// Stand-in for Minecraft's client main: the console host. It starts the mod through the Fabric Loader
// stand-in, reads lines on stdin that play the player and the server, and prints what the player
// would see: chat lines as they are added, what goes to the server, sounds, and on `render` each drawn
// text and texture. Server packets arrive on a network thread, as in the game; the host's own thread
// is the client thread and runs the tasks handed to it. Tests drive the same host in-process through
// handle(line).
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1144;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1277;
import net.minecraft.class_1657;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2629;
import net.minecraft.class_2653;
import net.minecraft.class_2757;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_309;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_3675;
import net.minecraft.class_3917;
import net.minecraft.class_3929;
import net.minecraft.class_3944;
import net.minecraft.class_408;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_476;
import net.minecraft.class_757;
import net.minecraft.class_4597;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_5894;
import net.minecraft.class_5904;
import net.minecraft.class_634;
import net.minecraft.class_642;
import net.minecraft.class_640;
import net.minecraft.class_6880;
import net.minecraft.class_8113;
import net.minecraft.class_7439;
import net.minecraft.class_9280;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Reads commands instead of parsing launch options as the game's own entry class does: main
 * collects stdin lines on a daemon thread and polls them, handle sends each line to a helper that
 * acts as the player or the server, and the server-side helpers go through fromServer, so a
 * packet's network-thread handling and the client tasks it queues finish before the next line is
 * read.
 */
public class Main {
    static final String HELP = """
            /<command> [args]        run a client command; anything else is sent to the server
            say <text>               send a chat message to the server
            join <address>           join a server (join event, client commands registered)
            leave                    leave the server
            account <name> [uuid]    sign in as this account (offline UUID unless given); the next join uses it
            chat <text>              the server sends a chat line
            chatparts <part>|<part>...  the server sends a chat line made of these parts (spaces kept);
                                  a part text~hover shows the hover text when pointed at; a part
                                  text@namespace:path (here, in slot and in hold) is in that font
            actionbar <text>         the server sends an action-bar line
            title <text>             the server shows a title
            subtitle <text>          the server shows a subtitle
            bossbar <name> [percent] the server shows a boss bar
            nobossbar <name>         the server removes the boss bar of that name
            scoreboard <line> [score] the server sets a sidebar line
            sound <id>               the server plays a sound
            open <rows> <title>      the server opens a container
            slot <n> <item> [name] [| lore line ...]  the server sets a slot of the open container (or of the
                                  player's own inventory); <item>#a,b gives it custom model data strings a, b;
                                  a name or lore line a^b^c is made of the parts a, b, c
            close                    close the open screen
            mouse <x> <y>            move the mouse
            click <x> <y> [button]   click on the open screen (a left click on chat text in the chat screen runs its
                                  click event; [clipboard] and [browser] show what goes to the clipboard / browser)
            hold <item> [name] [| lore line ...]  put a stack in the player's main hand
            player <name> [uuid] [x y z]  a player appears nearby (world and tab list)
            display <text> [x y z]   a text display appears nearby
            mob <type> [x y z]       a mob of this type (its name) appears nearby
            chatscreen               open the chat screen
            type <text>              type into the open screen
            scroll <x> <y> <amount>  scroll on the open screen
            key <translation key>    press a key binding (one tick runs)
            bind <code> <translation key>  bind a key binding to a key (GLFW code), as the Controls screen does
            keydown <code>, keyup <code>   a key goes down / up (with a screen open only its state changes)
            tick [n]                 run client ticks
            wait <ms>                let the game loop run (tasks handed to the client thread) for ms milliseconds
            render                   draw one frame and print what is drawn
            screen                   show the open screen
            quit""";

    private static final Pattern FONT = Pattern.compile("(.*)@([a-z0-9_.-]+:[a-z0-9_./-]+)", Pattern.DOTALL);

    private final PrintStream out;
    private final class_310 client;
    private final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Netty Client IO");
        thread.setDaemon(true);
        return thread;
    });
    private int syncId;

    public Main(PrintStream out) {
        this.out = out;
        this.client = class_310.method_1551();
        class_338.listener = text -> out.println("[chat] " + text.getString());
        class_634.sendListener = line -> out.println("[server] " + line);
        class_1144.listener = sound -> out.println("[sound] " + sound);
        class_309.listener = text -> out.println("[clipboard] " + text);
        class_408.browser = url -> out.println("[browser] " + url);
        for (int rows = 1; rows <= 6; rows++) {
            class_3917<class_1707> type = class_3917.generic(rows);
            class_3929.register(type, (mc, id, title) -> {
                class_1657 player = mc.field_1724;
                class_1707 handler = type.create(id, player.method_31548());
                player.field_7512 = handler;
                return new class_476(handler, player.method_31548(), title);
            });
        }
    }

    /** The game's start: the mod's entry points, the first resource load finishing, then the game loop begins. */
    public void start() {
        FabricLoader loader = FabricLoader.getInstance();
        loader.invokeMainEntrypoints();
        loader.invokeClientEntrypoints();
        client.method_53524();
        client.method_1514();
    }

    public static void main(String[] args) throws Exception {
        Main host = new Main(System.out);
        host.start();
        System.out.println("[host] ready; type help");
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (java.io.IOException ignored) {
            }
            lines.add("quit");
        }, "stdin");
        reader.setDaemon(true);
        reader.start();
        // the game loop: tasks handed to the client thread run while the host waits for input
        while (true) {
            // The game's loop ticks twenty times a second and draws every frame; here each 50 ms
            // poll only drains the tasks handed to the client thread, so ticks happen only through
            // tick and key lines and frames only through render.
            String line = lines.poll(50, TimeUnit.MILLISECONDS);
            host.client.runTasks();
            if (line != null && !host.handle(line)) break;
        }
        System.exit(0);
    }

    /** Runs one input line; false on quit. */
    public boolean handle(String line) {
        line = line.strip();
        if (line.isEmpty()) return true;
        String[] split = line.split(" ", 2);
        String word = split[0];
        String rest = split.length > 1 ? split[1] : "";
        try {
            if (line.startsWith("/")) {
                network().method_45730(line.substring(1));
                return true;
            }
            switch (word) {
                case "quit" -> {
                    // The game fires CLIENT_STOPPING while it shuts the client down; here only the
                    // event fires, and main then ends the process with System.exit.
                    ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
                    return false;
                }
                case "help" -> out.println(HELP);
                case "say" -> network().method_45729(rest);
                case "join" -> join(rest);
                case "leave" -> leave();
                case "account" -> account(rest);
                case "chat" -> fromServer(() -> network().method_43596(new class_7439(text(rest), false)));
                case "chatparts" -> chatParts(rest);
                case "actionbar" -> fromServer(() -> network().method_34076(new class_5894(text(rest))));
                case "title" -> fromServer(() -> network().method_34083(new class_5904(text(rest))));
                // Unlike the other server lines, a subtitle goes straight to the HUD on the host
                // thread and not through the network handler, so code hooked into the handler's
                // subtitle packet never sees it.
                case "subtitle" -> client.field_1705.method_34002(text(rest));
                case "bossbar" -> bossBar(rest);
                case "nobossbar" -> fromServer(() -> network().method_11078(new class_2629(UUID.nameUUIDFromBytes(rest.getBytes(StandardCharsets.UTF_8)), null, 0F)));
                case "scoreboard" -> scoreboard(rest);
                case "sound" -> fromServer(() -> network().method_11146(new class_2767(class_6880.of(new class_3414(class_2960.method_60654(rest))),
                        class_3419.MASTER, 0, 0, 0, 1.0F, 1.0F, 0L)));
                case "open" -> open(rest);
                case "slot" -> slot(rest);
                case "close" -> {
                    client.method_1507(null);
                    if (client.field_1724 != null) client.field_1724.closeHandledScreen();
                }
                case "mouse" -> mouse(rest);
                case "click" -> click(rest);
                case "key" -> key(rest);
                case "bind" -> bind(rest);
                case "keydown", "keyup" -> keyState(Integer.parseInt(rest), word.equals("keydown"));
                case "hold" -> client.field_1724.method_31548().setStack(client.field_1724.method_31548().selectedSlot, stack(rest));
                case "player" -> player(rest);
                case "display" -> display(rest);
                case "mob" -> mob(rest);
                case "chatscreen" -> client.method_1507(new class_408(""));
                case "type" -> rest.chars().forEach(c -> screen().method_25400((char) c, 0));
                case "scroll" -> scroll(rest);
                case "tick" -> tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
                case "wait" -> pause(Long.parseLong(rest));
                case "render" -> render();
                case "screen" -> out.println("[screen] " + describe(client.field_1755));
                default -> out.println("[host] unknown input: " + line + " (type help)");
            }
        } catch (RuntimeException e) {
            out.println("[host] " + word + " failed: " + e);
        }
        client.runTasks();
        return true;
    }

    /** A packet from the server: handled on the network thread, then on the client thread. */
    private void fromServer(Runnable handling) {
        network();
        try {
            // The game's network thread never waits for the client; here the host blocks until the
            // handler's network-thread part returns and then drains the client tasks, so a
            // packet's whole effect is visible at once, and a runtime exception thrown on the
            // network thread is rethrown to handle, which prints it as a failed line.
            network.submit(handling).get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof RuntimeException cause ? cause : new RuntimeException(e.getCause());
        }
        client.runTasks();
    }

    private class_634 network() {
        class_634 network = client.method_1562();
        if (network == null) throw new IllegalStateException("not connected: join <address> first");
        return network;
    }

    private static class_2561 text(String text) { return class_2561.method_43470(text); }

    /** What the game does on joining: the connection and player, then Fabric's join event and client commands. */
    private void join(String address) {
        if (client.method_1562() != null) leave();
        client.join(new class_642(address, address));
        // The game fires the join event from the network handler once the server's join packet
        // arrives; here the host fires it itself right after connecting, and passes null where
        // Fabric passes the packet sender.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.method_1562(), null, client);
        ClientCommandInternals.registerCommands();
        out.println("[host] joined " + address + " as " + client.field_1724.method_7334().getName());
    }

    /** The launcher's sign-in: the client's session becomes this account. */
    private void account(String rest) {
        String[] parts = rest.split(" ");
        UUID uuid = parts.length > 1 ? UUID.fromString(parts[1]) : UUID.nameUUIDFromBytes(("OfflinePlayer:" + parts[0]).getBytes(StandardCharsets.UTF_8));
        client.setSession(new class_320(parts[0], uuid, ""));
        out.println("[host] signed in as " + parts[0]);
    }

    /** What the game does on leaving: Fabric's disconnect event, then no world. */
    private void leave() {
        class_634 network = client.method_1562();
        if (network != null) ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(network, client);
        client.disconnect();
    }

    /** A chat line whose parts (split at |, spaces kept) are siblings of an empty text, as servers compose their lines. */
    private void chatParts(String rest) {
        class_5250 line = class_2561.method_43473();
        for (String part : rest.split("\\|", -1)) {
            String[] hover = part.split("~", 2);
            line.method_10852(hover.length < 2 ? part(part) : part(hover[0]).method_27694(s -> s.method_10949(new class_2568.class_10613(text(hover[1])))));
        }
        fromServer(() -> network().method_43596(new class_7439(line, false)));
    }

    private void bossBar(String rest) {
        String[] parts = rest.split(" ");
        float percent = 1.0F;
        String name = rest;
        if (parts.length > 1 && parts[parts.length - 1].matches("[0-9.]+")) {
            percent = Float.parseFloat(parts[parts.length - 1]);
            name = rest.substring(0, rest.lastIndexOf(' '));
        }
        class_2629 packet = new class_2629(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), text(name), percent);
        fromServer(() -> network().method_11078(packet));
    }

    private void scoreboard(String rest) {
        String[] parts = rest.split(" ");
        int score = 0;
        String holder = rest;
        if (parts.length > 1 && parts[parts.length - 1].matches("-?[0-9]+")) {
            score = Integer.parseInt(parts[parts.length - 1]);
            holder = rest.substring(0, rest.lastIndexOf(' '));
        }
        class_2757 packet = new class_2757(holder, "sidebar", score);
        fromServer(() -> network().method_11118(packet));
    }

    private void open(String rest) {
        String[] parts = rest.split(" ", 2);
        int rows = Integer.parseInt(parts[0]);
        class_3944 packet = new class_3944(++syncId, class_3917.generic(rows), text(parts.length > 1 ? parts[1] : ""));
        fromServer(() -> network().method_17587(packet));
        out.println("[screen] " + describe(client.field_1755));
    }

    /** item [name] [| lore | lore]: a stack with an optional custom name and lore. */
    private static class_1799 stack(String spec) {
        String[] parts = spec.split(" ", 2);
        String[] id = parts[0].split("#", 2);
        class_1799 stack = new class_1799(class_1792.of(id[0]));
        if (id.length > 1) stack.set(class_9334.field_49637, new class_9280(List.of(), List.of(id[1].split(",", -1))));
        if (parts.length > 1) {
            List<String> fields = new ArrayList<>(Arrays.asList(parts[1].split(" ?\\| ?", -1)));
            String name = fields.removeFirst().strip();
            if (!name.isEmpty()) stack.set(class_9334.CUSTOM_NAME, parts(name));
            if (!fields.isEmpty()) stack.set(class_9334.field_49632, new class_9290(fields.stream().map(Main::parts).toList()));
        }
        return stack;
    }

    /** A text a^b^c made of the parts a, b, c (siblings); without ^ one part. */
    private static class_2561 parts(String text) {
        if (!text.contains("^")) return part(text);
        class_5250 parts = class_2561.method_43473();
        for (String part : text.split("\\^", -1)) parts.method_10852(part(part));
        return parts;
    }

    /** A part text@namespace:path is drawn in that font; else a plain text. */
    private static class_5250 part(String part) {
        Matcher font = FONT.matcher(part);
        if (!font.matches()) return class_2561.method_43470(part);
        return class_2561.method_43470(font.group(1)).method_27694(s -> s.method_27704(class_2960.method_60654(font.group(2))));
    }

    /** slot n item [name] [| lore | lore] */
    private void slot(String rest) {
        String[] parts = rest.split(" ", 2);
        int slot = Integer.parseInt(parts[0]);
        class_1799 stack = stack(parts[1]);
        class_1703 handler = client.field_1724.field_7512;
        class_2653 packet = new class_2653(handler == null ? 0 : handler.field_7763, 0, slot, stack);
        fromServer(() -> network().method_11109(packet));
    }

    /** A player near the client's own (2 blocks ahead unless placed), in the world and the tab list; offline UUID unless given. */
    private void player(String rest) {
        String[] parts = rest.split(" ");
        boolean given = parts.length > 1 && parts[1].matches("\\p{XDigit}{8}(-\\p{XDigit}{4}){3}-\\p{XDigit}{12}");
        UUID uuid = given ? UUID.fromString(parts[1]) : UUID.nameUUIDFromBytes(("OfflinePlayer:" + parts[0]).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, parts[0]);
        class_1657 player = new class_1657(client.field_1687, profile);
        place(player, parts, given ? 2 : 1);
        client.field_1687.addEntity(player);
        network().addPlayerListEntry(new class_640(profile));
    }

    private void display(String rest) {
        String[] parts = rest.split(" ");
        int n = parts.length;
        boolean placed = n > 3 && Arrays.stream(parts, n - 3, n).allMatch(p -> p.matches("-?[0-9.]+"));
        class_8113.class_8123 display = new class_8113.class_8123(class_1299.field_42457, client.field_1687);
        display.setText(text(placed ? String.join(" ", Arrays.copyOf(parts, n - 3)) : rest));
        place(display, parts, placed ? n - 3 : n);
        client.field_1687.addEntity(display);
    }

    private void mob(String rest) {
        String[] parts = rest.split(" ");
        class_1309 mob = new class_1309(new class_1299<>(parts[0]), client.field_1687);
        place(mob, parts, 1);
        client.field_1687.addEntity(mob);
    }

    private void place(class_1297 entity, String[] parts, int at) {
        class_1657 self = client.field_1724;
        if (parts.length >= at + 3)
            entity.setPosition(Double.parseDouble(parts[at]), Double.parseDouble(parts[at + 1]), Double.parseDouble(parts[at + 2]));
        else entity.setPosition(self.method_23317(), self.method_23318(), self.method_23321() + 2);
    }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("no screen open");
        return client.field_1755;
    }

    private void scroll(String rest) {
        String[] parts = rest.split(" ");
        mouse(parts[0] + " " + parts[1]);
        screen();
        client.field_1729.method_1598(client.method_22683().method_4490(), 0, Double.parseDouble(parts[2]));
    }

    private void mouse(String rest) {
        String[] parts = rest.split(" ");
        client.field_1773.mouseX = Integer.parseInt(parts[0]);
        client.field_1773.mouseY = Integer.parseInt(parts[1]);
    }

    private void click(String rest) {
        String[] parts = rest.split(" ");
        mouse(parts[0] + " " + parts[1]);
        screen().method_25402(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), parts.length > 2 ? Integer.parseInt(parts[2]) : 0);
    }

    /** The registered binding with that name (what the Controls screen lists), else any made under it. */
    private static class_304 binding(String name) {
        return KeyBindingHelper.getRegistered().stream().filter(b -> b.method_1431().equals(name)).findFirst()
                .orElse(class_304.byTranslationKey(name));
    }

    private void key(String name) {
        class_304 binding = binding(name);
        if (binding == null) {
            out.println("[host] no key binding " + name + "; there are: " + class_304.all().stream().map(class_304::method_1431).toList());
            return;
        }
        // A real key binding stays pressed for as long as its key is held; here it is pressed for
        // exactly one tick and then released, so a mod sees one press and no key held afterwards.
        binding.press();
        tick(1);
        binding.release();
    }

    private void bind(String rest) {
        String[] parts = rest.split(" ", 2);
        class_304 binding = binding(parts[1]);
        if (binding == null) {
            key(parts[1]);
            return;
        }
        binding.setBoundKey(class_3675.class_306.of(Integer.parseInt(parts[0])));
        out.println("[host] " + parts[1] + " bound to " + binding.method_16007().getString());
    }

    /** As the game's keyboard: a key going down presses its bindings only while no screen is open. */
    private void keyState(int code, boolean down) {
        if (down && client.field_1755 != null) class_3675.setKeyDown(code, true);
        else class_304.setKeyPressed(code, down);
    }

    /** The game loop running with no input for a while: tasks handed to the client thread run. */
    private void pause(long millis) {
        for (long end = System.nanoTime() + millis * 1_000_000; System.nanoTime() < end; ) {
            client.runTasks();
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000);
        }
    }

    /**
     * In the game, Fabric's tick events fire around every client tick, twenty times a second; here
     * they fire only for the ticks asked for, still in the order start event, tick, end event.
     */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
            client.tick();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    /** One frame: the camera at the player's eyes, the world render events, then the game renderer (the world's entities, the HUD, the open screen); each drawn text and texture is printed. */
    public void render() {
        class_332.DRAWN.clear();
        if (client.field_1687 != null) {
            client.field_1773.method_19418().update(client.field_1724, client.method_61966().method_60637(false));
            WorldRenderEvents.START.invoker().onStart(null);
            class_4587 matrices = new class_4587();
            class_4597 consumers = new class_4597.class_4598();
            net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents.END_MAIN.invoker().endMain(new WorldRenderContext() {
                public class_757 gameRenderer() { return client.field_1773; }
                public class_4587 matrices() { return matrices; }
                public class_4597 consumers() { return consumers; }
            });
        }
        client.field_1773.method_3192(client.method_61966(), true);
        for (String drawn : class_332.DRAWN) out.println("[render] " + drawn);
        class_332.DRAWN.clear();
    }

    private static String describe(class_437 screen) {
        if (screen == null) return "none";
        String title = screen.method_25440() == null ? "" : screen.method_25440().getString();
        String kind = screen instanceof class_465<?> ? "container" : screen.getClass().getSimpleName();
        return kind + " \"" + title + "\"";
    }

    public class_310 client() { return client; }
}
