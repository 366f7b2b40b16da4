/*
 * Holds a string-keyed map whose values all share one value setting, which is wrapped in a map
 * setting. Reads return a mutable HashMap copy, so the default mutators in the map interface can
 * edit the copy and write it back through set.
 */
package com.welraro.core.persistent.field.map;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.setting.DataSetting;
import com.welraro.core.persistent.setting.MapDataSetting;

import java.util.HashMap;
import java.util.Map;

public class MapDataField<K, V> extends GenericDataField<Map<String, V>>
		implements MapField<K, V> {

	/**
	 * The default is an immutable empty map, but get still hands out a mutable copy.
	 */
	public MapDataField(String key, DataSetting<V> valueSetting) {
		super(
				key,
				Map.of(),
				new MapDataSetting(valueSetting)
		);
	}

	public MapDataField(String key, Map<String, V> defaultValue, DataSetting<V> valueSetting) {
		super(
				key,
				defaultValue,
				new MapDataSetting(valueSetting)
		);
	}

	public MapDataField(
			String key, Map<String, V> defaultValue, DataSetting<V> valueSetting, DataManager manager
	) {
		super(
				key,
				defaultValue,
				new MapDataSetting(valueSetting),
				manager
		);
	}

	@Override
	public MapDataSetting<?> getMapSetting() {
		return (MapDataSetting<?>) dataSetting;
	}

	@Override
	public boolean isEmpty() {
		return super.get().isEmpty();
	}

	@Override
	public HashMap<String, V> get() {
		// Narrows the return type to HashMap, and the copy keeps the stored value safe from
		// callers.
		return new HashMap<>(super.get());
	}

	@Override
	@SuppressWarnings("unchecked")
	public MapDataField<K, V> clone() {
		return (MapDataField<K, V>) super.clone();
	}

}
