package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.Direction;
import com.welraro.wynncraft.abilitytree.tree.AbilityTreeConstants;
import com.welraro.wynncraft.abilitytree.tree.data.ClassTreeMap;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorNode;
import com.welraro.wynncraft.character.CharacterType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.class_2561;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * A build of a class's ability tree: which abilities are unlocked, by their coordinates over the
 * whole tree (row 7 is the first row of page 2). The map and the full tree of the class come from
 * the Wynncraft API caches and must be loaded.
 */
public class AbilityTree {
    /**
     * Lore lines of a node in the game's ability menu offering to unlock / to remove it. Game
     * text, left blank.
     */
    public static final class_2561 NODE_ADD_TEXT = class_2561.method_43473();
    public static final class_2561 NODE_REMOVE_TEXT = class_2561.method_43473();

    protected final String id;
    protected final CharacterType characterType;
    protected final ClassTreeMap treeMap;
    protected final FullClassTree fullTree;
    private final TreeData treeData = new TreeData();
    /**
     * Volatile so a view reading the count sees changes made on another thread.
     */
    private volatile int modifications = 0;
    /**
     * Not final because setTitle and the copy constructor replace it.
     */
    private class_2561 title;

    public AbilityTree(CharacterType characterType) throws MissingApiDataException {
        this(newId(), characterType);
    }

    public AbilityTree(String id, CharacterType characterType) throws MissingApiDataException {
        this.id = id;
        this.characterType = characterType;
        // The full-tree cache is keyed by the lower-case class name.
        String className = characterType.getName().toLowerCase();
        try {
            this.treeMap = ClassTreeMap.of(characterType);
            this.fullTree = FullClassTree.fullTreeCache.getInstant(className);
        } catch (RuntimeException e) {
            throw new MissingApiDataException("Ability tree API data is missing, class=" + characterType + ": "
                    + ExceptionUtils.getRootCauseMessage(e));
        }
        // A cache that returns nothing counts as missing data too.
        if (treeMap == null || fullTree == null)
            throw new MissingApiDataException("Ability tree API data is missing, class=" + characterType);
        this.title = class_2561.method_43470(characterType.getName() + " Ability Tree");
    }

    /**
     * A copy under a new id: same class, abilities and title.
     */
    public AbilityTree(AbilityTree other) throws MissingApiDataException {
        this(newId(), other.characterType);
        this.title = other.title.method_27661();
        // Copied as is, without the link check or onModify, so unlinked abilities of the source
        // carry over.
        this.treeData.active.addAll(other.treeData.active);
    }

    public AbilityTree(String id, CharacterType characterType, List<Coordinate> coordinates) throws MissingApiDataException {
        this(id, characterType);
        // Passing false drops coordinates not reachable from the root.
        this.treeData.buildAbilityTree(coordinates, false);
    }

    /**
     * Ids are creation times in milliseconds, which saved builds read back as such.
     */
    protected static String newId() {
        return String.valueOf(System.currentTimeMillis());
    }

    public String getId() {
        return id;
    }

    public CharacterType getCharacterType() {
        return characterType;
    }

    public ClassTreeMap getTreeMap() {
        return treeMap;
    }

    public FullClassTree getFullTree() {
        return fullTree;
    }

    public TreeData getTreeData() {
        return treeData;
    }

    public class_2561 getTitle() {
        return title;
    }

    public void setTitle(class_2561 title) {
        this.title = title;
    }

    /**
     * Called on every change of abilities or aspects.
     */
    public void onModify() {
        modifications++;
    }

    /**
     * Counts the changes, so a view can tell when to redraw.
     */
    public int getModifications() {
        return modifications;
    }

