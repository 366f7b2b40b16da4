/*
 * Parses a Wynncraft item's name, lore and rarity, joins the result with its item database entry
 * and weight scales, and caches tooltip pieces built from it. fromItem builds an Item key from the
 * stack and looks it up in a shared cache bounded at 500 entries. That cache's fetch function runs
 * the constructor. Each instance keeps a string-keyed cache of derived values, which newStyle and
 * clearTooltipCache clear across every cached instance. Scroll input shifts a per-type depth,
 * which changes the stats style and so forces a tooltip rebuild.
 */
package com.welraro.wynncraft.item;

import com.welraro.constant.ColorInteger;
import com.welraro.util.cache.CacheMap;
import com.welraro.util.general.ItemUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.wynncraft.item.map.WynncraftItemData;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.item.map.components.WynnRarity;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.parser.parsers.ItemParser;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.stats.WeightableStats;
import com.welraro.wynncraft.item.type.WrappedWynnItemData;
import com.welraro.wynncraft.item.visualizer.ItemTooltipVisualizer;
import com.welraro.wynncraft.item.visualizer.PercentageTagDecorator;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public class CachedWynnItem {

	private static final Logger LOGGER = LogUtils.getLogger(CachedWynnItem.class);
	@SuppressWarnings("NullableProblems")
	static final CacheMap<Item, @Nullable CachedWynnItem> DATA_CACHE = CacheMap.<Item, CachedWynnItem>of("WynncraftItemData").fetchFunction(item -> {
		// A failed parse yields null instead of an exception, so an invalid item ends up as an
		// empty Optional from fromItem.
		try {
			return new CachedWynnItem(item.customName, item.lore, item.rarity);
		} catch (Exception ignored) {
			return null;
		}
	}).maxSize(500);
	/**
	 * Shared by all instances; newStyle swaps it and also drops each instance's derived entries so
	 * they are rebuilt with the new style.
	 */
	private static ItemVisualsStyle style = new ItemVisualsStyle();
	private final ParsedItemData parsedData;
	@Nullable
	private final WrappedWynnItemData apiData;
	@Nullable
	private final WeightableStats stats;
	@Nullable
	private final WeightScales scales;
	/**
	 * Holds overallTag, overallColor, tooltip and lastStatsStyle; values are cast back on read, so
	 * each key must keep a single type.
	 */
	private final Map<String, Object> cache;
	private final Map<StatsStyle.Type, Integer> scrollDepth;

	private CachedWynnItem(class_2561 customName, List<class_2561> lore, WynnRarity rarity) {
		Optional<ParsedItemData> data = ItemParser.parseNew(customName, lore, rarity);
		if (data.isEmpty()) throw new IllegalArgumentException("Invalid Wynncraft item");
		this.parsedData = data.get();
		String itemName = parsedData.itemName();
		this.apiData = WynncraftItemDatabase.get(itemName);
		this.stats = apiData == null ? null : apiData.getIdData(parsedData);
		this.scales = WeightScales.ofItem(parsedData).orElse(null);
		cache = new HashMap<>();
		scrollDepth = new HashMap<>();
		// The roll-chance view starts at depth 4; other types fall back to 0 in makeStatsStyle.
		scrollDepth.put(StatsStyle.Type.ROLL_CHANCE, 4);
	}

	public static Optional<CachedWynnItem> fromItem(class_1799 stack) {
		return fromItem(stack, false);
	}

	public static Optional<CachedWynnItem> fromItem(class_1799 stack, boolean force) {
		Optional<WynnRarity> opt = WynncraftItemUtils.rarityOf(stack);
		if (opt.isEmpty()) return Optional.empty();
		WynnRarity rarity = opt.get();
		class_2561 name = stack.method_65130();
		List<class_2561> lore = ItemUtils.getLore(stack);
		if (name == null || lore.isEmpty()) return Optional.empty();
		Item item = new Item(name, lore, rarity);
		return Optional.ofNullable(force ? DATA_CACHE.getForce(item) : DATA_CACHE.get(item));
	}

	public static synchronized void newStyle(ItemVisualsStyle newStyle) {
		style = newStyle;
		for (CachedWynnItem item : DATA_CACHE.getMap().values()) {
			if (item != null) item.cache.clear();
		}
	}

	public static synchronized void clearTooltipCache() {
		for (CachedWynnItem item : DATA_CACHE.getMap().values()) {
			if (item != null) item.clearCachedTooltip();
		}
	}

	@Nullable
	public class_2561 getOverallTag() {
		if (stats == null || stats.overall() == null) return null;
		return (class_2561) cache.computeIfAbsent("overallTag", k -> PercentageTagDecorator.makeTag(stats.overall().doubleValue(), style, true, false));
	}

	public int getOverallColor() {
		if (stats == null || stats.overall() == null) return ColorInteger.WHITE;
		return (int) cache.computeIfAbsent("overallColor", k -> style.getColor().get(stats.overall()));
	}

	public void scrolled(StatsStyle.Type type, double scrollDelta) {
		// A positive delta lowers the depth by one and any other delta raises it; from the
		// starting 4, two positive scrolls give depth 2.
		scrollDepth.merge(type, scrollDelta > 0 ? -1 : 1, Integer::sum);
	}

	private StatsStyle makeStatsStyle(StatsStyle.Type type) {
		return new StatsStyle(type, scrollDepth.getOrDefault(type, 0));
	}

	public Optional<TextBlock> getDecorateTooltip(StatsStyle.Type type) {
		StatsStyle statsStyle = makeStatsStyle(type);
		// A stats style that differs from the last one drops the cached tooltip, so the
		// computeIfAbsent below rebuilds it instead of returning the old one.
		if (!statsStyle.equals(cache.get("lastStatsStyle"))) {
			clearCachedTooltip();
			cache.put("lastStatsStyle", statsStyle);
		}
		return (Optional<TextBlock>) cache.computeIfAbsent("tooltip", k -> {
			WynncraftItemData itemData = apiData == null ? null : apiData.getData();
			try {
				// The legacy layout runs only when the style asks for it, the parsed name line
				// exists and the item is on page 1; otherwise the lore decorator runs.
				return Optional.of(
							style.isLegacyTooltip() && parsedData.nameLine() != null && parsedData.page() == 1 ?
								ItemTooltipVisualizer.decorateLegacy(parsedData, parsedData.nameLine(), itemData, stats, scales, style, statsStyle)
							:	ItemTooltipVisualizer.decorateLore(parsedData, itemData, stats, scales, style, statsStyle)
						);
			} catch (Exception e) {
				// The failure is logged and cached as an empty Optional, so it is not retried
				// until the tooltip entry is cleared.
				LOGGER.warn("Cannot build tooltip for item {}", parsedData, e);
				return Optional.empty();
			}
		});
	}

	private void clearCachedTooltip() {
		cache.remove("tooltip");
	}

	private record Item(class_2561 customName, List<class_2561> lore, WynnRarity rarity) {}

}
