package com.welraro.wynncraft.item.parser.parsers;

/**
 * Lore indices of a parsed section, both ends included.
 */
public record LineLoc(int start, int end) {
}
