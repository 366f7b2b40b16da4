/*
 * Shows an ability tree loadout screen: a BuildLoadoutWidget in the middle third, a list of that
 * widget's helper widgets to the right and a LoadoutSelector to the left. The tree is passed
 * through LoadoutsBridge as shared state. Each constructor either stores a given tree there, or
 * clears it and builds one on a background thread before storing it. method_25426 reads the tree
 * back from the bridge and registers a bridge callback that rebuilds the helper list. The building
 * flag lets method_25426 label the widget while a background build runs.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.constant.ColorInteger;
import com.welraro.screen.BaseScreen;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.screen.widget.entrylist.ParentEntryList;
import com.welraro.util.general.McUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.player.MinecraftPlayer;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityIcon;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.abilitytree.tree.trees.PlayerTree;
import com.welraro.wynncraft.character.CharacterType;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.class_7842;

public class AbilityLoadoutsScreen extends BaseScreen {
    /**
     * Set and cleared by the background task and read during init; true only from the start of the
     * task until its finally block.
     */
    private boolean building = false;

    public AbilityLoadoutsScreen() {
        // Reopens with whatever tree the bridge currently holds, using
        // McUtils.getMinecraft().field_1755 as the parent.
        this(LoadoutsBridge.getCurrentTree(), McUtils.getMinecraft().field_1755);
    }

    public AbilityLoadoutsScreen(String id, CharacterType characterType, List<Coordinate> coordinates, class_2561 title) {
        customTitle = HybridTextLine.newLine().addTexture(
                AbilityIcon.MAGE.getPulseTexture()).addSpace().addText("Welraro Ability Tree Loadouts");

        // Build the tree from coordinates on a separate thread
        CompletableFuture.supplyAsync(() -> {
            // The future is not kept; the outcome reaches the screen only through LoadoutsBridge
            // and failed.
            try {
                this.building = true;
                // Cleared first so nothing sees a previous tree while this one is built.
                LoadoutsBridge.setCurrentTree(null);

                var tree = new AbilityTree(id, characterType, coordinates);

                tree.setTitle(title);
                LoadoutsBridge.setCurrentTree(tree);

            }catch (Exception e) {
                // failed closes the screen and sends a chat error. It is handed to the client
                // thread to run there.
                McUtils.getMinecraft().execute(() -> this.failed(e));
                LOGGER.warn("Error initializing tree from coordinate for {}", this.getClass().getCanonicalName(), e);
                return null;
            }finally {
                // Runs on success and on failure, so the flag never stays true after the task
                // ends.
                this.building = false;
            }
            return null;
        });
    }

    public AbilityLoadoutsScreen(AbilityTree tree) {
        this(tree, McUtils.getMinecraft().field_1755);
    }

    public AbilityLoadoutsScreen(AbilityTree tree, class_437 parent) {
        super(parent);
        customTitle = HybridTextLine.newLine().addTexture(
                AbilityIcon.MAGE.getPulseTexture()).addSpace().addText("Welraro Ability Tree Loadouts");

        // Stored at once, so method_25426 finds the tree without waiting.
        LoadoutsBridge.setCurrentTree(tree);
    }

    public AbilityLoadoutsScreen(MinecraftPlayer player, String characterUuid, class_437 parent) {
        super(parent);
        customTitle = HybridTextLine.newLine().addTexture(
                AbilityIcon.MAGE.getPulseTexture()).addSpace().addText("Welraro Ability Tree Loadouts");

        // Build the player's tree on a separate thread
        CompletableFuture.supplyAsync(() -> {
            try {
                this.building = true;
                LoadoutsBridge.setCurrentTree(null);

                // The player lookup and the tree creation both run off the client thread; any
                // exception from them is routed to failed, as in the coordinate constructor.
                var wynnPlayer = player.getWynncraftPlayer();

                PlayerTree tree = PlayerTree.of(wynnPlayer, characterUuid);

                LoadoutsBridge.setCurrentTree(tree);
            }catch (Exception e) {
                McUtils.getMinecraft().execute(() -> this.failed(e));
                LOGGER.warn("Error initializing player tree for {}", this.getClass().getCanonicalName(), e);
                return null;
            }finally {
                this.building = false;
            }
            return null;
        });
    }

    /**
     * getLocalizedMessage may be null, which string concatenation prints as "null".
     */
    public void failed(Exception e) {
        method_25419();
        McUtils.sendError("Failed at building tree: " + e.getLocalizedMessage());
    }

    /**
     * A vertical list holding one row per helper widget of the loadout widget.
     */
    private static class EntryList extends ParentEntryList<EntryList.Entry> {
        public EntryList(class_437 parent, class_310 client, int width, int height, int x, int y, int itemHeight) {
            super(client, width, height, x, y, itemHeight);
        }

        @Override
        protected boolean method_73379() {
            return false;
        }

        private static class Entry extends ParentEntry<Entry> {
            public Entry(List<EntryChild> clickableList) {
                super(clickableList);
            }

            /**
             * Left empty so clicks on rows make no sound.
             */
            @Override
            protected void playButtonSound() {
            }
        }

        /**
         * Called on init and again from the bridge's on-set-tree callback. After method_25339, it
         * adds one Entry per helper, each wrapping a single EntryChild. Non-text helpers are sized
         * to method_25322() minus 2 by field_62109 minus 2.
         */
        protected void refreshWidgets(BuildLoadoutWidget loadoutWidget) {
            method_25339();
            loadoutWidget.getHelpers().forEach(w -> {
                // Text widgets keep their own size
                if (!(w instanceof class_7842)) {
                    w.method_55445(method_25322() - 2, field_62109 - 2);
                }
                method_25321(new Entry(List.of(new EntryChild(w))));
            });
        }
    }


    @Override
    protected void method_25426() {
        super.method_25426();
        addReturnButton();
        addVersionMarker();

        AbilityTree tree = LoadoutsBridge.getCurrentTree();

        // For a screen 480 wide, the loadout widget sits at x 160 with width 160, from y 20 with
        // height field_22790 - 50.
        BuildLoadoutWidget loadoutWidget = new BuildLoadoutWidget(
                tree,
                this,
                field_22787,
                field_22789 / 3, field_22790 - 50, field_22789 / 3, 20,
                true);
        // building is read once here, so the label reflects the state at init time only.
        if (building) loadoutWidget.setTitle(class_2561.method_43470("Building tree...").method_54663(ColorInteger.DARK_GREEN));

        method_37063(loadoutWidget);

        // With width 480, the helper list sits at x 350 with width 120, 30 px right of the loadout
        // widget's edge at 320.
        EntryList utils = new EntryList(
                this, field_22787,
                field_22789 / 4, field_22790 - 100,
                field_22789 * 2 / 3 + 30, 50, 20
        );
        utils.refreshWidgets(loadoutWidget);
        // The callback captures this init's list and loadout widget.
        LoadoutsBridge.setOnSetTree(t -> utils.refreshWidgets(loadoutWidget));
        method_37063(utils);

        // With width 480, the selector sits at x 10 with width 120, ending 30 px left of the
        // loadout widget at 160.
        method_37063(new LoadoutSelector(
                this, field_22787,
                field_22789 / 4, field_22790 - 100,
                field_22789 / 3 - field_22789 / 4 - 30, 50, true
        ));
    }
}
