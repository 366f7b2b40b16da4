package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.persistent.tree.AbilityTreesDataManager;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.navigation.Coordinate;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.character.CharacterType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.class_2561;

/**
 * A loadout kept in welraro/ability_tree/&lt;id&gt;.json (AbilityTreesDataManager). Every saved
 * build made or read is held in one list, ordered by its ordinal (its place in the list).
 */
public class SavedBuild extends AspectTree {
    /**
     * Copy-on-write, so looping over the builds while another is added or deleted iterates a
     * snapshot and does not throw.
     */
    private static final List<SavedBuild> STORAGE = new CopyOnWriteArrayList<>();

    private final long created;
    private int ordinal;
    private AbilityTreesDataManager.Data data;

    /**
     * The ability names were saved with the coordinates; an ability that the class map has moved
     * since is found again by its name.
     */
    public SavedBuild(String id, class_2561 name, int ordinal, long created, CharacterType characterType,
                      List<Coordinate> coordinates, List<String> abilityNames, List<String> aspectNames,
                      AbilityTreesDataManager.Data data) throws MissingApiDataException {
        super(id, characterType, aspectNames);
        this.created = created;
        this.ordinal = ordinal;
        this.data = data;
        setTitle(name);
        getTreeData().buildAbilityTree(locate(coordinates, abilityNames), false);
        // Adding, then sorting, keeps the list in ordinal order whatever order the files are read
        // in.
        STORAGE.add(this);
        sort();
    }

    /**
     * Saves a copy of the tree as a new build, last in the list.
     */
    public static SavedBuild create(AbilityTree tree) throws MissingApiDataException {
        long now = System.currentTimeMillis();
        List<String> aspects = tree instanceof AspectTree aspectTree ? aspectTree.getAspectNames() : List.of();
        // Ordinal STORAGE.size() puts the build last. With data still null, save() does nothing
        // until saveNewTree returns.
        SavedBuild build = new SavedBuild(String.valueOf(now), tree.getTitle(), STORAGE.size(), now,
                tree.getCharacterType(), tree.getTreeData().getCoordinates(), tree.getTreeData().getAbilityNames(),
                aspects, null);
        build.data = DataManagers.ABILITY_TREE.saveNewTree(build);
        build.save();
        return build;
    }

    private List<Coordinate> locate(List<Coordinate> coordinates, List<String> abilityNames) {
        // If the names do not pair one to one with the coordinates, the coordinates are used as
        // saved.
        if (abilityNames.size() != coordinates.size()) return coordinates;
        List<Coordinate> located = new ArrayList<>();
        for (int i = 0; i < coordinates.size(); i++) {
            String name = abilityNames.get(i);
            Optional<AbilityNode> atCoordinate = treeMap.abilityNodeOfCoordinate(coordinates.get(i));
            if (atCoordinate.isPresent() && atCoordinate.get().getName().equals(name)) {
                located.add(coordinates.get(i));
            } else {
                // An ability found neither at its coordinate nor by its name is dropped, so the
                // result can be shorter than the input.
                treeMap.abilityNodeOfName(name).ifPresent(node -> located.add(node.getCoordinates()));
            }
        }
        return located;
    }

    public long getCreated() {
        return created;
    }

    public int getOrdinal() {
        return ordinal;
    }

    /**
     * Writes the build to its file.
     */
    public void save() {
        // Data is null only while create() is still waiting for saveNewTree.
        if (data == null) return;
        data.save(ordinal, characterType.getName(), getTitle().getString(),
                getTreeData().getCoordinates().stream().map(Coordinate::toString).toList(),
                getTreeData().getAbilityNames(), getAspectNames());
    }

    /**
     * Removes the build and its file.
     */
    public void delete() {
        STORAGE.remove(this);
        DataManagers.ABILITY_TREE.deleteInstance(id);
        // The remaining files are renumbered: deleting ordinal 1 of 0, 1, 2 rewrites the third
        // build as 1.
        normalizeOrdinals(true);
    }

    public static List<SavedBuild> getStorage() {
        return List.copyOf(STORAGE);
    }

    /**
     * Forgets the builds read so far (before the files are read again).
     */
    public static void clearStorage() {
        STORAGE.clear();
    }

    /**
     * Numbers the builds 0, 1, 2... in their order (ordinal, then age), closing gaps and breaking
     * ties. With {@code save}, builds whose ordinal changed are written at once.
     */
    public static void normalizeOrdinals(boolean save) {
        sort();
        int next = 0;
        for (SavedBuild build : STORAGE) {
            if (build.ordinal != next) {
                build.ordinal = next;
                // Only builds whose ordinal changed are written again.
                if (save) build.save();
            }
            next++;
        }
    }

    /**
     * Synchronized so two sorts cannot interleave their clear and addAll.
     */
    private static synchronized void sort() {
        List<SavedBuild> sorted = new ArrayList<>(STORAGE);
        sorted.sort(Comparator.comparingInt(SavedBuild::getOrdinal).thenComparingLong(SavedBuild::getCreated));
        STORAGE.clear();
        STORAGE.addAll(sorted);
    }
}
