/*
 * Holds a string-keyed map whose values are raw JSON elements, so one map can mix value types.
 * Arbitrary objects are turned into JSON trees through the shared Gson instance before they are
 * stored. Reads return copies, and writes build a new map and pass it to set.
 */
package com.welraro.core.persistent.field.map;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.setting.JsonElementDataSetting;
import com.welraro.core.persistent.setting.MapDataSetting;

import java.util.HashMap;
import java.util.Map;

public class HeterogeneousMapDataField<K> extends GenericDataField<Map<String, JsonElement>>
		implements MapField<K, JsonElement> {

	public HeterogeneousMapDataField(
			String key, Map<String, JsonElement> defaultValue
	) {
		super(
				key,
				defaultValue,
				new MapDataSetting(new JsonElementDataSetting())
		);
	}

	public HeterogeneousMapDataField(
			String key, Map<String, JsonElement> defaultValue, DataManager manager
	) {
		super(
				key,
				defaultValue,
				new MapDataSetting(new JsonElementDataSetting()),
				manager
		);
	}

	@Override
	public MapDataSetting<?> getMapSetting() {
		// The setting built in the constructor is a map setting, so this cast holds unless a
		// subclass replaces it.
		return (MapDataSetting<?>) dataSetting;
	}

	public void setMap(Map<String, ?> value) {
		Map<String, JsonElement> jsonMap = new HashMap<>();
		for (Map.Entry<String, ?> entry : value.entrySet()) {
			// Gson converts each value to a JSON tree, so a value of 5 becomes a JSON number and a
			// list becomes a JSON array.
			JsonElement element = DataManager.GSON.toJsonTree(entry.getValue());
			jsonMap.put(entry.getKey(), element);
		}
		super.set(jsonMap);
	}

	@Override
	public boolean isEmpty() {
		return super.get().isEmpty();
	}

	@Override
	public Map<String, JsonElement> get() {
		// Copies the stored map so callers can't mutate it directly.
		return new HashMap<>(super.get());
	}

	public void put(String key, Object value) {
		// Copies the stored map directly, converts the value to JSON and writes the whole map
		// back.
		Map<String, JsonElement> copy = new HashMap<>(super.get());
		copy.put(key, DataManager.GSON.toJsonTree(value));
		set(copy);
	}

	@Override
	@SuppressWarnings("unchecked")
	public HeterogeneousMapDataField<K> clone() {
		return (HeterogeneousMapDataField<K>) super.clone();
	}

}
