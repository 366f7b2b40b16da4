/*
 * Client entry point: onInitializeClient reads the mod's version from Fabric metadata and
 * registers the event wrappers. It then constructs the manager, service, state and Wynncraft
 * holders, and initializes the config, the ability tree and item databases, the API static data
 * and finally the persistent data. The static logger, event bus and compat object are shared
 * across the mod, and the version accessors all return the string read at startup.
 */
package com.welraro;

import com.welraro.core.compat.ModCompat;
import com.welraro.core.event.Event;
import com.welraro.core.event.EventBus;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.EventsWrapper;
import com.welraro.core.manager.Managers;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.service.APIStaticDataService;
import com.welraro.service.Services;
import com.welraro.state.States;
import com.welraro.util.general.LogUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.abilitytree.AbilityInitializer;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;

import java.util.Optional;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;

import org.slf4j.Logger;

@Environment(EnvType.CLIENT)
public class Welraro implements ClientModInitializer {
    public static final Logger LOGGER = LogUtils.getLogger();
    public static final EventBus EVENT_BUS = EventBus.getInstance();
    public static final ModCompat COMPAT = new ModCompat();

    public static final String PARENT_VERSION = "";
    /**
     * Stays empty until onInitializeClient reads the mod metadata, and also if no "welraro"
     * container is found.
     */
    private static String VERSION = "";

    private static final boolean FOR_BETA_WYNNCRAFT = false;

    /**
     * Forwards the event to the shared bus; the second overload also passes an explicit phase.
     */
    public static void postEvent(Event event) { EVENT_BUS.post(event); }
    public static void postEvent(Event event, Phase phase) { EVENT_BUS.post(event, phase); }

    public static String version() {return VERSION; }
    public static String versionString() {return VERSION; }
    public static String getClientDetail() {
        return versionString();
    }
    /**
     * The check is case-sensitive, so a version "1.4.0-BETA" gives true while "1.4.0-beta" gives
     * false.
     */
    public static boolean isBeta() {return versionString().contains("BETA"); }
    public static boolean forBetaWynn() { return FOR_BETA_WYNNCRAFT; }

    @Override
    public void onInitializeClient() {
        Optional<ModContainer> welraro = FabricLoader.getInstance().getModContainer("welraro");
        // The version is read first so that the log line at the end reports it.
        welraro.ifPresent(modContainer -> VERSION = modContainer.getMetadata().getVersion().getFriendlyString());

        EventsWrapper.register();

        // The created objects are not kept in any variable here.
        new Managers();
        new Services();
        new States();
        new Wynncraft();

        DataManagers.CONFIG.initialize();

        AbilityInitializer.initialize();    //Initialize ability tree db
        WynncraftItemDatabase.initialize(); //Initialize item db
        APIStaticDataService.fetchAll();    //Fetch static data from API
        // Managers.persistent is used only after new Managers() and config initialization have run
        // above.
        Managers.persistent.initialize();   //Initialize persistent data manager
        LOGGER.info("welraro initialized, version {}", versionString());
    }
}
