/*
 * Holds per-item weight scales built from nested maps and looks them up by item name. A Builder
 * fixed to one WeightType turns the raw data into an unmodifiable map from item name to a list of
 * Scale objects. Each Scale carries that type, a scale name and a WeightProvider holding the
 * multiplied weights.
 */
package com.welraro.service.api.items;

import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.stats.WeightProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ItemWeight {
	private final Map<String, List<Scale>> items;
	
	private ItemWeight(Map<String, List<Scale>> items) {
		this.items = items;
	}
	
	public static Builder builder(WeightType type) {
		return new Builder(type);
	}
	
	/**
	 * Returns an empty Optional for an unknown name. An item that is present but has no scales
	 * gives an Optional holding an empty list.
	 */
	public Optional<List<Scale>> scalesOf(String itemName) {
		return Optional.ofNullable(this.items.get(itemName));
	}
	
	public Optional<List<Scale>> scalesOf(ParsedItemData parsedItem) {
		return scalesOf(parsedItem.itemName());
	}
	
	public static class Scale {
		private final WeightType weightType;
		private final String name;
		private final WeightProvider weights;
		
		private Scale(WeightType weightType, String name, WeightProvider weights) {
			this.weightType = weightType;
			this.name = name;
			this.weights = weights;
		}
		
		public WeightType getWeightType() {
			return weightType;
		}
		
		public String getName() {
			return name;
		}
		
		public WeightProvider getWeights() {
			return weights;
		}
	}
	
	public static class Builder {
		private final WeightType weightType;
		
		private Builder(WeightType weightType) {
			this.weightType = weightType;
		}
		
		/**
		 * data maps item name to scale name to stat key to weight. Each weight is multiplied
		 * before it is stored; for example, a multiplier of 100 turns a raw weight of 0.25 into
		 * 25.0.
		 */
		public ItemWeight build(Map<String, Map<String, Map<String, Double>>> data, double weightMultiplier) {
			Map<String, List<Scale>> items = new LinkedHashMap<>();
			for(Map.Entry<String, Map<String, Map<String, Double>>> me : data.entrySet()) {
				List<Scale> scales = new ArrayList<>();
				for(Map.Entry<String, Map<String, Double>> se : me.getValue().entrySet()) {
					WeightProvider.Builder builder = WeightProvider.builder();
					se.getValue().forEach((k, v) -> builder.put(k, v * weightMultiplier));
					WeightProvider wp = builder.build();
					scales.add(new Scale(weightType, se.getKey(), wp));
				}
				items.put(me.getKey(), scales);
			}
			// Map.copyOf gives an unmodifiable map and throws NullPointerException if data holds a
			// null item name.
			return new ItemWeight(Map.copyOf(items));
		}
	}
}
