/*
 * Keeps one feature instance per concrete class and stores root-feature favorites as a persisted
 * list of ids. Features add themselves from their constructors. In the POST phase of config
 * initialization, the saved favorites are applied to matching roots, ids that match no root are
 * removed, and each root's listener state is refreshed down its subtree.
 */
package com.welraro.feature;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.manager.Manager;
import com.welraro.core.persistent.setting.StringDataSetting;
import com.welraro.persistent.config.ListConfig;
import com.welraro.persistent.config.event.ConfigInitializeEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureManager extends Manager {
    private final Map<Class<? extends Feature>, Feature> features = new HashMap<>();

    private final ListConfig<String> favoriteFeatures = new ListConfig<>(
            "favoriteFeatures",
            List.of(),
            new StringDataSetting()
    );

    @EventHandler(phase = Phase.POST)
    public void onConfigInit(ConfigInitializeEvent event) {
        List<String> favs = favoriteFeatures.get();
        this.features.values().forEach(f -> {
            // Only root features can be favorites; each matched id is taken out of favs, so what
            // is left afterwards matches no root.
            if (f.canFavorite() && favs.contains(f.id)) {
                f.favorite = true;
                favs.remove(f.id);
            }
        });
        if (!favs.isEmpty()) {
            // Removes the ids that matched no root from the persisted list.
            favs.forEach(favoriteFeatures::remove);
        }
        // update listeners of root features, children are updated recursively
        for (Feature feature : this.features.values()) {
            // Only roots are updated here, because updateListener recurses into the children.
            if (!feature.hasParent()) {
                feature.updateListener();
            }
        }
    }

    void register(Class<? extends Feature> clazz, Feature feature) {
        // A second feature of the same class replaces the first.
        this.features.put(clazz, feature);
    }

    <T extends Feature> T getInstance(Class<T> clazz) {
        synchronized (this.features) {
            return clazz.cast(this.features.get(clazz));
        }
    }

    void addFav(String id) {
        this.favoriteFeatures.add(id);
    }

    void removeFav(String id) {
        this.favoriteFeatures.remove(id);
    }
}
