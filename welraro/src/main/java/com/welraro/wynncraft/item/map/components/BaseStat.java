/*
 * Holds the base stats of an item as a list of RangedStat read from the JSON "base" object, and
 * renders them as text lines. Either Jackson version can build it: the nested Deserializer reads a
 * Jackson 2 tree, and the second fromNode takes a Jackson 3 tree, both through
 * RangedStat.fromNodes. BaseStatType maps each known API key to a function that formats its line.
 * Entries whose key BaseStatType lacks but StatType knows count as identifications. getBlock
 * leaves these out, while hasIdentification and getIdentifications expose them so they can be
 * shown with the other identifications.
 */
package com.welraro.wynncraft.item.map.components;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.wynncraft.item.stats.RangedStat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

import org.apache.commons.lang3.StringUtils;
import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class BaseStat {
    /**
     * Kept in the order RangedStat.fromNodes returns, and getBlock and getIdentifications keep
     * that order.
     */
    private final List<RangedStat> map;

    @Environment(EnvType.CLIENT)
    public static class Deserializer extends JsonDeserializer<BaseStat>
    {
        @Override
        public BaseStat deserialize(JsonParser parser, DeserializationContext context) throws IOException
        {
            ObjectMapper mapper = (ObjectMapper) parser.getCodec();
            // Reads the field's whole value, however nested, as one tree before handing it to
            // fromNode.
            JsonNode root = mapper.readTree(parser);

            return BaseStat.fromNode(root);
        }
    }

    /**
     * Each constant links a key of the "base" JSON object to the function that builds its display
     * line from the stat's range.
     */
    @Environment(EnvType.CLIENT)
    public enum BaseStatType
    {
        // Defence
        HEALTH("baseHealth", value -> {
            return elementsConstructor(WynncraftIcon.HEALTH, "", value);
        }),
        EARTH_DEFENCE("baseEarthDefence", value -> {
            return elementsConstructor(WynncraftIcon.EARTH, "defence", value);
        }),
        THUNDER_DEFENCE("baseThunderDefence", value -> {
            return elementsConstructor(WynncraftIcon.THUNDER, "defence", value);
        }),
        WATER_DEFENCE("baseWaterDefence", value -> {
            return elementsConstructor(WynncraftIcon.WATER, "defence", value);
        }),
        FIRE_DEFENCE("baseFireDefence", value -> {
            return elementsConstructor(WynncraftIcon.FIRE, "defence", value);
        }),
        AIR_DEFENCE("baseAirDefence", value -> {
            return elementsConstructor(WynncraftIcon.AIR, "defence", value);
        }),

        // Damage
        DAMAGE("baseDamage", value -> {
            return elementsConstructor(WynncraftIcon.NEUTRAL, "damage", value);
        }),
        EARTH_DAMAGE("baseEarthDamage", value -> {
            return elementsConstructor(WynncraftIcon.EARTH, "damage", value);
        }),
        THUNDER_DAMAGE("baseThunderDamage", value -> {
            return elementsConstructor(WynncraftIcon.THUNDER, "damage", value);
        }),
        WATER_DAMAGE("baseWaterDamage", value -> {
            return elementsConstructor(WynncraftIcon.WATER, "damage", value);
        }),
        FIRE_DAMAGE("baseFireDamage", value -> {
            return elementsConstructor(WynncraftIcon.FIRE, "damage", value);
        }),
        AIR_DAMAGE("baseAirDamage", value -> {
            return elementsConstructor(WynncraftIcon.AIR, "damage", value);
        }),

        // Other
        DAMAGE_FROM_MOBS("damageFromMobs", value -> {
            return class_2561.method_43473().method_27693(value.getRangedString() + " Damage taken from mobs").method_54663(ColorInteger.GRAY);
        }),
        XP_BONUS("leveledLootBonus", value -> {
            return class_2561.method_43473().method_27693(value.getRangedString() + " Loot from content").method_54663(ColorInteger.GRAY);
        }),
        LOOT_BONUS("leveledXpBonus", value -> {
            return class_2561.method_43473().method_27693(value.getRangedString() + " XP from content").method_54663(ColorInteger.GRAY);
        });

        private final String apiName;
        private final Function<RangedStat, class_2561> displayText;
        BaseStatType(String apiName, Function<RangedStat, class_2561> displayText)
        {
            this.apiName = apiName;
            this.displayText = displayText;
        }

        /**
         * A linear, case-sensitive search. It returns null for a key no constant has, and also for
         * null, since equals(null) is false.
         */
        @Nullable
        public static BaseStatType fromApiName(String apiName)
        {
            for(BaseStatType stat : BaseStatType.values())
            {
                if(stat.apiName.equals(apiName)) return stat;
            }

            return null;
        }

        public class_2561 getDisplayText(RangedStat value)
        {
            return displayText.apply(value);
        }

        /**
         * Parts in order: the icon; a space and the capitalized icon name in the icon's name
         * colour; a space except for HEALTH; then the capitalized type with ": ", followed by the
         * ranged value. Label and value take the icon's colour for NEUTRAL and HEALTH and grey for
         * every other icon, so EARTH with "damage" gets its label and value in grey.
         */
        private static class_2561 elementsConstructor(WynncraftIcon icon, String type, RangedStat rangedStat)
        {
            return class_2561.method_43473().method_10852(icon.getIconText())
                    .method_10852(class_2561.method_43470(String.format(" %s", GeneralUtils.capitalize(icon.name())))
                            .method_54663(icon.getNameColor()))
                    .method_27693(icon.equals(WynncraftIcon.HEALTH)?"":" ")
                    .method_10852(class_2561.method_43470(String.format("%s: ", GeneralUtils.capitalize(type)))
                            .method_54663(!(icon.equals(WynncraftIcon.NEUTRAL)) && !(icon.equals(WynncraftIcon.HEALTH)) ?
                                    ColorInteger.GRAY :
                                    icon.getNameColor()))
                    .method_10852(class_2561.method_43470(rangedStat.getRangedString()).method_54663(!(icon.equals(WynncraftIcon.NEUTRAL)) && !(icon.equals(WynncraftIcon.HEALTH)) ?
                            ColorInteger.GRAY :
                            icon.getNameColor()));
        }
    }

    BaseStat(List<RangedStat> map)
    {
        this.map = map;
    }

    public static BaseStat fromNode(JsonNode node)
    {
        List<RangedStat> newMap = RangedStat.fromNodes(node);

        return new BaseStat(newMap);
    }

    /**
     * The same from a Jackson 3 tree: part 001's item database reads "base" through this.
     */
    @JsonCreator
    public static BaseStat fromNode(tools.jackson.databind.JsonNode node)
    {
        return new BaseStat(RangedStat.fromNodes(node));
    }

    /**
     * Whether any entry is an identification (a stat StatType knows) rather than a base stat.
     */
    public boolean hasIdentification()
    {
        return map.stream().anyMatch(BaseStat::isIdentification);
    }

    /**
     * The entries that are identifications, in their order, as a new list.
     */
    public List<RangedStat> getIdentifications()
    {
        // Stream.toList gives an unmodifiable list, so it is copied into an ArrayList the caller
        // can change.
        return new ArrayList<>(map.stream().filter(BaseStat::isIdentification).toList());
    }

    /**
     * A key known to both enums counts as a base stat. A key known to neither is no identification
     * and gets an Unknown Stat line in getBlock.
     */
    private static boolean isIdentification(RangedStat stat)
    {
        return BaseStatType.fromApiName(stat.getStatName()) == null && StatType.fromApi(stat.getStatName()) != null;
    }

    /**
     * One base stat line: "icon Element Name: value". HEALTH takes an empty name ("Health: value");
     * the label and value take the icon's colour for NEUTRAL and HEALTH and grey for the elements.
     */
    public static class_2561 makeLine(WynncraftIcon icon, String name, String value)
    {
        boolean own = icon.equals(WynncraftIcon.NEUTRAL) || icon.equals(WynncraftIcon.HEALTH);
        int color = own ? icon.getNameColor() : ColorInteger.GRAY;
        return class_2561.method_43473().method_10852(icon.getIconText())
                .method_10852(class_2561.method_43470(" " + StringUtils.capitalize(icon.name().toLowerCase())).method_54663(icon.getNameColor()))
                .method_27693(icon.equals(WynncraftIcon.HEALTH) ? "" : " ")
                .method_10852(class_2561.method_43470(StringUtils.capitalize(name.toLowerCase()) + ": ").method_54663(color))
                .method_10852(class_2561.method_43470(value).method_54663(color));
    }

    /**
     * Adds one line per entry in list order, skipping identifications. An empty list gives an
     * empty block.
     */
    public TextBlock getBlock()
    {
        TextBlock block = new TextBlock();

        map.forEach(rangedStat -> {
            // Identifications among the base entries show with the identifications instead.
            if (isIdentification(rangedStat)) return;
            block.addLine(getText(rangedStat));
        });

        return block;
    }

    private static class_2561 getText(RangedStat value)
    {
        String apiName = value.getStatName();
        BaseStat.BaseStatType stat = BaseStat.BaseStatType.fromApiName(apiName);

        // A key with no BaseStatType still gets a grey line, "Unknown Stat - key: range", rather
        // than being dropped.
        if(stat == null) return class_2561.method_43473().method_27693("Unknown Stat - " + apiName + ": " + value.getRangedString())
                .method_54663(ColorInteger.GRAY);

        return stat.getDisplayText(value);
    }
}
