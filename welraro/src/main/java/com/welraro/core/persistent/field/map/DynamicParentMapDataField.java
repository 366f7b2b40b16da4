/*
 * Specializes the dynamic map so that every instance is itself a parent map holding a shared set
 * of child fields. Fields registered through instantiateField go into the template, so instances
 * created afterwards carry them. Lookups find an instance by key and then the child whose key
 * matches the given root field.
 */
package com.welraro.core.persistent.field.map;

import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;
import com.welraro.core.persistent.manager.DataManager;

import java.util.Optional;

public class DynamicParentMapDataField<K> extends DynamicMapDataField<K, ParentMapDataField<String>> {

	public DynamicParentMapDataField(String key) {
		super(key, new ParentMapDataField<>(""));
	}

	public DynamicParentMapDataField(String key, DataManager manager) {
		super(key, new ParentMapDataField<>(""), manager);
	}

	@Override
	public <T, F extends GenericDataField<T>> InstantiatedDataField<K, F> instantiateField(F field) {
		// The field is added only to the template, so instances cloned earlier don't gain it;
		// later instances do.
		originField.addField(field);
		return new InstantiatedDataField<>(this, field);
	}

	@Override
	public <D extends GenericDataField<?>> Optional<D> getField(String key, D rootField) {
		// Two-level lookup: first the instance by its key, then its child by the root field's key,
		// giving an empty result if either is missing.
		if (hasInstanceStr(key)) {
			@SuppressWarnings("unchecked")
			D field = (D) getInstanceStr(key).fields().get(rootField.getKey());
			return Optional.ofNullable(field);
		}
		return Optional.empty();
	}

	@Override
	@SuppressWarnings("unchecked")
	public DynamicParentMapDataField<K> clone() {
		return (DynamicParentMapDataField<K>) super.clone();
	}

}
