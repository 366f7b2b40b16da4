package com.welraro;

import com.welraro.service.Services;
import com.welraro.service.welraro.WelraroService;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.main.Main;

import stubs.servers.ReplacementServers;

/** The replacement servers and the console host with the mod, started once per test JVM as the README's start runs them. */
public final class HostSession {
    /**
     * One session is shared by every test in the JVM, so each test must restore any gate or state
     * it changes.
     */
    private static HostSession session;

    /**
     * A StringBuffer, so that appends from the printing side and reads in run and await stay
     * consistent.
     */
    private final StringBuffer output = new StringBuffer();
    public final Main host;

    private HostSession() throws java.io.IOException {
        ReplacementServers.start(ReplacementServers.DEFAULT_PORT);
        PrintStream out = new PrintStream(new OutputStream() {
            private final java.io.ByteArrayOutputStream line = new java.io.ByteArrayOutputStream();

            @Override
            public synchronized void write(int b) {
                line.write(b);
                // Output only grows by whole lines, so a mark never falls mid-line and await never
                // matches half a line.
                if (b == '\n') {
                    output.append(line.toString(StandardCharsets.UTF_8));
                    line.reset();
                }
            }
        }, true, StandardCharsets.UTF_8);
        host = new Main(out);
        host.start();
        // Every test starts already joined to the server.
        host.handle("join play.wynncraft.com");
    }

    public static synchronized HostSession get() throws java.io.IOException {
        if (session == null) session = new HostSession();
        return session;
    }

    /** Types the lines into the host; returns what it printed meanwhile. */
    public String run(String... lines) {
        // The mark is taken before typing, so only this call's output is returned.
        int mark = output.length();
        for (String line : lines) host.handle(line);
        return output.substring(mark);
    }

    /** Types the lines, then lets the game loop run until the host has printed the text (or time is up). */
    public String await(String text, String... lines) throws InterruptedException {
        int mark = output.length();
        for (String line : lines) host.handle(line);
        // Polls every 20 ms for up to 10 s and runs the client's queued tasks each pass. On
        // timeout it returns what was printed without throwing, so callers must assert.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            host.client().runTasks();
            // The search starts at the mark, so earlier output cannot end the wait.
            if (output.indexOf(text, mark) >= 0) break;
        }
        return output.substring(mark);
    }

    public interface Steps {
        void run(HostSession session) throws Exception;
    }

    /** Part 001's gate (WelraroService.permitted, closed at the start) open for the steps, closed after. */
    public static void permitted001(Steps steps) throws Exception {
        Field permitted = WelraroService.class.getDeclaredField("permitted");
        permitted.setAccessible(true);
        permitted.setBoolean(Services.welraro, true);
        try {
            steps.run(get());
        } finally {
            // Closed in finally, so a failing step does not leave the gate open for later tests.
            permitted.setBoolean(Services.welraro, false);
        }
    }

    /** Part 002's gate (WelraroClient.permitted) open for the steps; its gated commands register at the re-join. */
    public static void permitted002(Steps steps) throws Exception {
        HostSession session = get();
        WelraroClient.permitted = true;
        try {
            // The re-join registers the gated commands; the re-join in finally rebuilds the
            // commands without them.
            session.run("join play.wynncraft.com");
            steps.run(session);
        } finally {
            WelraroClient.permitted = false;
            session.run("join play.wynncraft.com");
        }
    }

    /** Waits out both parts' raid cooldowns (part 002's raid titles, part 001's RaidState), so a raid test starts afresh. */
    public static void awaitRaidCooldowns() throws InterruptedException {
        // Each key is polled every 100 ms until its 10.1 s cooldown phrase ends in " 0s". There is
        // no time limit.
        for (String key : new String[] {"raidIdentifiedTime", "raidEndTime", "raidStateIdentifiedTime", "raidStateEndTime"}) {
            while (!com.welraro.util.welraro.Cooldown.getCooldownPhrase(key, 10_100).endsWith(" 0s")) Thread.sleep(100);
        }
    }
}