    /**
     * The ids of the unlocked abilities in unlock order, e.g. "0,4,7".
     */
    protected String getShareContent() {
        // Built from getOrder, so abilities not linked to the root are left out of the share
        // string.
        return treeData.getOrder().stream()
                .map(c -> treeMap.abilityNodeOfCoordinate(c).map(n -> String.valueOf(n.getId())).orElse(""))
                .filter(s -> !s.isEmpty())
                .collect(Collectors.joining(","));
    }

    /**
     * "Class:content", e.g. "Warrior:0,4,7!3,17" for a tree with aspects.
     */
    public String getShareString() {
        return characterType.getName() + ":" + getShareContent();
    }

    /**
     * The page a tree coordinate is on, e.g. row 7 is on page 2.
     */
    public static int pageValueFromCoordinate(Coordinate coordinate) {
        // PAGE_ROWS is six here: row 6 gives floorDiv(5, 6) + 1 = 1 and row 7 gives 2. floorDiv
        // rounds down, so row 0 gives page 0, not 1.
        return Math.floorDiv(coordinate.y() - 1, AbilityTreeConstants.PAGE_ROWS) + 1;
    }

    public static String pageStringFromCoordinate(Coordinate coordinate) {
        return String.valueOf(pageValueFromCoordinate(coordinate));
    }

    /**
     * The unlocked abilities of the tree and the rules linking them. Abilities are linked when a
     * connector names both in its family or when they sit next to each other; an ability can be
     * unlocked when it is the root (the top ability) or linked to an unlocked one.
     */
    public class TreeData {
        private final Set<Coordinate> active = new LinkedHashSet<>();
        /**
         * Built on first use and kept for the tree's life; it depends only on the class map.
         */
        private Map<Coordinate, Set<Coordinate>> links;

        /**
         * Unlocked abilities in an order the game accepts: each one after an ability it is linked
         * to, top rows first.
         */
        public List<Coordinate> getOrder() {
            List<Coordinate> order = new ArrayList<>();
            AbilityNode root = getRoot();
            // With the root locked, the order is empty, so buildAbilityTree and remove then drop
            // every ability.
            if (root == null || !active.contains(root.getCoordinates())) return order;
            Comparator<Coordinate> topFirst = Comparator.comparingInt(Coordinate::y).thenComparingInt(Coordinate::x);
            // The queue always hands out the topmost reachable ability next, so each one follows
            // an already listed neighbour.
            PriorityQueue<Coordinate> queue = new PriorityQueue<>(topFirst);
            // Links run both ways, so without this set an ability would be queued again through
            // its neighbour.
            Set<Coordinate> seen = new HashSet<>();
            queue.add(root.getCoordinates());
            seen.add(root.getCoordinates());
            while (!queue.isEmpty()) {
                Coordinate current = queue.poll();
                order.add(current);
                for (Coordinate next : links().getOrDefault(current, Set.of())) {
                    // Only unlocked abilities are expanded, so a path through a locked ability
                    // does not count.
                    if (active.contains(next) && seen.add(next)) queue.add(next);
                }
            }
            return order;
        }

        /**
         * Replaces the unlocked abilities. Coordinates without an ability are dropped; abilities
         * not linked to the root are dropped too unless {@code keepUnlinked} (read from the game,
         * which is right even where the map's links are not).
         */
        public void buildAbilityTree(List<Coordinate> coordinates, boolean keepUnlinked) {
            // Duplicate coordinates in the input collapse in the set.
            active.clear();
            for (Coordinate coordinate : coordinates) {
                if (treeMap.abilityNodeOfCoordinate(coordinate).isPresent()) active.add(coordinate);
            }
            // Without keepUnlinked, an input that lacks the root ends up empty.
            if (!keepUnlinked) active.retainAll(getOrder());
            onModify();
        }

        public boolean isActive(Coordinate coordinate) {
            return active.contains(coordinate);
        }

        public int size() {
            return active.size();
        }

        public List<String> getAbilityNames() {
            return getCoordinates().stream()
                    .map(c -> treeMap.abilityNodeOfCoordinate(c).map(AbilityNode::getName).orElse(""))
                    .toList();
        }

