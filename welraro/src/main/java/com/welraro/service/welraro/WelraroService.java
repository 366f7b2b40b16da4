/*
 * Checks in with the remote server at the start of each game session and turns the result into a
 * chat announcement. The check fetches the latest info, reads it into the private Latest type, and
 * builds a text block. That block holds the update status, any message of the day and a command
 * hint. It also stores the server's discord link and emoji map, and sets the permitted flag read
 * through isPermitted. permitted is false while a check runs and ends true when the server is
 * unreachable or the check passes, but stays false if the version is disabled or an exception is
 * thrown.
 */
package com.welraro.service.welraro;

import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.service.Service;
import com.welraro.service.Services;
import com.welraro.service.session.event.NewSessionEvent;
import com.welraro.service.welraro.event.WelraroServerEvents;
import com.welraro.util.general.LogUtils;
import com.welraro.util.request.Request;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynnCharacter;
import com.welraro.util.text.WynncraftFontTexts;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_5250;

import org.slf4j.Logger;

import tools.jackson.databind.ObjectMapper;

public class WelraroService extends Service {
    private final Logger LOGGER = LogUtils.getLogger(getClass());
    public static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";

    /**
     * Default link, replaced only when the server sends a non-blank value other than none.
     */
    private String discordLink = "https://invite.example/community";
    /**
     * isPermitted returns false until the first check finishes.
     */
    private boolean permitted = false;
    /**
     * Replaced outright by the server's map on each successful check, and becomes null if the
     * response has no emojis property.
     */
    private Map<String, String> emojis = new HashMap<>();

    private static final class_2561 FAILED_INIT = WynnCharacter.basicWynnChar("welraro initialization failed", ColorInteger.DARK_RED);
    private static final class_2561 SUCCESS_INIT = WynnCharacter.basicWynnChar("welraro initialized", ColorInteger.DARK_GREEN);
    private static final class_2561 HINT = class_2561.method_43470("Commands: ").method_54663(ColorInteger.WHITE)
            .method_10852(class_2561.method_43470("/welraro command").method_54663(ColorInteger.AQUA))
            .method_10852(class_2561.method_43470(" · ").method_54663(ColorInteger.DARK_GRAY))
            .method_10852(class_2561.method_43470("Config Menu: ").method_54663(ColorInteger.WHITE)
                            .method_10852(class_2561.method_43470("/welraro config").method_54663(ColorInteger.AQUA))
            );

    // Check version status with the server on each new session
    @EventHandler(priority = EventPriority.HIGHEST, phase = Phase.POST, alwaysInvoke = true)
    public void onNewSession(NewSessionEvent event) {
        LOGGER.info("New session, initializing.");
        // check catches every Exception and returns a block either way, so a failure message is
        // announced too.
        Services.announcement.addAnnouncement(check());
    }

    private TextBlock check() {
        // Reset first so a failure later in this check leaves access off instead of keeping the
        // previous session's result.
        permitted = false;
        try {
            TextBlock block = new TextBlock();

            Request verReq = Request.of(Services.vision.latestInfo());
            // An unsuccessful response is treated as the server being unreachable rather than as a
            // rejection, so access is granted along with a warning.
            if (!verReq.isOK()) {
                permitted = true;
                LOGGER.error("Welraro Server down? (version request not OK) {}", verReq.getResponseStatus(), new Throwable());
                return new TextBlock().addLine().addTitle(SUCCESS_INIT)
                        .addTitle("§cCannot reach welraro server, some features may fail")
                        .addTitle("§cPlease report if this happens consistently!")
                        .addLine(HINT);
            }

            // Properties missing from the response keep Java defaults, so a response without
            // allowed reads as false and disables this version.
            Latest latest = new ObjectMapper().treeToValue(verReq.getResponseAsJsonNode(), Latest.class);
            // A disabled version returns early with permitted still false, without posting
            // AfterInit or updating the link or emojis.
            if (!latest.allowed) {
                LOGGER.error("Outdated Version!");
                return new TextBlock().addLine()
                        .addTitle(FAILED_INIT)
                        .addTitle("§4Outdated version")
                        .addTitle("§cThis version is disabled, please update welraro")
                        .addTitle("§fFind the latest version on §bModrinth");
            }

            String latestVersion = latest.latestVersion;
            // An empty latestVersion counts as up to date; any other value that differs from
            // Welraro.versionString() shows the update notice. A null latestVersion throws here
            // and falls through to the generic error block.
            if (!latestVersion.equals(Welraro.versionString()) && !latestVersion.equals("")) {
                block.addTitle("§2wynnmod §chas new updates §7- §bv" + latestVersion);
                String url = latest.modrinth;
                // The styled link is built before the click action is added, so the text remains
                // even if adding the click action fails.
                class_5250 link = WynncraftFontTexts.makeWynncraftFiveFontGradient(url, ColorInteger.GREEN, ColorInteger.WELRARO).method_27694((style) -> style
                        .method_10949(new class_2568.class_10613(class_2561.method_30163("§7Click to open §a" + url) ))
                        .method_30938(true)
                        .method_36139(ColorInteger.GREEN)
                );
                // URI.create throws on a malformed URL; catching it keeps the link without a click
                // action instead of failing the whole check.
                try {
                    link.method_27694((style) -> style.method_10958(new class_2558.class_10608(URI.create(url))));
                } catch (Exception ignored) {}
                block.addTitle(link);
            } else {
                block.addTitle("§2wynnmod §ais §bup-to-date");
            }

            String motd = latest.motd;
            // A missing or blank message, or the literal none, is hidden; the discord link below
            // uses the same rule.
            if (motd != null && !motd.isBlank() && !motd.equals("none")) {
                block.addTitle(motd);
            }

            String discordLink = latest.discord;
            if (discordLink != null && !discordLink.isBlank() && !discordLink.equals("none")) {
                this.discordLink = discordLink;
            }

            emojis = latest.emojis;
            block.addLine(HINT);

            if (Welraro.isBeta()) {
                block.addTitle(class_2561.method_43473().method_10852(
                                class_2561.method_43470("WARNING: ").method_54663(ColorInteger.PURE_RED)
                        ).method_10852(
                                class_2561.method_43470("You are using a Beta Version!").method_54663(ColorInteger.RAID)
                ));
            }

            // Set only after every earlier step succeeds, so isPermitted is already true when
            // AfterInit is posted.
            permitted = true;
            Welraro.postEvent(new WelraroServerEvents.AfterInit());
            // The status lines go under the success title in the order they were added, so the
            // beta warning comes after the hint.
            return new TextBlock().addLine().addTitle(SUCCESS_INIT).appendBlock(block).addLine();
        } catch (Exception e) {
            LOGGER.error("Failed to initialize welraro with server", e);
            return new TextBlock().addLine().addTitle(FAILED_INIT)
                    .addTitle("§cUnexpected error")
                    .addTitle("§cPlease report if this happens consistently!");
        }
    }

    public Logger getLOGGER() {
        return LOGGER;
    }

    public String getDiscordLink() {
        return discordLink;
    }

    public boolean isPermitted() {
        return permitted;
    }

    public Map<String, String> getEmojis() {
        return emojis;
    }

    /**
     * Shape of the latest-info response, with one property per field name; Lombok supplies the
     * accessors.
     */
    @Data
    @Accessors(chain = true)
    private static class Latest {
        private String latestVersion;
        private boolean allowed;
        private String motd;
        private String discord;
        private String modrinth;
        private Map<String, String> emojis;
    }
}
