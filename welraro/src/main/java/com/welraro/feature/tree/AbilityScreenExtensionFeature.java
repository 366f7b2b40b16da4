package com.welraro.feature.tree;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.persistent.config.Config;
import com.welraro.screen.macro.Instructor;
import com.welraro.service.keybind.event.KeyBindPressedEvent;
import com.welraro.service.keybind.keybindings.CooldownKeyBinding;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.McUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.abilitytree.tree.screen.AbilityLoadoutsScreen;
import com.welraro.wynncraft.abilitytree.tree.screen.LoadoutsBridge;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.abilitytree.tree.trees.InstructorBuilder;
import com.welraro.wynncraft.screen.ScreenType;

import net.minecraft.class_2561;
import net.minecraft.class_4185;

/**
 * Opens the loadouts screen, and puts it and the menu macros on the in-game ability menus, where a
 * saved tree and its aspects are assigned, or the menus' tree scanned, by driving them.
 */
public class AbilityScreenExtensionFeature extends Feature {
    // The menu macros wait this long (ms) between their steps and retry a step this many times
    private static final int MACRO_DELAY = 300;
    private static final int MACRO_TOLERANCE = 5;

    @SuppressWarnings("FieldCanBeLocal")
    public final CooldownKeyBinding loadoutsKeyBinding = new CooldownKeyBinding(500L, "Ability Tree Loadouts");

    /**
     * Other code reads this through the static autoReset(), which needs the registered instance.
     */
    private final Config<Boolean> autoReset = this.createConfig("autoReset", true)
            .setDisplayName("Reset Before Assigning")
            .setDescription("Reset your ability tree before auto assigning a loadout, so no other ability stays assigned");

    /**
     * Nested below the given parent feature rather than under a config category.
     */
    public AbilityScreenExtensionFeature(Feature parent) {
        super("Ability Screen Extension", "\u00a7e\ud83d\udd11 \u00a77Options \u00a78\u279c \u00a77Controls \u00a78\u279c \u00a77Key Binds \u00a78\u279c \u00a77wynnmod \u00a78\u279c \u00a77Ability Tree Loadouts" +
                "\n\u00a78 \u2022 \u00a77Opens your ability tree loadouts" +
                "\n\u00a78 \u2022 \u00a77Assigning a loadout opens the ability menu and clicks its abilities and aspects for you", true, parent);
        addAuthors("AuthorOne");
    }

    private static AbilityScreenExtensionFeature getInstance() {
        return getInstance(AbilityScreenExtensionFeature.class);
    }

    public static boolean autoReset() {
        return getInstance().autoReset.get();
    }

    @EventHandler(phase = Phase.POST)
    public void onPress(KeyBindPressedEvent event) {
        // Any other key binding is ignored, even while the feature is active.
        if (!event.getKeyBinding().equals(loadoutsKeyBinding) || !shouldFunction()) return;
        McUtils.setScreen(new AbilityLoadoutsScreen());
    }

    /**
     * On the game's ability tree and aspect menus: a button opening the loadouts screen over the
     * menu, and one per menu macro.
     */
    @EventHandler(phase = Phase.POST)
    public void onInit(ContainerEvents.Init event) {
        if (!shouldFunction() || !Wynncraft.screen.isOpened(ScreenType.ABILITY_TREE, ScreenType.ASPECT)) return;
        // Row 0 is always the loadouts button, and macro buttons take rows 1 onward in Type
        // ordinal order, so reordering the Type constants reorders the buttons.
        event.addButton(button(0, loadoutsKeyBinding.method_1431(), () -> McUtils.setScreen(new AbilityLoadoutsScreen())));
        for (InstructorBuilder.Type type : InstructorBuilder.Type.values()) {
            event.addButton(button(type.ordinal() + 1, type.getName(), () -> startMacro(type)));
        }
    }

    /**
     * Buttons are 120 by 20 at x = 4 with a 2 px gap between rows; row 2 sits at y = 4 + 2 * 22 =
     * 48.
     */
    private static class_4185 button(int row, String label, Runnable action) {
        return class_4185.method_46430(class_2561.method_43470(label), button -> action.run())
                .method_46434(4, 4 + row * 22, 120, 20)
                .method_46431();
    }

    /**
     * The assigning macros run on the tree the loadouts screen shows; the scan reads the current
     * character's class.
     */
    private static void startMacro(InstructorBuilder.Type type) {
        AbilityTree tree = LoadoutsBridge.getCurrentTree();
        // Only the scan runs without a chosen tree; every other type stops here with an error.
        if (tree == null && type != InstructorBuilder.Type.SCAN_TREE) {
            McUtils.sendError("No ability tree to assign: choose one in the loadouts screen");
            return;
        }
        try {
            // A switch expression over the enum must cover every constant, so a new Type will not
            // compile until it gets a case here.
            Instructor instructor = switch (type) {
                case AUTO_ASSIGN -> InstructorBuilder.autoAssign(tree, MACRO_DELAY, MACRO_TOLERANCE);
                case AUTO_TREE -> InstructorBuilder.autoTree(tree, MACRO_DELAY, MACRO_TOLERANCE);
                case AUTO_ASPECTS -> InstructorBuilder.autoAspects(tree, MACRO_DELAY, MACRO_TOLERANCE);
                case SCAN_TREE -> InstructorBuilder.scanTree(Wynncraft.character.getCurrentCharType(), MACRO_DELAY, MACRO_TOLERANCE);
            };
            instructor.start();
        } catch (MissingApiDataException e) {
            McUtils.sendError("Cannot scan the ability tree: " + e.getMessage());
        }
    }
}
