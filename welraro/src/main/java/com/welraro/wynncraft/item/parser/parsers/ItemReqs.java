/*
 * Gathers an item's requirement lines. A single line holding one checkbox-and-value group per
 * skill becomes SkillReq entries. Separate lines, each with a marker, a requirement name and a
 * value, become ReqLine entries. The parser never reports full, so ItemParser can feed it every
 * line of the requirements section, and collect packs both lists with the span of lines fed.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.components.SkillType;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import net.minecraft.class_2561;

import org.jspecify.annotations.Nullable;

public final class ItemReqs implements ItemParser.ParsedComponent {
    private final List<ReqLine> reqLines;
    private final List<SkillReq> skillReqs;
    private final LineLoc loc;
    private ItemReqs(List<ReqLine> reqLines, List<SkillReq> skillReqs, LineLoc loc) {
        this.reqLines = reqLines;
        this.skillReqs = skillReqs;
        this.loc = loc;
    }

    static Parser parser() {
        return new Parser();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null || obj.getClass() != this.getClass()) return false;
        var that = (ItemReqs) obj;
        return Objects.equals(this.reqLines, that.reqLines) &&
                Objects.equals(this.skillReqs, that.skillReqs) &&
                this.loc == that.loc;
    }

    @Override
    public int hashCode() {
        return Objects.hash(reqLines, skillReqs, loc);
    }

    @Override
    public String toString() {
        return "ItemReqs{" +
                "reqLines=" + reqLines +
                ", skillReqs=" + skillReqs +
                ", loc=" + loc +
                '}';
    }

    public List<ReqLine> getReqLines() {
        return reqLines;
    }

    public List<SkillReq> getSkillReqs() {
        return skillReqs;
    }

    public LineLoc getLoc() {
        return loc;
    }

    static class Parser implements ItemParser.AccumulativeParser<ItemReqs> {
        private final List<ReqLine> reqLines = new ArrayList<>();
        private final List<SkillReq> skillReqs = new ArrayList<>();
        /**
         * Index of the first and last line fed; start stays -1 until a line arrives, and collect
         * treats that as no section.
         */
        private int start = -1, last = -1;

        @Override
        public boolean accept(class_2561 line, int i, ItemParser.Context context) {
            // Set before any check, so the span covers every line fed, whether or not it matched.
            if (start == -1) start = i;
            last = i;

            //requirement section
            List<class_2561> comps = ItemParserUtils.cleanFlattenList(line);
            if (comps.isEmpty()) return false;

            //skill reqs that come all on one line
            comps = comps.stream().filter(c -> !WynncraftFontTexts.SPACE_FONT.equals(c.method_10866().method_27708())).toList();
            // A one-line skill row needs four components per skill, minus one. With N skills the
            // last value sits at index 4N-2, so 4N-1 components is the least that fits.
            if (comps.size() >= -1 + 4 * SkillType.values().length &&
                    WynncraftFontTexts.REQ_SPRITE_FONT.equals(comps.getFirst().method_10866().method_27708())) {
                // Starting at -2 and stepping by 4 reads values at 2, 6, 10 and so on, with each
                // skill's checkbox two places before its value.
                int valueIndex = -2;
                for (SkillType skill : SkillType.values()) {
                    valueIndex += 4;
                    int value;
                    try {
                        value = Integer.parseInt(comps.get(valueIndex).getString());
                    } catch (NumberFormatException e) {
                        // A non-numeric value skips only that skill; the row still counts as
                        // consumed even if no skill parsed.
                        continue;
                    }
                    String cb = comps.get(valueIndex - 2).toString();
                    Boolean metReq = isChecked(cb);
                    skillReqs.add(new SkillReq(
                            skill,
                            value,
                            metReq));
                }
                return true;
            }

            if (comps.size() < 3 || !WynncraftFontTexts.REQ_SPRITE_FONT.equals(comps.getFirst().method_10866().method_27708()))
                return false;

            Boolean metReq = isChecked(comps.getFirst().getString());
            // Only letters and spaces survive, trimmed, so decoration around the requirement name
            // is removed.
            String requirement = comps.get(1).getString().replaceAll("[^A-Za-z ]", "").trim();
            String value = comps.get(2).getString();

            // A fourth component, when present, is appended to the value; components past it are
            // ignored.
            if (comps.size() >= 4) value = value + comps.get(3).getString();

            reqLines.add(new ReqLine(line, i, metReq, requirement, value));
            return true;
        }

        /**
         * Returns true or false when cb contains the matching character and null when it contains
         * neither. When it holds both, the later check wins and the result is false.
         */
        private Boolean isChecked(String cb) {
            Boolean metReq = null;
            if (cb.contains("\ue006")) metReq = true;
            if (cb.contains("\ue007")) metReq = false;
            return metReq;
        }

        @Override
        public boolean isFull() {
            return false;
        }

        @Override
        public Optional<ItemReqs> collect() {
            // Empty only when no line was ever fed. Otherwise both lists are copied into
            // unmodifiable lists, which may be empty.
            if (start == -1) return Optional.empty();
            return Optional.of(new ItemReqs(List.copyOf(reqLines), List.copyOf(skillReqs), new LineLoc(start, last)));
        }
    }

    public final static class SkillReq implements ItemParser.ParsedComponent {
        private final SkillType skill;
        private final int value;
        private final @Nullable Boolean metReq;

        private SkillReq(SkillType skill, int value, @Nullable Boolean metReq) {
            this.skill = skill;
            this.value = value;
            this.metReq = metReq;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) return true;
            if (obj == null || obj.getClass() != this.getClass()) return false;
            var that = (SkillReq) obj;
            return Objects.equals(this.skill, that.skill) &&
                    this.value == that.value &&
                    this.metReq == that.metReq;
        }

        @Override
        public int hashCode() {
            return Objects.hash(skill, value, metReq);
        }

        @Override
        public String toString() {
            return "SkillReq[" +
                    "skill=" + skill + ", " +
                    "value=" + value + ", " +
                    "metReq=" + metReq + ']';
        }


        public SkillType getSkill() {
            return skill;
        }

        public int getValue() {
            return value;
        }

        public @Nullable Boolean getMetReq() {
            return metReq;
        }
    }

    public static class ReqLine extends ParsedLine {
        private final Boolean metReq;
        private final String requirement;
        private final String value;

        private ReqLine(class_2561 line, int index, Boolean metReq, String requirement, String value) {
            super(line, index);
            this.metReq = metReq;
            this.requirement = requirement;
            this.value = value;
        }

        public Boolean getMetReq() {
            return metReq;
        }

        public String getRequirement() {
            return requirement;
        }

        public String getValue() {
            return value;
        }
    }
}
