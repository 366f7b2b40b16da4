/*
 * Stores saved ability-tree builds in the welraro/ability_tree directory, with one instance per
 * build key holding creation time, ordinal, class, display name, coordinate strings, ability names
 * and aspect names. reload clears SavedBuild storage, reloads the directory and rebuilds a
 * SavedBuild for each key. Keys that fail are dropped from memory and counted in failed, and the
 * result is saved. saveNewTree creates an instance for a new build and returns a Data handle,
 * which writes that build's fields and saves only its instance.
 */
package com.welraro.persistent.tree;

import com.welraro.core.persistent.field.DataField;
import com.welraro.core.persistent.field.instance.InstantiatedDataField;
import com.welraro.core.persistent.field.list.ListDataField;
import com.welraro.core.persistent.manager.DirectoryDataManager;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.navigation.Coordinate;
import com.welraro.wynncraft.abilitytree.tree.trees.SavedBuild;
import com.welraro.wynncraft.character.CharacterType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_2561;

public class AbilityTreesDataManager extends DirectoryDataManager {
    private final InstantiatedDataField<String, DataField<Long>> creationTime = instantiateField(
            new DataField<>("epoch", 0L));
    private final InstantiatedDataField<String, DataField<Integer>> ordinal = instantiateField(
            new DataField<>("ordinal", 0));
    private final InstantiatedDataField<String, DataField<String>> className = instantiateField(
            new DataField<>("class", "unknown"));
    private final InstantiatedDataField<String, DataField<String>> displayName = instantiateField(
            new DataField<>("name", "unknown"));
    private final InstantiatedDataField<String, ListDataField<String>> coordinateList =
            instantiateField(new ListDataField<>("coordinates", List.of(), String.class));
    private final InstantiatedDataField<String, ListDataField<String>> nameList =
            instantiateField(new ListDataField<>("abilityNames", List.of(), String.class));
    private final InstantiatedDataField<String, ListDataField<String>> aspectNames =
            instantiateField(new ListDataField<>("aspectNames", List.of(), String.class));

    /**
     * Number of keys dropped by the most recent reload; getFailed returns it.
     */
    protected int failed = 0;

    protected AbilityTreesDataManager() {
        super(Path.of("welraro", "ability_tree"));
    }

    @Override
    protected void onInitialize() {}

    @Override
    protected boolean useAutoSafe() {
        return false;
    }

    @Override
    public void reload() {
        try {
            // Reset first so the count reflects only this reload and stays 0 if reloadInternal
            // throws before counting.
            failed = 0;
            // Cleared because every key is turned into a new SavedBuild during reloadInternal.
            SavedBuild.clearStorage();
            reloadInternal();
        } catch (Exception e) {
            LOGGER.warn("Error reloading ability loadouts", e);
        }
    }

    protected void reloadInternal() {
        super.reload();

        // Shadows the field. Failed keys are collected here and removed after the loop, so the
        // instances are not changed while getKeys is being iterated.
        Set<String> failed = new HashSet<>();

        for (String key : getKeys()) {
            try {
                initializeBuild(key);
            } catch (Exception e) {
                if (e instanceof MissingApiDataException) {
                    LOGGER.warn("Failed to initialize saved tree: missing api data, removing instance (This does " +
                            "NOT delete the file!)", e);
                } else {
                    LOGGER.warn("Error while initializing saved tree, removing instance (This does NOT delete " +
                            "the file!)", e);
                }

                failed.add(key);
            }
        }

        // Removes only the in-memory instance; the save below runs without the failed keys.
        failed.forEach(this::removeInstanceStr);
        this.failed = failed.size();

        save();
    }

    private void initializeBuild(String key) throws Exception {
        List<Coordinate> coordinates = new ArrayList<>();

        coordinateList.getField(key).get().forEach(strC -> coordinates.add(Coordinate.fromString(strC)));
        CharacterType characterType = CharacterType.fromName(className.getField(key).get());

        if (CharacterType.UNKNOWN.equals(characterType)) throw new IllegalArgumentException("Not a class: " +
                characterType);

        long ct = creationTime.getField(key).get();

        // 0 is the field's default. In that case a numeric key such as "12345" is used as the
        // time; a key that is not a number leaves ct at 0.
        if (ct == 0) {
            try {
                // Fall back to reading the creation time from the key
                ct = Long.parseLong(key);
            } catch (NumberFormatException ignored) {}
        }

        // The new build gets a Data handle for its own key so it can write its fields back.
        new SavedBuild(key, class_2561.method_30163(displayName.getField(key).get()), ordinal.getField(key).get(),
                ct, characterType, coordinates, nameList.getField(key).get(), aspectNames.getField(key).get(),
                new Data(key));
    }

    @Override
    protected void save(boolean despiteClean) {
        SavedBuild.normalizeOrdinals(!despiteClean);     // Make sure there is a correct ordinal set
        super.save(despiteClean);
    }

    /**
     * Uses the tree's id as the instance key. Data.save never sets creationTime, so it stays 0 and
     * a later reload falls back to parsing the key.
     */
    public Data saveNewTree(SavedBuild tree) {
        String key = tree.getId();

        addInstanceStr(key);

        return new Data(key);
    }

    public int getFailed() {
        return failed;
    }

    /**
     * Holds the per-key fields of one build. Its constructor is private, so only this manager
     * hands it out.
     */
    public class Data {
        private final String key;
        private final DataField<Long> creationTime;
        private final DataField<Integer> ordinal;
        private final DataField<String> className;
        private final DataField<String> displayName;
        private final ListDataField<String> coordinateList;
        private final ListDataField<String> nameList;
        private final ListDataField<String> aspectNames;

        private Data(String key) {
            this.key = key;
            this.creationTime = AbilityTreesDataManager.this.creationTime.getField(key);
            this.ordinal = AbilityTreesDataManager.this.ordinal.getField(key);
            this.className = AbilityTreesDataManager.this.className.getField(key);
            this.displayName = AbilityTreesDataManager.this.displayName.getField(key);
            this.coordinateList = AbilityTreesDataManager.this.coordinateList.getField(key);
            this.nameList = AbilityTreesDataManager.this.nameList.getField(key);
            this.aspectNames = AbilityTreesDataManager.this.aspectNames.getField(key);
        }

        /**
         * Writes every field except the creation time, then saves just this key's instance.
         */
        public void save(int ordinal, String className, String displayName, List<String> coordinates,
                         List<String> abilityNames, List<String> aspectNames) {
            this.ordinal.set(ordinal);
            this.className.set(className);
            this.displayName.set(displayName);
            this.coordinateList.set(coordinates);
            this.nameList.set(abilityNames);
            this.aspectNames.set(aspectNames);

            AbilityTreesDataManager.this.saveInstance(key);
        }
    }
}
