/*
 * Downloads mythic item weights from the Nori API and keeps the last successfully parsed set for
 * lookup. fetch() maps the JSON response onto NoriMythicData and builds an ItemWeight from it,
 * replacing the stored weights only when every step succeeds. getScales answers from whatever
 * weights are currently held and stays empty until the first successful fetch.
 */
package com.welraro.service.api.items.nori;

import com.welraro.constant.Constants;
import com.welraro.service.APIStaticDataService;
import com.welraro.service.api.items.ItemWeight;
import com.welraro.service.api.items.WeightType;
import com.welraro.util.request.Request;
import com.welraro.wynncraft.item.parser.ParsedItemData;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

import tools.jackson.databind.JsonNode;

public class NoriMythicService extends APIStaticDataService {
    private static final String URL = "https://nori.fish/api/item/mythic";

    @Nullable
    private ItemWeight weights;

    private Instant lastFetch = Instant.now();

    public Optional<List<ItemWeight.Scale>> getScales(ParsedItemData data) {
        // Before any successful fetch, and whenever every fetch so far has failed, the field is
        // still null, so callers get an empty result.
        if (weights == null) return Optional.empty();

        return weights.scalesOf(data);
    }

    @Override
    protected void fetch() {
        // The timestamp is recorded before the request, so it marks the attempt whether or not it
        // succeeds.
        lastFetch = Instant.now();

        Request request = Request.of(URL);
        // A non-OK response leaves the previously loaded weights in place.
        if (!request.isOK()) return;

        try {
            JsonNode response = request.getResponseAsJsonNode();

            NoriMythicData data = Constants.SAFE_MAPPER.treeToValue(response, NoriMythicData.class);

            // These weights are built with a factor of 0.01, where the Wynnpool service passes 1.0
            // for its data.
            weights = ItemWeight.builder(WeightType.NORI).build(data.weights, 0.01);
        } catch (Exception e) {
            logger.warn("Failed to fetch Nori mythic weight", e);
        }
    }
}
