/*
 * Treats each readable .json file under its directory as one instance, keyed by file name, and
 * creates a manager for it. It then loads every instance from its own file. Instances that fail to
 * load have their files deleted and their keys kept in failedInstances. reload clears both
 * collections and walks the directory again.
 */
package com.welraro.core.persistent.manager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

/**
 * Iterate all files as instance managers and initialize during loading.
 * */
public abstract class DirectoryDataManager extends DynamicDataManager<String> {
    protected final List<String> failedInstances = new ArrayList<>();

    protected DirectoryDataManager(Path filePath) {
        super(filePath);
    }

    @Override
    public final void load() {
        try (Stream<Path> walkStream = Files.walk(filePath)) {
            // Files.walk also descends into subdirectories, so nested json files become instances
            // too; the root itself is excluded, and subdirectories are logged as invalid.
            walkStream.filter(p -> !p.equals(filePath))
                    .forEach(p -> {
                        File file = p.toFile();
                        if ((!p.toString().endsWith(".json")) || !file.canRead()) {
                            LOGGER.info("Found invalid file: {}", p);
                            return;
                        }

                        // The key is the text before the first dot: "alpha.backup.json" gives
                        // "alpha". Files that share that prefix map to one instance, because
                        // addInstanceStr returns the existing one.
                        String name = file.getName().split("\\.")[0];
                        this.addInstanceStr(name);
                    });
        } catch (NoSuchFileException e) {
            // A missing directory is logged at info level and simply leaves nothing added by the
            // walk.
            LOGGER.info("Skip walking file {}: File does not exist", filePath);
        } catch (IOException e) {
            LOGGER.warn("Failed to walk files: {}", filePath, e);
        } catch (Throwable e) {
            LOGGER.warn("Unknown error while walking files: {}", filePath, e);
        }

        // Keys are collected first and removed after the loop, because removing from instances
        // inside its own forEach would modify the map while iterating it.
        List<String> delete = new ArrayList<>();
        //attempt to initialize entries
        instances.forEach((k, m) -> {
            if (!loadManager(m)) {
                LOGGER.warn("Filed to load in {}, file: {}. Deleting instance.",
                        m.getClass().getCanonicalName(), m.filePath);
                // Returning false covers a missing file, an empty file or malformed JSON;
                // deleteInstance then removes that instance's file.
                delete.add(k);
            }
        });

        delete.forEach(d -> {
            this.deleteInstance(d);
            this.failedInstances.add(d);
        });
    }

    public int size() {
        return this.instances.size();
    }

    public int failed() {
        return this.failedInstances.size();
    }

    public void reload() {
        // Instances are dropped without saving, so unsaved changes are lost and state is reread
        // from disk.
        instances.clear();
        failedInstances.clear();
        this.load();
    }

}
