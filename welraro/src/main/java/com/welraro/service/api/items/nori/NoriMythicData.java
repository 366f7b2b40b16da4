package com.welraro.service.api.items.nori;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * The Nori mythic weights answer: item name, then scale name, then identification, then weight in
 * percent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NoriMythicData {
    public Map<String, Map<String, Map<String, Double>>> weights = new HashMap<>();
}
