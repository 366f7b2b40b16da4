/*
 * Maps string keys to child fields that are created on demand by cloning a template field. Adding
 * a key either returns the existing child or clones the template under that key and parents it to
 * this map. Initialization creates one child for each entry in the stored JSON map and feeds it
 * that entry's value. Cloning the map also clones the template.
 */
package com.welraro.core.persistent.field.map;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.component.DynamicInstantiatable;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;
import com.welraro.core.persistent.manager.DataManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class DynamicMapDataField<K, D extends GenericDataField<?>> extends ParentMapDataField<K>
		implements DynamicInstantiatable<K, D> {

	/**
	 * Template cloned for every new key; it is not itself part of the map.
	 */
	protected D originField;

	public DynamicMapDataField(String key, D field) {
		super(key);
		originField = field;
	}

	public DynamicMapDataField(String key, D field, DataManager manager) {
		super(key, manager);
		originField = field;
	}

	@Override
	public boolean isInitialized() {
		// A map with no parent always reports uninitialized; otherwise it reports whatever the
		// parent reports.
		if (hasParent()) return parent.isInitialized();
		return false;
	}

	@Override
	public final <F extends GenericDataField<?>> F addField(F field) {
		return DynamicInstantiatable.super.addField(field);
	}

	@Override
	public <T, F extends GenericDataField<T>> InstantiatedDataField<?, F> instantiateField(F field) {
		throw new UnsupportedOperationException();
	}

	@Override
	public <F extends GenericDataField<?>> Optional<F> getField(String key, F rootField) {
		// The root field is ignored here; lookup is by instance key alone.
		if (hasInstanceStr(key)) {
			@SuppressWarnings("unchecked")
			F field = (F) fields.get(key);
			return Optional.ofNullable(field);
		}
		return Optional.empty();
	}

	@Override
	@SuppressWarnings("unchecked")
	public Map<String, D> instances() {
		// Returns a copy, so adding or removing keys through it leaves the live children
		// untouched.
		return new HashMap<>((Map<String, D>) (Map<String, ?>) fields);
	}

	@Override
	public D addInstanceStr(String key) {
		// Adding an existing key returns its current child, so adding the same key twice creates
		// only one child.
		if (hasInstanceStr(key)) {
			return getInstanceStr(key);
		}

		@SuppressWarnings("unchecked")
		D clone = (D) originField.clone(key);
		clone.setParent(this);
		fields.put(key, clone);
		markDirty();

		return clone;
	}

	@Override
	public void removeInstanceStr(String key) {
		// Marks dirty even if the key was absent.
		fields.remove(key);
		markDirty();
	}

	@Override
	protected final void set(Map<String, JsonElement> value, boolean initialization) {
		// Outside initialization the value is ignored, and each entry's key either reuses or
		// creates a child before init runs.
		if (initialization) {
			value.forEach((key, e) -> addInstanceStr(key).init(e));
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public DynamicMapDataField<K, D> clone() {
		DynamicMapDataField<K, D> clone = (DynamicMapDataField<K, D>) super.clone();

		// The clone gets its own template, so template changes on one map don't reach the other.
		clone.originField = (D) originField.clone();

		return clone;
	}

}
