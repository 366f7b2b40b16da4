/*
 * Acts as a map whose value is assembled from registered child fields, each keyed by its field
 * key. Registering a child also records its default as JSON and fixes its key in the map setting.
 * Direct map writes are rejected. Reads collect the JSON of non-empty children, and initialization
 * hands each child its matching entry from the stored map. Dirty marks go up to the parent, and
 * cloning deep-copies every child.
 */
package com.welraro.core.persistent.field.map;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.component.ParentData;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

public class ParentMapDataField<K> extends HeterogeneousMapDataField<K>
		implements ParentData {

	/**
	 * Children in registration order, keyed by each field's own key.
	 */
	protected Map<String, GenericDataField<?>> fields = new LinkedHashMap<>();

	public ParentMapDataField(String key) {
		super(key, new HashMap<>());
	}

	public ParentMapDataField(String key, DataManager manager) {
		super(key, new HashMap<>(), manager);
	}

	@Override
	public Map<String, GenericDataField<?>> fields() {
		return fields;
	}

	@Override
	public boolean isInitialized() {
		return false;
	}

	@Override
	public <F extends GenericDataField<?>> F addField(F field) {
		// After the shared registration, the child's default is written into this map's default as
		// JSON and its key is fixed, so defaults and allowed keys track the children.
		ParentData.super.addField(field);
		String key = field.getKey();
		defaultValue.put(key, DataManager.GSON.toJsonTree(field.getDefaultValue()));
		fixedKeys(key);
		return field;
	}

	@Override
	public void markDirty() {
		// With no parent, marking dirty does nothing.
		if (hasParent()) parent.markDirty();
	}

	@Override
	public final boolean isEmpty() {
		for (GenericDataField<?> f : fields.values()) {
			if (!f.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public final Map<String, JsonElement> get() {
		// Empty children are left out, so a map whose children are all empty reads as an empty
		// map.
		return fields.values().stream()
				.filter(f -> !f.isEmpty())
				.collect(Collectors.toMap(GenericDataField::getKey, GenericDataField::toJsonElement));
	}

	@Override
	public final void setMap(Map<String, ?> value) {
		throw new UnsupportedOperationException("Cannot set the map directly! Please Use children fields!");
	}

	@Override
	public final void set(Map<String, JsonElement> value) {
		throw new UnsupportedOperationException("Cannot set the map directly! Please Use children fields!");
	}

	@Override
	protected void set(Map<String, JsonElement> value, boolean initialization) {
		if (value == null) return;

		// Only keys that match a registered child are used; any other entries in the value are
		// ignored.
		if (initialization) for (GenericDataField<?> field : fields.values()) {
			String key = field.getKey();
			if (value.containsKey(key)) {
				field.init(value.get(key));
			}
		}

		currentValue = null;
		dataSetting = null;
	}

	@Override
	public boolean containsKey(K k) {
		return fields.containsKey(convertKey(k));
	}

	@Override
	public JsonElement getOrDefault(K k, JsonElement d) {
		// Unlike get, this returns a child's JSON even when that child is empty.
		GenericDataField<?> f = fields.get(convertKey(k));
		if (f != null) {
			return f.toJsonElement();
		}
		return d;
	}

	@Override
	public void putStr(String key, JsonElement value) {
		throw new UnsupportedOperationException("Cannot put in the map directly! Please use addField()!");
	}

	@Override
	public void removeStr(String key) {
		// The removed child is detached, and the map is marked dirty even when the key was absent.
		GenericDataField<?> f = fields.remove(key);
		if (f != null) {
			f.setParent(null);
		}
		markDirty();
	}

	@Override
	public void toDefault() {
		fields.values().forEach(GenericDataField::toDefault);
		markDirty();
	}

	@Override
	public ParentMapDataField<K> clone() {
		@SuppressWarnings("unchecked")
		ParentMapDataField<K> clone = (ParentMapDataField<K>) super.clone();

		// Each child is cloned and parented to the clone, so the two maps share no children.
		clone.fields = new HashMap<>();
		for (Map.Entry<String, GenericDataField<?>> entry : fields.entrySet()) {
			GenericDataField<?> fc = entry.getValue().clone();
			fc.setParent(clone);
			clone.fields.put(entry.getKey(), fc);
		}

		return clone;
	}

}
