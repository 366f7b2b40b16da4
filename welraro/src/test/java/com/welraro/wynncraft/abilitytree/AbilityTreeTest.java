/*
 * Tests that run the ability-tree code against the made-up warrior tree that the host session
 * serves. The first test checks how the tree is laid out and how AbilityTree orders, encodes and
 * prunes a set of chosen coordinates. The second writes a SavedBuild to its JSON file, reloads it
 * through DataManagers and deletes it. The third starts the auto-tree Instructor, ticks it and
 * answers each click the way the server would. Each test calls HostSession.get() before it touches
 * any tree code. The macro test changes a shared config value and puts the old value back in
 * finally.
 */
package com.welraro.wynncraft.abilitytree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.feature.Feature;
import com.welraro.feature.tree.AbilityScreenExtensionFeature;
import com.welraro.screen.macro.Instructor;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.navigation.Direction;
import com.welraro.wynncraft.abilitytree.tree.data.ClassTreeMap;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorNode;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.abilitytree.tree.trees.InstructorBuilder;
import com.welraro.wynncraft.abilitytree.tree.trees.SavedBuild;
import com.welraro.wynncraft.character.CharacterType;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;

/** The replacement server's made-up warrior tree (abilities.json): its layout, a saved build, the auto-tree macro. */
class AbilityTreeTest {
    /**
     * Shorthand for a tree cell; y counts rows across the whole tree, so page 2's first row is y =
     * 7.
     */
    private static Coordinate c(int x, int y) {
        return new Coordinate(x, y);
    }

    @Test
    void madeUpTreeIsLaidOutIntoPagesAndCoordinates() throws Exception {
        HostSession.get();
        ClassTreeMap map = ClassTreeMap.of(CharacterType.WARRIOR);
        // Page "1" of the warrior tree holds ten entries.
        assertEquals(10, map.getPage("1").size());
        // page 2, row 1 is row 7 of the tree
        assertEquals("Test Finisher", map.abilityNodeOfCoordinate(c(5, 7)).orElseThrow().getName());
        // The connector at (5,2) joins Test Strike at (5,1) above to Test Guard at (5,3) below;
        // the family map gives the ability names on each side.
        ConnectorNode top = map.connectorNodeOfCoordinate(c(5, 2)).orElseThrow();
        assertEquals(Set.of("Test Strike"), top.getFamilyMap().get(Direction.UP));
        assertEquals(Set.of("Test Guard"), top.getFamilyMap().get(Direction.DOWN));
        // The connector at (5,6) sits on the last row of page 1 and still links down to Test
        // Finisher at (5,7) on page 2.
        ConnectorNode acrossPages = map.connectorNodeOfCoordinate(c(5, 6)).orElseThrow();
        assertEquals(Set.of("Test Finisher"), acrossPages.getFamilyMap().get(Direction.DOWN));

        // unlock order: linked to an unlocked ability, top rows first; cells without an ability dropped
        AbilityTree tree = new AbilityTree("1", CharacterType.WARRIOR, List.of(c(5, 7), c(5, 5), c(7, 3), c(1, 1), c(5, 1), c(5, 3)));
        assertEquals(List.of(c(5, 1), c(5, 3), c(7, 3), c(5, 5), c(5, 7)), tree.getTreeData().getOrder());
        // The share string has five numbers, one for each of the five ordered abilities, in unlock
        // order.
        assertEquals("Warrior:1,2,5,3,4", tree.getShareString());
        // an ability not linked to the root is dropped, and removing one drops those hanging from it
        assertEquals(List.of(c(5, 1)), new AbilityTree("2", CharacterType.WARRIOR, List.of(c(5, 1), c(5, 5))).getTreeData().getOrder());
        // Removing (5,3) also drops (7,3), (5,5) and (5,7), since all of them hang from it.
        tree.getTreeData().remove(c(5, 3));
        assertEquals(List.of(c(5, 1)), tree.getTreeData().getOrder());
    }

