/*
 * Turns the stacks a player holds or wears into one display text. For a player's stack,
 * getItemTextFromStack first parses it into item data and then looks that data up in
 * itemDataTextCache, whose fetch function asks the item's database entry for a tooltip. When no
 * data can be parsed, or a forced lookup yields nothing, it falls back to softItemTextCache, which
 * builds a short name from the stack alone. The raw and armor helpers reach the same two caches,
 * so their results share cache entries.
 */
package com.welraro.util.wynncraft.item;

import com.welraro.constant.ColorInteger;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.wynncraft.item.data.AbstractItemData;
import com.welraro.util.wynncraft.item.data.ClientMappedItemData;
import com.welraro.util.wynncraft.item.data.MappedItemData;
import com.welraro.util.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.util.wynncraft.item.type.AbstractWynncraftItem;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1657;
import net.minecraft.class_1738;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public class WynncraftItemUtils {

    //Item data -> item text
    public static final CacheMap<AbstractItemData, class_2561> itemDataTextCache = CacheMap.<AbstractItemData, class_2561>of("itemDataText").fetchFunction(mappedData -> {
        try {
            String itemName = mappedData.getItemName();
            AbstractWynncraftItem item = WynncraftItemDatabase.getForce(itemName);
            // A name that is not in the database gives null instead of an exception, and any
            // exception thrown while building the tooltip is printed and also gives null.
            return (item == null) ? null : item.getTooltip(mappedData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    });

    public static final CacheMap<class_1799, class_2561> softItemTextCache = CacheMap.<class_1799, class_2561>of("softItemTextCache").fetchFunction(stack -> {
        try {
            // Empty stacks and air get no text at all.
            if (stack == null || stack.method_7960()) return null;
            if (stack.method_7909() == class_1802.field_8162) return null;
            String itemName = stack.method_7964().getString();
            AbstractWynncraftItem item = WynncraftItemDatabase.getForce(itemName);
            class_9290 loreComponent = stack.method_57824(class_9334.field_49632);
            class_2561 text;
            // A known item is shown only by the first line of its name block, not by its full
            // tooltip.
            if (item != null) { //is wynn item
                text = item.getNameBlock().getFirst();
            } else if (stack.method_7964().equals(stack.method_63693()) && loreComponent != null && loreComponent.comp_2400().isEmpty()) {
                // Reached when the stack's name equals the name from method_63693 and the lore
                // component is present but holds no lines; such stacks are labelled as crafted.
                class_1792 mcItem = stack.method_7909();
                String crafted;
                String mcItemName;
                crafted = " Item";
                // For armor items the first of the four piece words found in the item name is
                // used, so a name containing "Leggings" gives "Crafted Leggings"; any other item
                // keeps the " Item" suffix.
                if (mcItem instanceof class_1738) {
                    mcItemName = mcItem.method_63680().getString();
                    List<String> armorList = List.of("Helmet", "Chestplate", "Leggings", "Boots");
                    for (String armorType : armorList) {
                        if (mcItemName.contains(armorType)) {
                            crafted = " " + armorType;
                            break;
                        }
                    }
                }
                if (mcItem.method_63680().getString().equals("Diamond Pickaxe") && stack.method_57824(class_9334.field_49629) != null) {
                    crafted = " Helmet";
                } //a diamond pickaxe carrying this component is shown as a crafted helmet
                text = class_2561.method_43470("Crafted" + crafted)
                        .method_54663(ColorInteger.DARK_AQUA);
            } else { //is nothing
                // Every other stack keeps its own name, recoloured dark gray.
                text = stack.method_7964().method_27661().method_54663(ColorInteger.DARK_GRAY);
            }
            return text;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    });

    public static class_2561 getHandItemTextFromEntity(class_1657 playerEntity) {
        return getHandItemTextFromEntity(playerEntity, false);
    }

    /**
     * Null players give null, and an empty main hand gives null through getItemTextFromStack.
     */
    public static class_2561 getHandItemTextFromEntity(class_1657 playerEntity, boolean force) {
        if (playerEntity == null) return null;
        return getItemTextFromStack(playerEntity, playerEntity.method_6047(), force);
    }

    public static List<class_2561> getArmorTextFromEntity(class_1657 playerEntity, boolean force, boolean raw) {
        if (playerEntity == null) return null;
        List<class_2561> armorTexts = new ArrayList<>();
        // Every armor stack is added, empty ones too, so each list position matches its slot
        // order.
        for (class_1799 stack : playerEntity.method_5661()) {
            armorTexts.add(raw ? WynncraftItemUtils.getRawItemText(stack) : WynncraftItemUtils.getItemTextFromStack(playerEntity, stack, force));
        }
        return armorTexts;
    }

    private static class_2561 getItemTextFromStack(class_1657 playerEntity, class_1799 stack, boolean force) {
        if (stack == null || stack.method_7960()) return null;
        if (stack.method_7909() == class_1802.field_8162) return null;
        // The local player's stacks are parsed from their visible stat lines, while other players'
        // stacks are parsed from the identification payload in their lore.
        AbstractItemData data = playerEntity.equals(class_310.method_1551().field_1724) ? ClientMappedItemData.fromStack(stack) : MappedItemData.fromStack(stack);
        // Stacks that yield no data still get the short fallback text.
        if (data == null) return getRawItemText(stack);
        // The forced path uses getForce and falls back to the short text when that gives null; the
        // plain path returns whatever the cache gives, null included.
        if (force) {
            class_2561 cachedText = itemDataTextCache.getForce(data);
            return (cachedText != null) ? cachedText : getRawItemText(stack);
        } else return itemDataTextCache.get(data);
    }

    public static class_2561 getRawItemTextFromEntity(class_1657 playerEntity) {
        if (playerEntity == null) return null;
        return getRawItemText(playerEntity.method_6047());
    }

    private static class_2561 getRawItemText(class_1799 stack) {
        return softItemTextCache.get(stack);
    }

}
