/*
 * Runs the client's startup checks: it records the player's name and UUID, asks the remote API for
 * the allowed versions, and sets initializedMessage to a failure or success banner. Only when
 * "1.13.3" is in the allowed list does it set WelraroClient.permitted, which Whitelist checks
 * before gated features run. After that it fetches a key, registers the player with it and sends
 * an immediate heartbeat through Scheduler. A null result from GeneralUtils.requestAPI ends
 * whichever step needed it.
 */
package com.welraro.util.welraro;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welraro.WelraroClient;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.player.status.PlayerState;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;

import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;

@Environment(EnvType.CLIENT)
public class Initializer {
    /**
     * Starts empty and stays so until init reaches a verdict; each return before the version check
     * passes sets one of the two failure banners.
     */
    public static class_2561 initializedMessage = class_2561.method_43473();
    private static final class_2561 failedInit = WynnCharacter.basicWynnChar("welraro initialization failed", ColorInteger.DARK_RED);
    private static final class_2561 successInit = WynnCharacter.basicWynnChar("welraro initialized", ColorInteger.DARK_GREEN);

    private static final class_2561 unknownVersions = new TextBlock().addLine().addTitle(failedInit)
            .addTitle("§4Cannot find allowed versions!")
            .addTitle("§cPlease report if this happens consistently!").centralize().toText();

    private static final class_2561 outdatedVersion = new TextBlock().addLine().addTitle(failedInit)
            .addTitle("§4Outdated version")
            .addTitle("§cThis version is disabled, please update welraro").centralize().toText();
    
    public static void init() {
        TextBlock block = new TextBlock();
        WelraroClient.clientPlayerName = class_310.method_1551().method_1548().method_1676();
        WelraroClient.clientPlayerUUID = class_310.method_1551().method_1548().method_44717().toString();
        PlayerState.player.setUsingWynntils(FabricLoader.getInstance().isModLoaded("wynntils"));

        JsonNode version = GeneralUtils.requestAPI("https://welraro-api.example/?fx=version");
        // A null response gets the same banner as an unreadable version list.
        if (version == null) {
            initializedMessage = unknownVersions;
            return;
        }

        List<String> allowedVersions;
        try {
            // Converts the /allowed_version array into strings; a value that cannot map to
            // String[] raises JsonProcessingException.
            allowedVersions = Arrays.asList(
                    new ObjectMapper().treeToValue(
                            version.at("/allowed_version"), String[].class)
            );
        } catch (JsonProcessingException e) {
            initializedMessage = unknownVersions;
            return;
        }
        if (!allowedVersions.contains("1.13.3")) {
            initializedMessage = outdatedVersion;
            return;
        }

        String verString = version.at("/version").asText();
        // An empty /version, which asText gives for a missing node, counts as up to date rather
        // than as news.
        if (!verString.equals("1.13.3") && !verString.equals("")) {
            block.addTitle("§2wynnmod §chas new updates!");
            block.addLine(version.at("/news").asText());
        } else {
            block.addTitle("§2wynnmod §ais §bup-to-date");
        }
        block.addLine(
                class_2561.method_43470("Command List: ").method_54663(ColorInteger.WHITE)
                        .method_10852(class_2561.method_43470("/welraro help").method_54663(ColorInteger.AQUA))
                        .method_10852(class_2561.method_43470(" · ").method_54663(ColorInteger.DARK_GRAY))
                        .method_10852(class_2561.method_43470("Config Menu: ").method_54663(ColorInteger.WHITE)
                        .method_10852(class_2561.method_43470("/welraro config").method_54663(ColorInteger.AQUA)))
        );
        initializedMessage = new TextBlock().addLine().addTitle(successInit).appendBlock(block).addLine().centralizeTitle().toText();
        // Set before the key lookup, so features unlock even if the later key or registration
        // requests fail.
        WelraroClient.permitted = true;

        JsonNode key = GeneralUtils.requestAPI(
                "https://welraro-api.example/?fx=find_key&password="+ Cipher.encrypt(WelraroClient.password, WelraroClient.password)
        );

        // Without a key the player is not registered and no heartbeat is sent here.
        if (key == null) {
            return;
        }
        WelraroClient.key = key.at("/key").asText();
        GeneralUtils.requestAPI(
                "https://welraro-api.example/?fx=add_player" +
                        "&uuid=" + WelraroClient.clientPlayerUUID +
                        "&name=" + WelraroClient.clientPlayerName +
                        "&ver=1.13.3" +
                        "&password=" + Cipher.encrypt("password", WelraroClient.key)
        );

        if (WelraroClient.permitted) {
            Scheduler.heartbeat(0);
        }
    }
}
