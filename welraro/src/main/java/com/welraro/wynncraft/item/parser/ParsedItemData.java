/*
 * A record holding everything parsed from one item: its name, custom name, raw lore lines, rarity,
 * the lore indices of section dividers, the page shown, and one nullable entry per recognised lore
 * section. The section types are the ParsedComponent results of the lore parsers, such as
 * AttackSpeedLine and AttributesLine. As with any array record component, equals and hashCode
 * compare dividers by array identity, not by contents, so two records parsed from the same lore
 * with separate arrays are not equal.
 */
package com.welraro.wynncraft.item.parser;

import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.parsers.AttackSpeedLine;
import com.welraro.wynncraft.item.parser.parsers.AttributesLine;
import com.welraro.wynncraft.item.parser.parsers.CustomName;
import com.welraro.wynncraft.item.parser.parsers.ItemBase;
import com.welraro.wynncraft.item.parser.parsers.ItemMajorId;
import com.welraro.wynncraft.item.parser.parsers.ItemPriceTag;
import com.welraro.wynncraft.item.parser.parsers.ItemReqs;
import com.welraro.wynncraft.item.parser.parsers.ItemStats;
import com.welraro.wynncraft.item.parser.parsers.NameLine;
import com.welraro.wynncraft.item.parser.parsers.RarityLine;
import com.welraro.wynncraft.item.parser.parsers.RerollLine;
import com.welraro.wynncraft.item.parser.parsers.ShinyTracker;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;

/**
 * Everything read from one item's name and lore. Each section is null when the lore did not hold
 * it; dividers are the lore indices of the section dividers.
 */
public record ParsedItemData(String itemName,
                             CustomName customName,
                             List<class_2561> lore,
                             WynnRarity rarity,
                             int[] dividers,
                             int page,
                             @Nullable NameLine nameLine,
                             @Nullable RarityLine rarityLine,
                             @Nullable AttributesLine attributes,
                             @Nullable ItemPriceTag priceTag,
                             @Nullable AttackSpeedLine attackSpeed,
                             @Nullable ItemBase base,
                             @Nullable ItemReqs requirements,
                             @Nullable ShinyTracker shinyTracker,
                             @Nullable RerollLine rerollLine,
                             @Nullable ItemStats stats,
                             @Nullable ItemMajorId majorId) {

    /**
     * Lists only name, rarity, page, dividers, stats and majorId; the lore, custom name and other
     * sections are left out.
     */
    @Override
    public String toString() {
        // Arrays.toString prints the divider indices as values, e.g. [3, 7], where the array
        // itself would print only a type and hash.
        return "ParsedItemData[itemName=" + itemName + ", rarity=" + rarity + ", page=" + page
                + ", dividers=" + Arrays.toString(dividers) + ", stats=" + stats + ", majorId=" + majorId + "]";
    }
}
