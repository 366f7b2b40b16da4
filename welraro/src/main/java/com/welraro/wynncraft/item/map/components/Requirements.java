/*
 * Holds an item's requirements as bound from JSON and renders the ones present as lines, in the
 * order class, quest, level, then skill points. Each section builder returns an empty block when
 * its field is null, so an absent requirement adds nothing. The combined block gets a check-mark
 * prefix. Under Jackson 3 the level range goes through the nested deserializer, which always names
 * that stat "levelRange".
 */
package com.welraro.wynncraft.item.map.components;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.wynncraft.item.stats.RangedStat;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

import tools.jackson.core.JsonParser;
import tools.jackson.databind.DeserializationContext;
import tools.jackson.databind.JsonNode;
import tools.jackson.databind.ValueDeserializer;
import tools.jackson.databind.annotation.JsonDeserialize;

@Environment(EnvType.CLIENT)
@JsonIgnoreProperties(ignoreUnknown = true)
public class Requirements {
    /**
     * Labelled as a combat level, or as a crafting level when skills is set.
     */
    public Integer level;
    /**
     * Part 002 reads this through RangedStat's own creator (Jackson 2); part 001's database
     * (Jackson 3) through the deserializer below.
     */
    @JsonDeserialize(using = LevelRangeDeserializer.class)
    public RangedStat levelRange;
    public Integer strength;
    public Integer dexterity;
    public Integer intelligence;
    public Integer defence;
    public Integer agility;
    public String quest;
    public String classRequirement;
    public List<String> skills;

    /**
     * Sections are appended in a fixed order. The combined block is then prefixed with
     * Constants.CHECK_MARK_TEXT followed by a space.
     */
    public TextBlock getBlock() {
        return new TextBlock().appendBlock(getClassReq())
                .appendBlock(getQuest())
                .appendBlock(getLevel())
                .appendBlock(getSkillPoints())
                .prefixBlock(Constants.CHECK_MARK_TEXT.method_27661().method_27693(" "));
    }

    private TextBlock getClassReq() {
        TextBlock block = new TextBlock();

        if (classRequirement != null) {
            block.addLine(ClassRequirement.getRequirementText(classRequirement));
        }

        return block;
    }

    private TextBlock getQuest() {
        TextBlock block = new TextBlock();

        if (quest != null) {
            block.addLine(class_2561.method_43470("Quest Req: " + quest).method_54663(ColorInteger.GRAY));
        }

        return block;
    }

    private TextBlock getLevel() {
        TextBlock block = new TextBlock();

        if (level != null) {
            // A non-null skills list, even an empty one, switches the label to crafting level.
            // Each skill then gets its own indented, capitalized line.
            if (skills == null) {
                block.addLine(class_2561.method_43470("Combat Lv. Min: " + level).method_54663(ColorInteger.GRAY));
            } else {
                block.addLine(class_2561.method_43470("Crafting Lv. Min: " + level).method_54663(ColorInteger.GRAY));
                skills.forEach(skill -> block.addLine(class_2561.method_43470("    " + GeneralUtils.capitalize(skill))
                        .method_54663(ColorInteger.GRAY)));
            }
        }

        return block;
    }

    private TextBlock getSkillPoints() {
        TextBlock block = new TextBlock();

        // Each attribute gets a line only when it is set; zero still prints, as "Strength Min: 0".
        if (strength != null) {
            block.addLine(class_2561.method_43470("Strength Min: " + strength).method_54663(ColorInteger.GRAY));
        }

        if (dexterity != null) {
            block.addLine(class_2561.method_43470("Dexterity Min: " + dexterity).method_54663(ColorInteger.GRAY));
        }

        if (intelligence != null) {
            block.addLine(class_2561.method_43470("Intelligence Min: " + intelligence).method_54663(ColorInteger.GRAY));
        }

        if (defence != null) {
            block.addLine(class_2561.method_43470("Defence Min: " + defence).method_54663(ColorInteger.GRAY));
        }

        if (agility != null) {
            block.addLine(class_2561.method_43470("Agility Min: " + agility).method_54663(ColorInteger.GRAY));
        }

        return block;
    }

    public RangedStat getLevelRange() {
        return levelRange;
    }

    @Environment(EnvType.CLIENT)
    static class LevelRangeDeserializer extends ValueDeserializer<RangedStat> {
        @Override
        public RangedStat deserialize(JsonParser parser, DeserializationContext context) {
            // Reads the whole field value as a tree, so both a bare integer and a min/raw/max
            // object are accepted.
            JsonNode node = context.readTree(parser);
            return RangedStat.fromNode("levelRange", node);
        }
    }

    @Environment(EnvType.CLIENT)
    private enum ClassRequirement {
        WARRIOR("warrior", "Warrior/Knight"),
        MAGE("mage", "Mage/Dark Wizard"),
        ASSASSIN("assassin", "Assassin/Ninja"),
        ARCHER("archer", "Archer/Hunter"),
        SHAMAN("shaman", "Shaman/Skyseer"),
        ;

        private final String name;
        private final String requirementText;

        ClassRequirement(String name, String requirementText) {
            this.name = name;
            this.requirementText = requirementText;
        }

        /**
         * Matching is exact and case-sensitive. Any name that does not match, such as "Warrior"
         * with a capital, falls back to GeneralUtils.capitalize of the input.
         */
        public static class_2561 getRequirementText(String name) {
            String reqText = GeneralUtils.capitalize(name);

            for (ClassRequirement requirement : values()) {
                if (requirement.name.equals(name)) {
                    reqText = requirement.requirementText;
                    break;
                }
            }

            return class_2561.method_43470("Class Req: " + reqText).method_54663(ColorInteger.GRAY);
        }
    }
}
