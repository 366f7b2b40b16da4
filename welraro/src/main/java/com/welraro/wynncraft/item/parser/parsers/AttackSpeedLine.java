/*
 * Turns the lore line naming a weapon's attack speed into an AttackSpeedLine holding the
 * AttackSpeed value. Its nested Parser, a single-line parser, tests each offered line with accept;
 * isFull turns true after the first accepted line and collect then returns it, or empty if none
 * was taken.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.wynncraft.item.map.components.AttackSpeed;

import java.util.Optional;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * A weapon's attack speed line.
 */
public final class AttackSpeedLine extends ParsedLine implements ItemParser.ParsedComponent {
    private final AttackSpeed attackSpeed;

    private AttackSpeedLine(class_2561 line, int index, AttackSpeed attackSpeed) {
        super(line, index);
        this.attackSpeed = attackSpeed;
    }

    /**
     * Each call gives a new Parser with no line taken, so state from one item's lore does not
     * carry into another.
     */
    static Parser parser() {
        return new Parser();
    }

    public AttackSpeed attackSpeed() {
        return attackSpeed;
    }

    @Override
    public String toString() {
        return "AttackSpeedLine[" + attackSpeed.getDisplayName() + "]";
    }

    static class Parser implements ItemParser.SingleLineParser<AttackSpeedLine> {
        private @Nullable AttackSpeedLine attackSpeedLine;

        private Parser() {}

        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            // Works on the plain string, so styling is ignored; when fromLine finds no speed the
            // line is rejected and any earlier result is kept.
            Optional<AttackSpeed> speed = AttackSpeed.fromLine(line.getString());
            if (speed.isEmpty()) return false;
            // A later accepted line would replace the one stored here.
            attackSpeedLine = new AttackSpeedLine(line, index, speed.get());
            return true;
        }

        @Override
        public boolean isFull() {
            return attackSpeedLine != null;
        }

        @Override
        public Optional<AttackSpeedLine> collect() {
            return Optional.ofNullable(attackSpeedLine);
        }
    }
}
