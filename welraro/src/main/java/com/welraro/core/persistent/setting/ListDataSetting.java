/*
 * Reads and constrains a list element by element through the element setting, keeping the order of
 * the JSON array and of the attempted list.
 */
package com.welraro.core.persistent.setting;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * A list whose elements are read and constrained by the element setting.
 */
public class ListDataSetting<E> extends DataSetting<List<E>> {
    private final DataSetting<E> elementSetting;

    public ListDataSetting(DataSetting<E> elementSetting) {
        this.elementSetting = elementSetting;
    }

    @Override
    public List<E> parse(JsonElement element) {
        List<E> list = new ArrayList<>();
        // A non-array element makes getAsJsonArray throw, so nothing is returned.
        for (JsonElement e : element.getAsJsonArray()) list.add(elementSetting.parse(e));
        return list;
    }

    @Override
    public List<E> applyConstraint(List<E> attemptValue, List<E> currentValue) {
        // A new list is built, so the attempted list itself is not changed.
        List<E> list = new ArrayList<>(attemptValue.size());
        // Each element gets null as its current value; the bounded settings shown ignore it, so
        // elements are clamped independently.
        for (E e : attemptValue) list.add(elementSetting.applyConstraint(e, null));
        return list;
    }
}
