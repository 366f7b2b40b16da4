package com.welraro.service;

import com.welraro.util.general.LogUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;

/*
  Fetch the APIs that are not updated frequently
 */
public abstract class APIStaticDataService extends Service {
    // Logger named after the concrete subclass
    protected Logger logger;

    public APIStaticDataService() {
        // Every instance registers itself on construction, so it is fetched by any later fetchAll.
        services.add(this);
        logger = LogUtils.getLogger(getClass());
    }

    // Statically save all the services of this type to fetch them all at once
    private static final Set<APIStaticDataService> services = new HashSet<>();

    public static void fetchAll() {
        // HashSet order is unspecified, so fetches start in no set order. fetchAll returns without
        // waiting for any of them to finish.
        for (APIStaticDataService service : services) {
            // Each fetch runs asynchronously
            CompletableFuture.runAsync(service::fetch);
        }
    }

    /*
      This should do whatever it needs to itself
      like update internal data sources
     */
    protected abstract void fetch();
}
