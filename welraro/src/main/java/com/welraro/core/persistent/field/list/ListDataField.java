/*
 * Stores a list value in a generic data field whose setting wraps a per-element setting. The
 * element setting comes either from the element class or from a setting passed in directly. Reads
 * hand out copies, and every mutator edits such a copy and writes it back through set, so changes
 * go through the parent's set logic.
 */
package com.welraro.core.persistent.field.list;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManager;
import com.welraro.core.persistent.setting.DataSetting;
import com.welraro.core.persistent.setting.DataSettings;
import com.welraro.core.persistent.setting.ListDataSetting;

import java.util.ArrayList;
import java.util.List;

public class ListDataField<E> extends GenericDataField<List<E>> {

	public ListDataField(String key, List<E> defaultValue, Class<E> elementClass) {
		super(
				key,
				defaultValue,
				new ListDataSetting(DataSettings.getSettingFromClass(elementClass))
		);
	}

	public ListDataField(String key, List<E> defaultValue, DataSetting<E> elementSetting) {
		super(
				key,
				defaultValue,
				new ListDataSetting(elementSetting)
		);
	}

	public ListDataField(
			String key, List<E> defaultValue, Class<E> elementClass, DataManager manager
	) {
		super(
				key,
				defaultValue,
				new ListDataSetting(DataSettings.getSettingFromClass(elementClass)),
				manager
		);
	}

	public ListDataField(
			String key, List<E> defaultValue, DataSetting<E> elementSetting, DataManager manager
	) {
		super(
				key,
				defaultValue,
				new ListDataSetting(elementSetting),
				manager
		);
	}

	@Override
	public boolean isEmpty() {
		// Checks the stored list directly, which avoids making the copy that get builds.
		return super.get().isEmpty();
	}

	@Override
	public List<E> get() {
		// Returns a fresh copy, so callers can change it without touching the stored value.
		return new ArrayList<>(super.get());
	}

	/**
	 * Edits a copy and writes it back, so the stored list is never mutated in place.
	 */
	public void add(E element) {
		List<E> copy = get();
		copy.add(element);
		set(copy);
	}

	public void remove(E element) {
		List<E> copy = get();
		copy.remove(element);
		set(copy);
	}

	public void remove(int index) {
		List<E> copy = get();
		// Removing at a bad index throws from List.remove before set is reached, so the stored
		// value stays unchanged.
		copy.remove(index);
		set(copy);
	}

	public void set(int index, E element) {
		List<E> copy = get();
		copy.set(index, element);
		set(copy);
	}

	public int size() {
		// Builds a full copy just to count it, so subclasses that override get decide the size.
		return get().size();
	}

	@Override
	@SuppressWarnings("unchecked")
	public ListDataField<E> clone() {
		return (ListDataField<E>) super.clone();
	}

}
