package com.welraro.service.api.items.wynnpool;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

import lombok.Data;

/**
 * One entry of the Wynnpool weight list: an item, one of its weight scales and the weight of each
 * identification as a fraction.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class WynnpoolItemData {
    private String itemName;
    private String weightName;
    private Map<String, Double> identifications = new HashMap<>();
}
