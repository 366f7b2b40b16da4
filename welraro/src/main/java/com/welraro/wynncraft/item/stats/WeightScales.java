package com.welraro.wynncraft.item.stats;

import com.welraro.service.Services;
import com.welraro.service.api.items.ItemWeight;
import com.welraro.service.api.items.WeightType;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Every weight scale the weight sources hold for one item, Nori's first.
 */
public final class WeightScales {
    private final List<ItemWeight.Scale> scales;

    private WeightScales(List<ItemWeight.Scale> scales) {
        this.scales = scales;
    }

    /**
     * Empty when no source has scales for the item (or none has been fetched yet).
     */
    public static Optional<WeightScales> ofItem(ParsedItemData data) {
        List<ItemWeight.Scale> scales = new ArrayList<>();
        // Nori's scales are added first, so they come before Wynnpool's in every list built from
        // them.
        Services.noriMythic.getScales(data).ifPresent(scales::addAll);
        Services.wynnpoolMythic.getScales(data).ifPresent(scales::addAll);
        return scales.isEmpty() ? Optional.empty() : Optional.of(new WeightScales(List.copyOf(scales)));
    }

    /**
     * The scales of the sources the style turns on.
     */
    public List<ItemWeight.Scale> enabled(ItemVisualsStyle style) {
        return scales.stream().filter(scale -> isEnabled(scale.getWeightType(), style)).toList();
    }

    /**
     * The enabled scale the scroll depth points at, wrapping round at both ends.
     */
    public Optional<ItemWeight.Scale> selected(ItemVisualsStyle style, int scrollDepth) {
        List<ItemWeight.Scale> enabled = enabled(style);
        if (enabled.isEmpty()) return Optional.empty();
        // floorMod keeps negative depths in range. With three enabled scales, depth -1 picks index
        // 2 and depth 4 picks index 1.
        return Optional.of(enabled.get(Math.floorMod(scrollDepth, enabled.size())));
    }

    private static boolean isEnabled(WeightType type, ItemVisualsStyle style) {
        if (type == WeightType.NORI) return style.isUseNori();
        if (type == WeightType.WYNNPOOL) return style.isUseWynnpool();
        // Any other source type is never enabled.
        return false;
    }

    /**
     * The source's name as the settings name it.
     */
    public static String sourceName(WeightType type) {
        if (type == WeightType.NORI) return "Nori";
        if (type == WeightType.WYNNPOOL) return "Wynnpool";
        // Other types fall back to toString.
        return type.toString();
    }
}
