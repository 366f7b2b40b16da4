package com.welraro.wynncraft.item.parser.parsers;

import net.minecraft.class_2561;

/**
 * One lore line a section parser took, with its index in the lore.
 */
public abstract class ParsedLine {
    protected final class_2561 line;
    protected final int index;

    protected ParsedLine(class_2561 line, int index) {
        this.line = line;
        this.index = index;
    }

    public class_2561 getLine() {
        return line;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Text only, with styles dropped; the index stays the lore position given to accept.
     */
    public String getString() {
        return line.getString();
    }
}
