/*
 * Wraps the display text for a weapon's attack speed, built either from the API name Jackson reads
 * or from a lore line. Known speeds reuse the fixed grey text of their AttackSpeedType constant.
 * An API name that no constant matches gets new grey text made from the name itself.
 */
package com.welraro.wynncraft.item.map.components;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.welraro.constant.ColorInteger;
import com.welraro.util.general.GeneralUtils;

import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

@Environment(EnvType.CLIENT)
public class AttackSpeed {
    private final class_2561 displayText;

    AttackSpeed(class_2561 displayText)
    {
        this.displayText = displayText;
    }

    @JsonCreator
    public static AttackSpeed fromApiName(String apiName)
    {
        // Matching is exact and case-sensitive against the camel-case API names such as
        // "verySlow".
        if(apiName == null) return null;

        for(AttackSpeedType node : AttackSpeedType.values())
        {
            if(apiName.equals(node.apiName)) return new AttackSpeed(node.displayName);
        }

        // Fallback for an unmatched name: "ultra_slow" becomes "ultra slow", is passed through
        // GeneralUtils.capitalize and gets " Attack Speed" appended.
        String text = apiName.replace("_", " ");

        text = GeneralUtils.capitalize(text);
        text += " Attack Speed";

        return new AttackSpeed(class_2561.method_43470(text).method_54663(ColorInteger.GRAY));
    }

    /**
     * The attack speed a lore line shows, ignoring case. The longest text the line holds wins, so
     * "Very Slow Attack Speed" is not read as "Slow Attack Speed".
     */
    public static Optional<AttackSpeed> fromLine(String line)
    {
        String lower = line.toLowerCase();
        AttackSpeedType found = null;
        for(AttackSpeedType node : AttackSpeedType.values())
        {
            String text = node.displayName.getString().toLowerCase();
            // The strict > keeps the first constant in enum order when two matches have the same
            // length.
            if(lower.contains(text) && (found == null || text.length() > found.displayName.getString().length())) found = node;
        }

        // The result shares the constant's text object instead of building a new one.
        return found == null ? Optional.empty() : Optional.of(new AttackSpeed(found.displayName));
    }

    public class_2561 getDisplayText()
    {
        return displayText;
    }

    /**
     * The plain text, without its colour.
     */
    public String getDisplayName()
    {
        return displayText.getString();
    }

    /**
     * Each constant pairs an API name with the text shown for it, created once when the enum
     * loads.
     */
    @Environment(EnvType.CLIENT)
    public enum AttackSpeedType
    {
        SUPER_FAST("superFast", class_2561.method_43470("Super Fast Attack Speed").method_54663(ColorInteger.GRAY)),
        VERY_FAST("veryFast", class_2561.method_43470("Very Fast Attack Speed").method_54663(ColorInteger.GRAY)),
        FAST("fast", class_2561.method_43470("Fast Attack Speed").method_54663(ColorInteger.GRAY)),
        NORMAL("normal", class_2561.method_43470("Normal Attack Speed").method_54663(ColorInteger.GRAY)),
        SLOW("slow", class_2561.method_43470("Slow Attack Speed").method_54663(ColorInteger.GRAY)),
        VERY_SLOW("verySlow", class_2561.method_43470("Very Slow Attack Speed").method_54663(ColorInteger.GRAY)),
        SUPER_SLOW("superSlow", class_2561.method_43470("Super Slow Attack Speed").method_54663(ColorInteger.GRAY));
        private final String apiName;
        private final class_2561 displayName;

        AttackSpeedType(String apiName, class_2561 displayName)
        {
            this.apiName = apiName;
            this.displayName = displayName;
        }
    }
}