        /**
         * Unlocked abilities in unlock order, then any not linked to the root.
         */
        public List<Coordinate> getCoordinates() {
            List<Coordinate> coordinates = new ArrayList<>(getOrder());
            // Unlinked abilities follow in the order they were added.
            active.stream().filter(c -> !coordinates.contains(c)).forEach(coordinates::add);
            return coordinates;
        }

        public boolean isUnlockable(Coordinate coordinate) {
            // Already unlocked or empty coordinates are never unlockable.
            if (active.contains(coordinate) || treeMap.abilityNodeOfCoordinate(coordinate).isEmpty()) return false;
            AbilityNode root = getRoot();
            // The root needs no unlocked neighbour.
            if (root != null && root.getCoordinates().equals(coordinate)) return true;
            return links().getOrDefault(coordinate, Set.of()).stream().anyMatch(active::contains);
        }

        /**
         * Unlocks the ability if it can be; returns whether it did.
         */
        public boolean add(Coordinate coordinate) {
            if (!isUnlockable(coordinate)) return false;
            active.add(coordinate);
            onModify();
            return true;
        }

        /**
         * Removes the ability and every ability that was reachable only through it.
         */
        public boolean remove(Coordinate coordinate) {
            if (!active.remove(coordinate)) return false;
            // Recomputing from the root drops everything cut off by the removal; removing the root
            // clears the tree.
            active.retainAll(getOrder());
            onModify();
            return true;
        }

        public void clear() {
            active.clear();
            onModify();
        }

        /**
         * A connector is lit when at least two of its directions lead to unlocked abilities.
         */
        public boolean isActive(ConnectorNode connector) {
            // Names include abilities not linked to the root, so those still light connectors.
            Set<String> names = new HashSet<>(getAbilityNames());
            int lit = 0;
            for (Direction direction : connector.getDirections()) {
                Collection<String> members = connector.getFamilyMap().getOrDefault(direction, Set.of());
                // A direction counts once, however many of its members are unlocked.
                if (members.stream().anyMatch(names::contains)) lit++;
            }
            return lit >= 2;
        }

        /**
         * The top ability of the tree (smallest row, then column).
         */
        private AbilityNode getRoot() {
            // Null only when the map has no abilities; callers check for it.
            return treeMap.getAbilityNodes().stream()
                    .min(Comparator.comparingInt((AbilityNode n) -> n.getCoordinates().y())
                            .thenComparingInt(n -> n.getCoordinates().x()))
                    .orElse(null);
        }

        private Map<Coordinate, Set<Coordinate>> links() {
            if (links == null) {
                Map<Coordinate, Set<Coordinate>> map = new HashMap<>();
                for (ConnectorNode connector : treeMap.getConnectorNodes()) {
                    // Family names with no ability in the map are skipped.
                    List<Coordinate> members = connector.getFamily().stream()
                            .map(treeMap::abilityNodeOfName)
                            .flatMap(Optional::stream)
                            .map(AbilityNode::getCoordinates)
                            .toList();
                    for (Coordinate a : members) {
                        for (Coordinate b : members) {
                            // Every pair in a family is linked both ways; an ability is never
                            // linked to itself.
                            if (!a.equals(b)) map.computeIfAbsent(a, k -> new HashSet<>()).add(b);
                        }
                    }
                }
                for (AbilityNode node : treeMap.getAbilityNodes()) {
                    for (Direction direction : Direction.values()) {
                        Coordinate next = direction.getPathHead(node.getCoordinates());
                        // Only neighbours that hold an ability become links.
                        if (treeMap.abilityNodeOfCoordinate(next).isPresent())
                            map.computeIfAbsent(node.getCoordinates(), k -> new HashSet<>()).add(next);
                    }
                }
                // Assigned after the whole map is built, so a partly built map is never cached.
                links = map;
            }
            return links;
        }
    }
}