    @Test
    void savedBuildIsWrittenAndReadBack() throws Exception {
        HostSession.get();
        AbilityTree tree = new AbilityTree("3", CharacterType.WARRIOR, List.of(c(5, 1), c(5, 3), c(3, 3)));
        tree.setTitle(class_2561.method_43470("Test Build"));
        SavedBuild saved = SavedBuild.create(tree);
        // The build is written under welraro/ability_tree, relative to the working directory, as
        // <id>.json.
        Path file = Path.of("welraro", "ability_tree", saved.getId() + ".json");
        String json = Files.readString(file);
        assertTrue(json.contains("Test Build") && json.contains("\"3,3\"") && json.contains("Test Dash"), json);
        // Reloading re-reads storage from disk, so the matching build is a new object (checked by
        // assertNotSame) that must carry the same order and title.
        DataManagers.ABILITY_TREE.reload();
        SavedBuild read = SavedBuild.getStorage().stream().filter(b -> b.getId().equals(saved.getId())).findFirst().orElseThrow();
        assertNotSame(saved, read);
        assertEquals(saved.getTreeData().getOrder(), read.getTreeData().getOrder());
        assertEquals("Test Build", read.getTitle().getString());
        // Deleting the build removes its file as well.
        read.delete();
        assertFalse(Files.exists(file));
    }

    @Test
    void autoTreeClicksThroughThePagesToTheNodes() throws Exception {
        HostSession session = HostSession.get();
        // the program's Ability Screen Extension resets the tree first by default; the job here is the assigning
        @SuppressWarnings("unchecked")
        GenericDataField<Boolean> autoReset = (GenericDataField<Boolean>) DataManagers.CONFIG
                .getFromKey(Feature.getInstance(AbilityScreenExtensionFeature.class).getId() + "_autoReset").orElseThrow();
        boolean reset = autoReset.get();
        // With auto-reset off, the clicks seen are only the assigning ones; the old value comes
        // back in finally.
        autoReset.set(false);
        try {
            // untitled: the menu titles (ScreenType) are blank
            session.run("open 6", "slot 59 arrow Next Page");
            AbilityTree tree = new AbilityTree("4", CharacterType.WARRIOR, List.of(c(5, 1), c(5, 3), c(5, 5), c(5, 7)));
            Instructor instructor = InstructorBuilder.autoTree(tree, 0, 3).start();
            StringBuilder out = new StringBuilder();
            Pattern click = Pattern.compile("click slot (\\d+)");
            // The loop runs at most 30 ticks and stops as soon as the instructor leaves RUNNING.
            for (int i = 0; i < 30 && instructor.getStatus() == Instructor.Status.RUNNING; i++) {
                String step = session.run("tick");
                out.append(step);
                Matcher m = click.matcher(step);
                // Each click found in one tick's output gets its answer before the next tick. A
                // click on 59 shows Test Finisher in slot 4 and a Previous Page arrow in 57, a
                // click on 57 gets no answer, and any other slot shows its node as unlocked.
                while (m.find()) {
                    int slot = Integer.parseInt(m.group(1));
                    // the server answers: the next page, or the clicked node unlocked
                    if (slot == 59) session.run("slot 4 paper Test Finisher | Click to unlock", "slot 57 arrow Previous Page");
                    else if (slot != 57) session.run("slot " + slot + " paper Node | Unlocked");
                }
            }
            // The clicks are collected from the whole log, so the list below is their order across
            // all ticks.
            List<Integer> clicks = click.matcher(out).results().map(r -> Integer.parseInt(r.group(1))).toList();
            // top page, then Test Strike, Guard, Rally on page 1, next page, Test Finisher
            assertEquals(List.of(57, 4, 22, 40, 59, 4), clicks, out.toString());
            // The instructor reaches DONE only after the node on the second page has been clicked.
            assertEquals(Instructor.Status.DONE, instructor.getStatus());
        } finally {
            autoReset.set(reset);
            session.run("close");
        }
    }
}
