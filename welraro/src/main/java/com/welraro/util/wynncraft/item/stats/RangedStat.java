/*
 * Holds one item stat read from JSON, either as a bare integer kept in raw or as an object with
 * optional integer min, raw and max fields, and classifies it as ranged, fixed, inverted or buff.
 * The fromNode overloads build one stat from a Jackson 2 or Jackson 3 tree node. The fromNodes
 * overloads walk an object's properties and build one stat per property, using the property name
 * as the stat name. The nested Deserializer lets Jackson 2 bind a whole stats object straight to a
 * list through fromNodes.
 */
package com.welraro.util.wynncraft.item.stats;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
@JsonIgnoreProperties(ignoreUnknown = true)
public class RangedStat  {
    /**
     * Null when the stat is built through the single-argument fromNode, because Jackson's creator
     * path supplies no key.
     */
    private final String statName;
    public Integer min;
    public Integer max;
    public Integer raw;

    public RangedStat(String statName) {
        this.statName = statName;
    }

    /**
     * Counts as ranged only when both bounds were present as integers; raw alone is not enough.
     */
    public boolean isRanged() {
        return min != null && max != null;
    }

    /**
     * A stat that is not ranged is fixed by definition. A ranged stat is fixed when its bounds
     * match, for example min 5 and max 5.
     */
    public boolean isFixed() {
        if (!isRanged()) { return true; }
        return min.equals(max);
    }

    /**
     * Inverted means the range runs downward, for example min 10 and max 4.
     */
    public boolean isInverted() {
        if (!isRanged()) { return false; }
        return min > max;
    }

    /**
     * Reads raw directly, so raw must be set; zero counts as positive.
     */
    public boolean isPositive() {
        return raw >= 0;
    }

    /**
     * Works as positive XOR inverted. Raw -3 with min -2 and max -5 is non-positive and inverted,
     * so it is a buff. Raw -3 with min -5 and max -2 is not.
     */
    public boolean isBuff() {
        boolean positive = isPositive();
        return (positive && !isInverted()) || (!positive && isInverted());
    }

    /**
     * A ranged stat prints as "min-max", for example "3-7". Otherwise the raw value prints, which
     * gives "null" when raw is unset.
     */
    public String getRangedString() {
        if (isRanged()) {
            return String.format("%s-%s", min, max);
        }

        return String.valueOf(raw);
    }

    /**
     * Jackson 2 uses this as the delegating creator, so a stat field bound directly from JSON gets
     * no stat name.
     */
    @JsonCreator
    public static RangedStat fromNode(JsonNode value) {
        return fromNode(null, value);
    }

    public static RangedStat fromNode(String key, JsonNode value) {
        RangedStat stats = new RangedStat(key);

        // A plain integer node is a fixed stat with only raw set.
        if (value.isInt()) {
            stats.raw = value.intValue();
            return stats;
        }

        if (value.isObject()) {
            // Each field is taken only when it is present and an int node. Missing fields, strings
            // and decimals all leave that field null.
            stats.min = value.has("min") && value.get("min").isInt() ? value.get("min").intValue() : null;
            stats.raw = value.has("raw") && value.get("raw").isInt() ? value.get("raw").intValue() : null;
            stats.max = value.has("max") && value.get("max").isInt() ? value.get("max").intValue() : null;

            return stats;
        }

        // Any other node kind, such as an array, a string or null, yields a stat with all three
        // values null.
        return stats;
    }

    /**
     * The same reading from a Jackson 3 tree (part 001's item database).
     */
    public static RangedStat fromNode(String key, tools.jackson.databind.JsonNode value) {
        RangedStat stats = new RangedStat(key);

        if (value.isInt()) {
            stats.raw = value.intValue();
            return stats;
        }

        if (value.isObject()) {
            stats.min = value.has("min") && value.get("min").isInt() ? value.get("min").intValue() : null;
            stats.raw = value.has("raw") && value.get("raw").isInt() ? value.get("raw").intValue() : null;
            stats.max = value.has("max") && value.get("max").isInt() ? value.get("max").intValue() : null;
        }

        return stats;
    }

    /**
     * Keeps the properties' iteration order; an empty object gives an empty list.
     */
    public static List<RangedStat> fromNodes(tools.jackson.databind.JsonNode root) {
        List<RangedStat> result = new ArrayList<>();
        root.properties().forEach(entry -> result.add(fromNode(entry.getKey(), entry.getValue())));
        return result;
    }

    /**
     * Does the same as the Jackson 3 overload, walking fields() in document order.
     */
    public static List<RangedStat> fromNodes(JsonNode root) {
        List<RangedStat> result = new ArrayList<>();
        Iterator<Map.Entry<String, JsonNode>> fields = root.fields();

        while (fields.hasNext()) {
            Map.Entry<String, JsonNode> entry = fields.next();
            String key = entry.getKey();
            JsonNode value = entry.getValue();

            result.add(fromNode(key, value));
        }

        return result;
    }

    public String getStatName() {
        return statName;
    }

    public Integer getMin() {
        return min;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getRaw() {
        return raw;
    }

    @Environment(EnvType.CLIENT)
    public static class Deserializer extends JsonDeserializer<List<RangedStat>> {
        @Override
        public List<RangedStat> deserialize(JsonParser parser, DeserializationContext context) throws IOException {
            // The cast only holds when the parser's codec is an ObjectMapper; the whole current
            // value is then read as one tree.
            ObjectMapper mapper = (ObjectMapper) parser.getCodec();
            JsonNode root = mapper.readTree(parser);
            return RangedStat.fromNodes(root);
        }
    }
}
