/*
 * Holds a single shared instance of each Wynncraft state type in public static final fields,
 * created once when the class loads, so every caller reading Wynncraft.raid, Wynncraft.spell and
 * the others works with the same objects. The references never change, but the state inside them
 * may.
 */
package com.welraro.wynncraft;

import com.welraro.wynncraft.ability.AbilityState;
import com.welraro.wynncraft.bomb.BombState;
import com.welraro.wynncraft.bossbar.BossBarState;
import com.welraro.wynncraft.character.CharacterState;
import com.welraro.wynncraft.combat.trickster.TricksterState;
import com.welraro.wynncraft.lootrun.LootrunState;
import com.welraro.wynncraft.professions.gathering.GatheringState;
import com.welraro.wynncraft.raid.GambitState;
import com.welraro.wynncraft.raid.RaidState;
import com.welraro.wynncraft.screen.ScreenState;
import com.welraro.wynncraft.spell.SpellState;

/**
 * Static class to hold Wynncraft related state.
 * All variables will be initialized when class is loaded and are constants.
 */
public final class Wynncraft {
    /**
     * Fields initialize top to bottom during class loading, so a state constructor that reads a
     * Wynncraft field declared below its own would see null; keep this in mind when adding or
     * reordering fields.
     */
    public static final BossBarState bossBar = new BossBarState();
    public static final RaidState raid = new RaidState();
    public static final ScreenState screen = new ScreenState();
    public static final SpellState spell = new SpellState();
    public static final GambitState gambit = new GambitState();
    public static final LootrunState lootrun = new LootrunState();
    public static final BombState bomb = new BombState();
    public static final CharacterState character = new CharacterState();
    public static final GatheringState gathering = new GatheringState();
    public static final TricksterState trickster = new TricksterState();
    public static final AbilityState ability = new AbilityState();
}
