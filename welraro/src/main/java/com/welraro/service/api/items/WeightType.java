package com.welraro.service.api.items;

/**
 * Where a set of mythic item weights comes from.
 */
public enum WeightType {
    NORI,
    WYNNPOOL
}
