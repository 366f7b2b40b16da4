/*
 * Builds item data from a JSON-like payload carried in a stack's lore, and is used for other
 * players' items. stackToData strips the colour prefix from the name, joins all lore lines into
 * one string, and then uses three independent regexes to pull out the identifications array, the
 * powders array and the identification_rolls number. The arrays are split by hand on "},{" and
 * commas rather than parsed as JSON. Identification values are kept as percents, which
 * getRollValue scales against a base stat.
 */
package com.welraro.util.wynncraft.item.data;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.general.GeneralUtils;
import com.welraro.wynncraft.item.map.components.StatType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class MappedItemData extends AbstractItemData {

    /**
     * Unlike the client cache, this one is configured without a maxSize.
     */
    private static final CacheMap<class_1799, MappedItemData> itemStackDataCache = CacheMap.<class_1799, MappedItemData>of("itemStackData").fetchFunction(MappedItemData::stackToData);

    @Nullable
    public static MappedItemData fromStack(class_1799 itemStack) {
        // There is no null check here because stackToData returns null for a null stack.
        return itemStackDataCache.get(itemStack);
    }

    @Nullable
    private static MappedItemData stackToData(class_1799 itemStack) {
        if (itemStack == null) return null;
        MappedItemData mappedItemData = new MappedItemData();
        String name = GeneralUtils.removeColorPrefix(itemStack.method_7964().getString());
        mappedItemData.setItemName(name);
        class_9290 loreComponent = itemStack.method_57824(class_9334.field_49632);
        // A stack without lore still gives data, holding only its name.
        if (loreComponent == null) return mappedItemData;
        StringBuilder lore = new StringBuilder();
        // Lines are joined without a separator, so a payload broken across several lore lines
        // becomes one continuous string again.
        loreComponent.comp_2400().forEach(line -> lore.append(line.getString()));
        // The lazy match stops at the first "}]", so the capture runs from "[{" to the end of the
        // identifications array and does not reach later arrays.
        Pattern pattern = Pattern.compile("identifications\":(\\[\\{.*?}])");
        Matcher matcher = pattern.matcher(lore);
        if (matcher.find()) {
            String jsonString = matcher.group(1);
            HashMap<String, Integer> idMap = new HashMap<>();
            List<String> unknownList = new ArrayList<>();
            // For [{"type":"A","percent":90},{"type":"B","percent":110}], removing the outer
            // brackets and splitting gives {"type":"A","percent":90 and "type":"B","percent":110}.
            // Stripping braces, splitting on commas and colons, and removing quotes then yields
            // type=A and percent=90 for the first entry.
            jsonString = jsonString.substring(1, jsonString.length() - 1);
            String[] identifications = jsonString.split("},\\{");
            for (String identification : identifications) {
                identification = identification.replace("{", "").replace("}", "");
                // A key repeated inside one entry makes toMap throw, and a value containing a
                // comma or colon is split apart.
                Map<String, String> identificationMap = Arrays.stream(identification.split(",")).map(s -> s.split(":")).collect(Collectors.toMap(a -> a[0].replaceAll("\"", "").trim(), a -> a[1].replaceAll("\"", "").trim()));
                String type = identificationMap.get("type");
                int percent = Integer.parseInt(identificationMap.get("percent"));
                String apiName;
                try {
                    apiName = StatType.valueOf(type).getApiName();
                } catch (IllegalArgumentException ignored) {
                    // Type names not in StatType are kept by name in the unknown list instead of
                    // failing the whole item.
                    unknownList.add(type);
                    continue;
                }
                // The stored number is the percent itself; getRollValue converts it later.
                idMap.put(apiName, percent);
            }
            mappedItemData.setUnknownMap(unknownList);
            mappedItemData.setIdentificationMap(idMap);
        }
        pattern = Pattern.compile("powders\":(\\[\\{.*?}])");
        matcher = pattern.matcher(lore);
        if (matcher.find()) {
            String jsonString = matcher.group(1);
            List<Pair<String, Integer>> powderList = new ArrayList<>();
            jsonString = jsonString.substring(1, jsonString.length() - 1);
            String[] identifications = jsonString.split("},\\{");
            for (String identification : identifications) {
                identification = identification.replace("{", "").replace("}", "");
                Map<String, String> identificationMap = Arrays.stream(identification.split(",")).map(s -> s.split(":")).collect(Collectors.toMap(a -> a[0].replaceAll("\"", "").trim(), a -> a[1].replaceAll("\"", "").trim()));
                String type = identificationMap.get("type");
                String tier = identificationMap.get("tier");
                // Each powder becomes a pair of its type name and its integer tier.
                powderList.add(Pair.of(type, Integer.parseInt(tier)));
            }
            mappedItemData.setPowderList(powderList);
        }
        // The roll count is optional, and when it is absent the default of 0 remains.
        pattern = Pattern.compile("\"identification_rolls\":(\\d+)");
        matcher = pattern.matcher(lore);
        if (matcher.find()) {
            mappedItemData.setIdentificationRolls(Integer.parseInt(matcher.group(1)));
        }
        return mappedItemData;
    }

    @Override
    public int getRollValue(int raw, int value) {
        // For raw 100 and value 90 this gives round(100 × 0.9) = 90, and for raw 7 and value 110
        // it gives round(7.7) = 8.
        return Math.round(raw * (value / 100f));
    }
}
