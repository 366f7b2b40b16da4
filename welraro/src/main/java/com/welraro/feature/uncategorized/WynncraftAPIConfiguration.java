/*
 * Holds the user's Wynncraft API access token and a flag for warning when the token seems invalid.
 * Both are exposed through static getters that look up the registered instance on every call.
 */
package com.welraro.feature.uncategorized;

import com.welraro.feature.Configuration;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;

import java.util.Optional;

public class WynncraftAPIConfiguration extends Configuration {

    public WynncraftAPIConfiguration() {
        super("Wynncraft API", "Wynncraft API configuration\n", ConfigCategories.UNCATEGORIZED);
        addAuthors("AuthorOne");
    }

    private final Config<String> developerToken = this.createConfig("developerToken", "")
        .setDisplayName("Access Token")
        .setDescription("Access tokens can be used to bypass private access fields\nVisit https://wynncraft.com/account/dashboard?section=dev");

    private final Config<Boolean> invalidTokenWarn = this.createConfig("invalidWarn", true)
        .setDisplayName("Invalid Token Warn")
        .setDescription("Warns in chat if your access token is suspected to be invalid");

    private static WynncraftAPIConfiguration getInstance() {
        return getInstance(WynncraftAPIConfiguration.class);
    }

    /**
     * A token that is empty or only whitespace counts as absent, so "   " yields Optional.empty().
     * Any other value is returned exactly as stored, without trimming.
     */
    public static Optional<String> getToken() {
        String token = getInstance().developerToken.get();
        if(token.isBlank()) {
            return Optional.empty();
        }
        return Optional.of(token);
    }

    public static boolean invalidWarn() {
        return getInstance().invalidTokenWarn.get();
    }
}
