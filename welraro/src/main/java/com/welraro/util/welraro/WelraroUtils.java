package com.welraro.util.welraro;

import com.welraro.service.Services;
import com.welraro.util.general.McUtils;

import java.util.UUID;

public class WelraroUtils {

    /**
     * Whether the mod may work at all: its server permitted this version (WelraroService) and the
     * client is on Wynncraft.
     */
    public static boolean shouldFunction() {
        // Short-circuits, so the Wynncraft check runs only when the permission check passes.
        return Services.welraro.isPermitted() && Services.multiplayer.isInWynncraft();
    }

    /**
     * The account's name, known before any world is joined.
     */
    public static String getClientUsername() {
        return McUtils.getUsername();
    }

    public static UUID getClientUuid() {
        return McUtils.getMinecraft().method_1548().method_44717();
    }
}
