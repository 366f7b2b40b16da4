package com.welraro.feature.communication;

import com.welraro.feature.communication.functions.WorldPing;

import java.io.IOException;
import java.util.HashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * ChatCommunication.java
 * <p>Handles chat communication functionalities within the mod, managing communication between clients.</p>
 */
@Environment(EnvType.CLIENT)
public class ChatCommunication {

    /**
     * Handles incoming communication messages and redirects them to the appropriate function based on the context.
     *
     * @param packetInfo A HashMap containing information from the incoming packet, including the function and context.
     * @throws IOException If an I/O error occurs during processing.
     */
    public static void handleComms(HashMap<String, Object> packetInfo) throws IOException {
        // A missing key yields an empty string, so redirectComms never receives null from this
        // path; a non-String value under the key throws ClassCastException.
        String comFunction = packetInfo.containsKey("function") ? (String) packetInfo.get("function") : "";
        String comContext = packetInfo.containsKey("context") ? (String) packetInfo.get("context") : "";

        // Only the function and context strings are passed on; every other entry in the packet is
        // ignored.
        redirectComms(comFunction, comContext);
    }

    /**
     * Redirects the communication function to the appropriate handler based on the function type.
     *
     * @param function The type of communication function.
     * @param context  The context information associated with the function.
     */
    public static void redirectComms(String function, String context) {
        // Unknown or empty function names fall through with no effect. Calling equals on function
        // means a null argument throws.
        if (function.equals("ping")) {
            WorldPing.pingWorld(context);
        }
    }
}
