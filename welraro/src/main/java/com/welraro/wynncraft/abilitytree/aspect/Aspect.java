/*
 * Binds one aspect from the API with Jackson and builds its tooltip text. The JSON fills name,
 * rarity, icon and tiers; id and characterType are set afterwards through setters. equals and
 * hashCode use only name and characterType, so the class should be set before an aspect goes into
 * a hash-based collection. getDisplay and Tier.nextTier both look tiers up by the tier's 1-based
 * key string, so only tiers present in the tiers map count.
 */
package com.welraro.wynncraft.abilitytree.aspect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.welraro.constant.ColorInteger;
import com.welraro.util.text.RawHTML;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * One aspect of a class (Wynncraft API /v3/aspects/<class>): {"name", "rarity", "icon": {"value":
 * {"id"}}, "tiers": {"1": {"threshold", "description": [...]}, ...}}. The id and class are set by
 * AspectDatabase.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Aspect {
    @JsonProperty
    private String name;
    @JsonProperty
    private WynnRarity rarity = WynnRarity.UNKNOWN;
    @JsonProperty
    private Icon icon = new Icon();
    @JsonProperty
    private Map<String, TierData> tiers = new HashMap<>();

    /**
     * Stays -1 until setId is called.
     */
    @JsonIgnore
    private int id = -1;
    @JsonIgnore
    private CharacterType characterType;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCharacterType(CharacterType characterType) {
        this.characterType = characterType;
    }

    public WynnRarity getRarity() {
        return rarity;
    }

    public class_2561 getDisplayName() {
        return class_2561.method_43470(name).method_54663(rarity.getColor());
    }

    /**
     * The item of the aspect's icon ("minecraft:paper") as its item texture.
     */
    public class_2960 getTexture() {
        // An icon without an id falls back to the barrier item, so the texture path is still
        // built.
        String id = icon.value.id == null ? "minecraft:barrier" : icon.value.id;
        int colon = id.indexOf(':');
        // "minecraft:paper" gives namespace "minecraft" and path "textures/item/paper.png". For an
        // id with no colon, colon is -1, so substring(0) keeps the whole id and the namespace
        // defaults to minecraft.
        String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
        return class_2960.method_60655(namespace, "textures/item/" + id.substring(colon + 1) + ".png");
    }

    /**
     * Name, tier and the tier's description. An aspect without the tier shows its highest tier
     * below it.
     */
    public TextBlock getDisplay(Tier tier) {
        // The loop after this steps down from the requested tier to the highest one the aspect
        // has, and stops at ONE. Asking for FOUR on an aspect with tiers "1" and "2" shows TWO.
        Tier shown = tier;
        while (shown.ordinal() > 0 && !hasTier(shown)) shown = Tier.values()[shown.ordinal() - 1];
        TextBlock block = new TextBlock()
                .addLine(getDisplayName())
                .addLine(class_2561.method_43470(rarity.getName() + " Aspect").method_54663(rarity.getColor()))
                .addLine();
        // data is null only when even tier ONE is missing. Then the block ends with the header and
        // the tier line.
        TierData data = tiers.get(shown.key());
        block.addLine(class_2561.method_43470("Tier " + shown.getNumeral()).method_54663(ColorInteger.GRAY));
        if (data != null) data.description.forEach(line -> block.addLine(line.getText()));
        return block;
    }

    public boolean hasTier(Tier tier) {
        return tiers.containsKey(tier.key());
    }

    @Override
    public boolean equals(Object o) {
        // Equality ignores id, rarity, icon and tiers.
        return o instanceof Aspect other && Objects.equals(name, other.name) && characterType == other.characterType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, characterType);
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Tier {
        ONE("I"), TWO("II"), THREE("III"), FOUR("IV");

        private final String numeral;

        Tier(String numeral) {
            this.numeral = numeral;
        }

        public String getNumeral() {
            return numeral;
        }

        private String key() {
            // ONE gives "1" and FOUR gives "4", matching the keys of the tiers map.
            return String.valueOf(ordinal() + 1);
        }

        /**
         * The next tier the aspect has, back to the first after its last.
         */
        public Tier nextTier(Aspect aspect) {
            // With tiers 1 to 3: TWO gives THREE, and THREE gives ONE because FOUR is missing.
            // FOUR wraps to ONE through the modulo. A tier after a gap is skipped, so with tiers
            // 1, 2 and 4, TWO gives ONE.
            Tier next = values()[(ordinal() + 1) % values().length];
            return next == ONE || aspect.hasTier(next) ? next : ONE;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class TierData {
        @JsonProperty
        private List<RawHTML> description = new ArrayList<>();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class Icon {
        @JsonProperty
        private IconValue value = new IconValue();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class IconValue {
        @JsonProperty
        private String id;
    }
}
