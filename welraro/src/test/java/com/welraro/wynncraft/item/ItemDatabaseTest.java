/*
 * Checks the item database that /finditem lists. initialize() loads the map, and each entry's
 * getTooltip() returns the item's name as a text whose hover holds a tooltip built from the
 * database alone. The bow's hover must show its attack speed, damage, requirements, fixed and
 * ranged identifications and rarity, and the helmet's hover must show its health and a defence.
 */
package com.welraro.wynncraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;

import java.util.Map;

import net.minecraft.class_2561;
import net.minecraft.class_2568;

import org.junit.jupiter.api.Test;

/**
 * What /finditem lists: the item database as the replacement answers it (item names as top-level
 * keys), each item's name hovering to the tooltip built from the database alone.
 */
class ItemDatabaseTest {

    @Test
    void databaseItemsHoverToTheirRangesAndRequirements() throws Exception {
        HostSession.get();
        // The map is empty until initialize() has loaded the database.
        WynncraftItemDatabase.initialize();
        Map<String, WrappedWynnItemData> items = WynncraftItemDatabase.getMap();
        assertTrue(items.keySet().containsAll(java.util.List.of("Test Sword", "Test Bow", "Test Helmet", "Test Ring", "Test Pickaxe")), items.keySet().toString());

        class_2561 name = items.get("Test Bow").getTooltip();
        assertEquals("Test Bow", name.getString());
        // The hover event sits on the name's style, and the tooltip is its text value.
        class_2568 hover = name.method_10866().method_10969();
        assertNotNull(hover, "no hover on " + name);
        String shown = hover.method_10891(class_2568.class_5247.field_24342).getString();
        // "+10 rawDexterity" is a fixed value, while "+8 to +33 walkSpeed" shows a rolled stat as
        // its range.
        for (String line : new String[] {"Fast Attack Speed", "\u2723 Neutral Damage: 100-160", "\u2714 Combat Lv. Min: 95",
                "\u2714 Dexterity Min: 60", "+10 rawDexterity", "+8 to +33 walkSpeed", "Mythic Item"}) {
            assertTrue(shown.contains(line), line + " missing from\n" + shown);
        }
        // armour: health and defences from the base stats
        String helmet = items.get("Test Helmet").getTooltip().method_10866().method_10969().method_10891(class_2568.class_5247.field_24342).getString();
        assertTrue(helmet.contains("\u2764 Health: 900") && helmet.contains("\u2739 Fire Defence: 40"), helmet);
    }
}
