/*
 * Builds item data for the local player's stacks by reading the stat lines that are visible in the
 * lore. fromStack accepts only stacks whose name is in the item database and then asks a cache
 * configured with maxSize 300, whose fetch function is stackToData. stackToData matches each
 * signed lore line against the item's identification patterns and stores the parsed number under
 * that stat's API name. Values are stored as they are shown, so getRollValue returns them
 * unchanged.
 */
package com.welraro.util.wynncraft.item.data;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.wynncraft.item.map.WynncraftItemData;
import com.welraro.util.wynncraft.item.map.WynncraftItemDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class ClientMappedItemData extends AbstractItemData {

    private static final CacheMap<class_1799, ClientMappedItemData> itemStackDataCache = CacheMap.<class_1799, ClientMappedItemData>of("clientItemStackData").fetchFunction(ClientMappedItemData::stackToData).maxSize(300);

    @Nullable
    public static ClientMappedItemData fromStack(class_1799 itemStack) {
        if (itemStack == null) return null;
        // This check lets stackToData call getData on the database entry without meeting a null
        // entry.
        if (WynncraftItemDatabase.get(itemStack.method_7964().getString()) == null) return null;
        return itemStackDataCache.get(itemStack);
    }

    @Nullable
    private static ClientMappedItemData stackToData(class_1799 itemStack) {
        try {
            ClientMappedItemData mapData = new ClientMappedItemData();
            String itemName = itemStack.method_7964().getString();
            WynncraftItemData wynnItemData = WynncraftItemDatabase.get(itemName).getData();
            // Items without identifications give null, which sends the caller to the short
            // fallback text.
            if (wynnItemData.identifications == null) return null;
            // The list is copied because matched patterns are removed from it, so each stat is
            // taken at most once per stack and the database's own list is left as it was.
            List<Pair<Pattern, String>> patternList = new ArrayList<>(wynnItemData.identifications.getPatternList());
            class_9290 loreComponent = itemStack.method_57824(class_9334.field_49632);
            if (loreComponent == null) return null;
            List<class_2561> lore = loreComponent.comp_2400();
            Map<String, Integer> idMap = new HashMap<>();
            for (class_2561 line : lore) {
                String rawLine = GeneralUtils.removeColorPrefix(line.getString());
                // Only lines starting with a sign are treated as stat lines, for example "+12%
                // Walk Speed".
                if (rawLine.startsWith("+") || rawLine.startsWith("-")) {
                    for (Pair<Pattern, String> pair : patternList) {
                        Pattern pattern = pair.getLeft();
                        String apiName = pair.getRight();
                        Matcher matcher = pattern.matcher(rawLine);
                        if (matcher.find()) {
                            int value;
                            int star = 0;
                            try {
                                // When the value group does not parse as an integer, the next
                                // pattern is tried on the same line.
                                value = Integer.parseInt(matcher.group("value"));
                            } catch (NumberFormatException ignored) {
                                continue;
                            }
                            star = matcher.group("star") == null ? 0 : matcher.group("star").length();
                            idMap.put(apiName, value);
                            // The break right after the removal ends the for-each loop before it
                            // can step over the changed list.
                            patternList.remove(pair);
                            break;
                        }
                    }
                }

            }
            mapData.setIdentificationMap(idMap);
            mapData.setItemName(itemName);
            return mapData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public int getRollValue(int raw, int value) {
        // The lore already shows the final number, so no scaling is applied.
        return value;
    }
}
