package com.welraro.feature;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.core.persistent.manager.DataManagers;

import com.welraro.util.navigation.Coordinate;
import com.welraro.wynncraft.abilitytree.tree.screen.LoadoutsBridge;
import com.welraro.wynncraft.abilitytree.tree.trees.AbilityTree;
import com.welraro.wynncraft.abilitytree.tree.trees.SavedBuild;
import com.welraro.wynncraft.character.CharacterType;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** Part 001's nickname reveal in chat and its ability tree loadouts key, behind part 001's gate (WelraroService). */
class Part001NicknameAndLoadoutsTest {
    /** NicknameFeature (off by default): a nickname whose hover text names the real username is shown as that username. */
    @Test
    void nicknameWithARealNameHoverIsShownAsTheRealName() throws Exception {
        // The feature is off by default, so its stored field is switched on here and put back in
        // finally.
        @SuppressWarnings("unchecked")
        GenericDataField<Boolean> enabled = (GenericDataField<Boolean>) DataManagers.CONFIG.getFromKey("nickname_Feature").orElseThrow();
        boolean wasEnabled = enabled.get();
        enabled.set(true);
        try {
            HostSession.permitted001(session -> {
                // The text between [| and |] is the nickname, its hover text after '~'.
                String shown = session.run("chatparts [|Nicky~Nicky's real username is Bob|] hi");
                assertTrue(shown.contains("[chat] [Bob] hi"), shown);
                // another hover text leaves the nickname
                shown = session.run("chatparts [|Nicky~Nicky is level 5|] hi");
                // Only a hover text that names the real username replaces the nickname.
                assertTrue(shown.contains("[chat] [Nicky] hi"), shown);
            });
        } finally {
            enabled.set(wasEnabled);
        }
    }

    /** AbilityScreenExtensionFeature: its key opens the loadouts screen; behind the closed gate it does nothing. */
    @Test
    void loadoutsKeyOpensTheLoadoutsScreen() throws Exception {
        try {
            HostSession.permitted001(session -> {
                Thread.sleep(600); // past the key's cooldown, if another test pressed it
                String shown = session.run("key Ability Tree Loadouts", "screen", "render");
                assertTrue(shown.contains("[screen] AbilityLoadoutsScreen") && shown.contains("\"Welraro Ability Tree Loadouts\"")
                        && shown.contains("\"Saved Loadouts\""), shown);
                session.run("close");
                Thread.sleep(600); // past the key's cooldown
            });
            // With the gate closed the same key opens no screen.
            String shown = HostSession.get().run("key Ability Tree Loadouts", "screen");
            assertFalse(shown.contains("AbilityLoadoutsScreen"), shown);
        } finally {
            // Closes the screen even when an assertion fails, so later tests start without it.
            HostSession.get().run("close");
        }
    }

    /** BuildLoadoutConfiguration: a saved loadout's equipped aspects show their names above their sockets unless turned off. */
    @Test
    void equippedAspectsShowTheirNamesInTheLoadout() throws Exception {
        @SuppressWarnings("unchecked")
        GenericDataField<Boolean> aspectText = (GenericDataField<Boolean>) DataManagers.CONFIG.getFromKey("buildLoadout_aspectText").orElseThrow();
        boolean textBefore = aspectText.get();
        // A one-node warrior tree saved for this test and deleted in finally.
        SavedBuild saved = SavedBuild.create(new AbilityTree("5", CharacterType.WARRIOR, List.of(new Coordinate(5, 1))));
        saved.getAspectProfile().add("Aspect of Testing");
        // Made the current tree so the loadouts screen shows it; cleared to null afterwards.
        LoadoutsBridge.setCurrentTree(saved);
        try {
            HostSession.permitted001(session -> {
                Thread.sleep(600); // past the key's cooldown, if another test pressed it
                String shown = session.run("key Ability Tree Loadouts", "render");
                // The button is the one drawn just before the "Abilities / Aspects" label; its
                // coordinates are its top-left corner, hence the +5 on the click.
                Matcher button = Pattern.compile("button (\\d+),(\\d+) \\S+\n\\[render] text \\S+ \"Abilities / Aspects\"").matcher(shown);
                assertTrue(button.find(), shown);
                shown = session.run("click " + (Integer.parseInt(button.group(1)) + 5) + " " + (Integer.parseInt(button.group(2)) + 5), "render");
                // the equipped aspect in its socket, its name shortened to fit above it
                assertTrue(shown.contains("text 144,100 \"A. o. Testing\""), shown);
                // The change shows on the next render, without reopening the screen.
                aspectText.set(false);
                shown = session.run("render");
                assertFalse(shown.contains("A. o. Testing"), shown);
            });
        } finally {
            aspectText.set(textBefore);
            saved.delete();
            LoadoutsBridge.setCurrentTree(null);
            HostSession.get().run("close");
        }
    }
}
