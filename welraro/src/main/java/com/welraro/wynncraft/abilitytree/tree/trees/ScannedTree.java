package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.util.exception.MissingApiDataException;
import com.welraro.wynncraft.character.CharacterType;

import net.minecraft.class_2561;

/**
 * A tree read from the game's ability and aspect menus by InstructorBuilder.scanTree. It starts
 * empty and is listed with the recent trees at once; a failed scan removes it again.
 */
public class ScannedTree extends AspectTree {

    public ScannedTree(CharacterType characterType) throws MissingApiDataException {
        super(characterType);
        setTitle(class_2561.method_43470("Scanned " + characterType.getName() + " Tree"));
        // Listed before the scan fills it, so the recents show it empty at first and then filled
        // in as it is scanned.
        AbilityLoadouts.addToRecents(this);
    }
}
