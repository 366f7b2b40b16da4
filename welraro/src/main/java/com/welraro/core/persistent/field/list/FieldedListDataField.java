/*
 * Keeps a list of child data fields, one per stored JSON element, and serves the list by reading
 * from those children rather than from a stored list value. A template field is cloned for each
 * element during initialization and for each JSON-based add or set. Each new clone is parented to
 * this list and initialized with its element. Every change marks the parent dirty, and cloning the
 * list deep-copies every child.
 */
package com.welraro.core.persistent.field.list;

import com.google.gson.JsonElement;
import com.welraro.core.persistent.component.ParentData;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.setting.JsonElementDataSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FieldedListDataField<D extends GenericDataField<?>> extends ListDataField<JsonElement>
		implements ParentData {

	/**
	 * Template that is never stored in the list itself; each element child is a clone of it.
	 */
	protected D field;
	/**
	 * Live children whose JSON forms make up the list's value, in list order.
	 */
	protected List<D> fields = new ArrayList<>();

	public FieldedListDataField(String key, D field) {
		super(key, new ArrayList<>(), new JsonElementDataSetting());
		this.field = field;
	}

	public FieldedListDataField(String key, D field, DataManager manager) {
		super(key, new ArrayList<>(), new JsonElementDataSetting(), manager);
		this.field = field;
	}

	@Override
	public Map<String, GenericDataField<?>> fields() {
		return Map.of();
	}

	public List<D> fieldList() {
		return new ArrayList<>(fields);
	}

	@Override
	public <F extends GenericDataField<?>> F addField(F field) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isInitialized() {
		return true;
	}

	@Override
	public void markDirty() {
		markDirtyParent();
	}

	@Override
	public final boolean isEmpty() {
		// Empty when there are no children or when every child reports empty, so a list of empty
		// children still counts as empty.
		for (GenericDataField<?> f : fields) {
			if (!f.isEmpty()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public List<JsonElement> get() {
		// Rebuilt from the children on every call, so the result reflects their current state
		// rather than any stored value.
		return fields.stream().map(f -> f.toJsonElement()).toList();
	}

	@Override
	public final void set(List<JsonElement> value) {
		throw new UnsupportedOperationException("Cannot set the list directly! Please Use children fields!");
	}

	@Override
	protected void set(List<JsonElement> value, boolean initialization) {
		// A null value is ignored, and a call made outside initialization only clears the
		// inherited state below without adding children.
		if (value == null) return;

		// Each element gets its own template clone, so a value of three elements yields three
		// children in the same order.
		if (initialization) for (JsonElement element : value) {
			@SuppressWarnings("unchecked")
			D clone = (D) field.clone();
			clone.setParent(this);
			clone.init(element);
			fields.add(clone);
		}

		// The inherited value and setting are cleared because reads and writes go through the
		// children instead.
		currentValue = null;
		dataSetting = null;
	}

	@Override
	public void add(JsonElement element) {
		@SuppressWarnings("unchecked")
		D clone = (D) field.clone();
		clone.setParent(this);
		clone.init(element);
		add(clone);
	}

	/**
	 * Re-parents the given field even if another parent held it, then appends it.
	 */
	public void add(D field) {
		field.setParent(this);
		fields.add(field);
		markDirty();
	}

	public void remove(D field) {
		int i = fields.indexOf(field);
		remove(i);
	}

	@Override
	public void remove(JsonElement element) {
		// The index comes from the rebuilt JSON list, so an element that is not present gives -1,
		// which the range check turns into a no-op.
		int i = get().indexOf(element);
		remove(i);
	}

	@Override
	public void remove(int index) {
		// Out-of-range indexes, including -1 from a failed lookup, are ignored rather than thrown.
		if (index > -1 && index < size()) {
			fields.remove(index).setParent(null);
			markDirty();
		}
	}

	public void set(int index, D field) {
		// Rejects a field already in the list, so one child can never occupy two slots.
		if (fields.contains(field)) {
			throw new IllegalArgumentException("Input field is already a member of this parent!");
		}
		// List.set throws for an out-of-range index before the new field is parented, and the
		// replaced child is detached.
		fields.set(index, field).setParent(null);
		field.setParent(this);
		markDirty();
	}

	@Override
	public void set(int index, JsonElement element) {
		if (index > -1 && index < size()) {
			@SuppressWarnings("unchecked")
			D clone = (D) field.clone();
			clone.setParent(this);
			clone.init(element);
			// Swaps in a new template clone and detaches the replaced child.
			fields.set(index, clone).setParent(null);
			markDirty();
		}
	}

	@Override
	public void toDefault() {
		fields.forEach(f -> f.toDefault());
		markDirty();
	}

	@Override
	public FieldedListDataField<D> clone() {
		@SuppressWarnings("unchecked")
		FieldedListDataField<D> clone = (FieldedListDataField<D>) super.clone();

		// Gives the clone its own children, each cloned and parented to the clone, so edits to one
		// list never reach the other.
		clone.fields = new ArrayList<>();
		for (D field : fields) {
			@SuppressWarnings("unchecked")
			D fc = (D) field.clone();
			fc.setParent(clone);
			clone.fields.add(fc);
		}

		return clone;
	}

}
