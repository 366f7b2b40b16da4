// Stand-in for Minecraft's class_3929 (client.gui.screen.ingame.HandledScreens): only what the mod uses.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Opens the screen for a screen-handler type, through a provider registered for that type. */
public class class_3929 {
    private static final Map<Object, Provider> PROVIDERS = new HashMap<>();

    private class_3929() {}

    /** Builds the screen of one handler type from the sync id and title. */
    @FunctionalInterface
    public interface Provider {
        class_437 create(class_310 client, int syncId, class_2561 title);
    }

    public static void register(class_3917 type, Provider provider) { PROVIDERS.put(type, provider); }

    /** open: sets the client's screen to the one built for the type (nothing if no provider is registered). */
    public static void method_17541(class_3917 type, class_310 client, int syncId, class_2561 title) {
        Provider provider = PROVIDERS.get(type);
        // The game also logs a warning when no provider is registered.
        if (provider != null) client.method_1507(provider.create(client, syncId, title));
    }
}
