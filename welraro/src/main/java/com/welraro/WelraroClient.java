package com.welraro;

import com.welraro.command.client.CommandRegistry;
import com.welraro.command.WynnCommand;
import com.welraro.config.Config;
import com.welraro.config.ConfigScreen;
import com.welraro.event.EventRegistry;
import com.welraro.event.events.ChatEvent;
import com.welraro.feature.GambitFeature;
import com.welraro.feature.ItemCopyFeature;
import com.welraro.feature.ItemOverlayFeature;
import com.welraro.feature.PartyFeature;
import com.welraro.feature.RaidCompletedFeatures;
import com.welraro.feature.RaidFeature;
import com.welraro.feature.TradeMarketFeature;
import com.welraro.keybind.Keybinds;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.PlayerUtil;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.text.emoji.EmojiRegistry;
import com.welraro.util.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.util.welraro.Initializer;
import com.welraro.util.welraro.Scheduler;
import com.welraro.util.welraro.TickCounter;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class WelraroClient implements ClientModInitializer {
    public static final String version = "1.13.3";
    public static final String parentVersion = "";
    public static String key = "not_found";
    public static String password = "password";
    public static boolean permitted = false;

    // Name and UUID of the current client player
    public static String clientPlayerName;
    public static String clientPlayerUUID;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    // Config Screen
    public static ConfigScreen configScreen = new ConfigScreen(class_2561.method_30163("Config"));
    public static boolean openConfig = false;

    // Param used to announce to the player that Welraro is initialized when joining Wynncraft
    private static boolean announceOnce = true;

    @Override
    public void onInitializeClient() {
        Scheduler.init();

        // Runs before the config load is submitted to the executor, so it does not wait for that
        // load.
        ConfigScreen.hmInit();

        // Load configs
        executor.submit(Config::loadConfig);

        // Start the tick counter
        TickCounter.start();

        // Register Events
        EventRegistry.register();

        // Register Features
        ItemCopyFeature.register();

        PartyFeature.register();

        RaidFeature.register();
        GambitFeature.register();
        RaidCompletedFeatures.register();
        ItemOverlayFeature.register();

        TradeMarketFeature.register();

        // Register Emojis.
        EmojiRegistry.register();

        // Subscribe to the Fabric version of the ClientPlayConnectionEvents.JOIN event,
        // which will be fired when the client player joins a world.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Re-initializes only when the logged-in account's UUID differs from the last one
            // seen, so rejoining worlds on the same account skips setup.
            if (!Objects.equals(clientPlayerUUID, class_310.method_1551().method_1548().method_44717().toString())) {
                // Both fields are null before the first join, so going offline only happens on a
                // real account switch, not on first login.
                if (clientPlayerName != null && clientPlayerUUID != null) {
                    Scheduler.offline(); // Go offline on account switch
                }
                Initializer.init(); // Re-initialize Welraro
            }
        });

        ChatEvent.EVENT.register((text) -> {
            // The flag is cleared before scheduling, so repeated welcome messages in one session
            // announce only once.
            if (announceOnce && text.getString().contains("Welcome to Wynncraft")) {
                announceOnce = false;
                // Runs off the chat thread so the 500 ms sleep never stalls the client; the delay
                // lets the welcome text print first.
                executor.submit(() -> {
                    try {
                        TimeUnit.MILLISECONDS.sleep(500);
                        McUtils.addChatMessage(Initializer.initializedMessage);
                    } catch (InterruptedException ignored) {
                    }
                });
            }
        });

        // Go offline and shut down the scheduler on game close
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            // Order matters: going offline may rely on the scheduler, so it runs before the
            // scheduler is shut down.
            Scheduler.offline();
            Scheduler.shutdown();
        }));

        // Open the config screen when requested
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Set from other code paths and consumed here on the client tick, so the screen is
            // opened on the game thread and only once per request.
            if (openConfig) {
                class_310.method_1551().method_1507(configScreen);
                openConfig = false;
            }
        });

        Keybinds.register();

        // Register commands
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // The dispatcher must be stored before registering, because each command's register
            // call returns without doing anything while it is null.
            WynnCommand.dispatcher = dispatcher;
            CommandRegistry.register();
        });

        // Update the player the client is targeting within 7 blocks
        WorldRenderEvents.START.register(context -> PlayerState.player.setTargetPlayer(PlayerUtil.getTargetedPlayer(7)));

        // Initialise the Wynncraft item database off the client thread, so a failed fetch does
        // not stop the start.
        executor.submit(WynncraftItemDatabase::initialize);
    }
}
