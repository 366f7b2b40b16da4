/*
 * Downloads mythic weight definitions from the Wynnpool API and turns them into an ItemWeight used
 * for lookups. The response is a flat list of records. fetch() groups these by item name and then
 * by weight name before handing the nested map to the builder. getScales returns an empty result
 * until the first fetch succeeds, and a failed request or parse keeps the earlier weights.
 */
package com.welraro.service.api.items.wynnpool;

import com.welraro.constant.Constants;
import com.welraro.service.APIStaticDataService;
import com.welraro.service.api.items.ItemWeight;
import com.welraro.service.api.items.WeightType;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.item.parser.ParsedItemData;

import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

import tools.jackson.core.type.TypeReference;
import tools.jackson.databind.JsonNode;

public class WynnpoolMythicService extends APIStaticDataService {
    private static final String URL = "https://api.wynnpool.com/item/weight/all";

    @Nullable
    private ItemWeight weights;

    private Instant lastFetch = Instant.now();

    public Optional<List<ItemWeight.Scale>> getScales(ParsedItemData data) {
        if (weights == null) return Optional.empty();

        return weights.scalesOf(data);
    }

    @Override
    protected void fetch() {
        lastFetch = Instant.now();

        Request request = Request.of(URL);
        if (!request.isOK()) return;

        try {
            JsonNode response = request.getResponseAsJsonNode();

            List<WynnpoolItemData> dataList = Constants.SAFE_MAPPER.treeToValue(response, new TypeReference<List<WynnpoolItemData>>() {
            });
            // The nested map goes from item name to weight name to identification values.
            Map<String, Map<String, Map<String, Double>>> map = new HashMap<>();
            for (WynnpoolItemData data : dataList) {
                // Weight names for an item keep the order in which they arrived. If two records
                // share the same item and weight name, the later record replaces the earlier one.
                map.computeIfAbsent(data.getItemName(), k -> new LinkedHashMap<>()).put(data.getWeightName(), data.getIdentifications());
            }

            // The factor here is 1.0, while the Nori service builds its weights with 0.01.
            weights = ItemWeight.builder(WeightType.WYNNPOOL).build(map, 1.0);
        } catch (Exception e) {
            logger.warn("Failed to fetch Wynnpool mythic weight", e);
        }
    }
}
