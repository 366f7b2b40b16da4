/*
 * Gives map-backed fields typed-key access on top of a string-keyed map. Every typed key is turned
 * into a string by KeyConverter before lookup or write. Writes follow copy-on-write: read the map
 * through get, change the copy, then hand it to set. Fixed keys are forwarded to the map's
 * setting.
 */
package com.welraro.core.persistent.field.map;

import com.welraro.core.persistent.component.KeyConverter;
import com.welraro.core.persistent.setting.MapDataSetting;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BiFunction;

public interface MapField<K, V> {

	MapDataSetting<?> getMapSetting();

	default void fixedKeys(String... keys) {
		getMapSetting().fixedKeys(keys);
	}

	default void fixedEnum(Class<Enum<?>> enumClass) {
		// Each enum constant becomes a fixed key through String.valueOf, which uses the constant's
		// toString.
		fixedKeys(Arrays.stream(enumClass.getEnumConstants()).map(String::valueOf).toArray(String[]::new));
	}

	default String convertKey(K key) {
		return KeyConverter.convert(key);
	}

	Map<String, V> get();

	default boolean containsKey(K k) {
		return get().containsKey(convertKey(k));
	}

	default V getValue(K k) {
		// Missing keys yield null.
		return getOrDefault(k, null);
	}

	default V getOrDefault(K k, V d) {
		return get().getOrDefault(convertKey(k), d);
	}

	void set(Map<String, V> value);

	default void put(K key, V value) {
		putStr(convertKey(key), value);
	}

	default void putStr(String key, V value) {
		// Relies on get returning a mutable copy; an implementation whose get returns an immutable
		// map would make this throw.
		Map<String, V> copy = get();
		copy.put(key, value);
		set(copy);
	}

	default void remove(K key) {
		removeStr(convertKey(key));
	}

	default void removeStr(String key) {
		Map<String, V> copy = get();
		copy.remove(key);
		set(copy);
	}

	default void merge(MapField<K, V> target, BiFunction<? super V, ? super V, ? extends V> function) {
		// Each entry of the target is merged in with its own set call.
		for (Map.Entry<String, V> entry : target.get().entrySet()) {
			mergeStr(entry.getKey(), entry.getValue(), function);
		}
	}

	default void merge(K key, V value, BiFunction<? super V, ? super V, ? extends V> function) {
		mergeStr(convertKey(key), value, function);
	}

	default void mergeStr(String key, V value, BiFunction<? super V, ? super V, ? extends V> function) {
		Map<String, V> current = get();
		// An existing key combines old and new through the function, so with sum and {a:1},
		// merging a=2 stores 3, while a missing key stores the value as is.
		V merged = current.containsKey(key) ?
				function.apply(current.get(key), value) : value;
		putStr(key, merged);
	}

}
