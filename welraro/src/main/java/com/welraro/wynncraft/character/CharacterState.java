/*
 * Tracks which Wynncraft character the player is on by reading a compass item whose text contains
 * "Character Info", and posts a CharacterChangeEvent whenever the tracked character is set or
 * cleared. Spell casts trigger detection while no character is known or its type is UNKNOWN, and
 * inventory packets trigger it while none is known; the class-selection overlay message clears it.
 * updateCharacter takes the short id from the compass's first lore line, finds the full id and
 * data in the client API's character map by prefix, and replaces currentCharacter only when the
 * short id changes.
 */
package com.welraro.wynncraft.character;

import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.mixin.events.MainHudSetOverlayMessageEvent;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.service.Services;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.player.WynncraftPlayerInfo;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.character.cache.CharacterCache;
import com.welraro.wynncraft.character.cache.CharacterCacheManager;
import com.welraro.wynncraft.character.events.CharacterChangeEvent;
import com.welraro.wynncraft.spell.event.SpellCastEvent;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_746;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Utility state to store information about the player's Wynncraft character.
 */
public class CharacterState extends WynncraftState {

    private static final Logger LOGGER = LogUtils.getLogger(CharacterState.class);
    /**
     * The shared character cache manager; getCurrentCharacterCache indexes it by the current
     * character's short id.
     */
    public final CharacterCacheManager CACHE = DataManagers.CHARACTER;

    /**
     * Matched by plain substring containment against the overlay text in onEnterClassMenu, not
     * compiled as a pattern.
     */
    private static final String CLASS_MENU_REGEX = "Left-Click to play                     \ue001 Right-Click to switch";
    /**
     * Player inventory slot index read by getCurrentCompass; only onCastSpell goes through it,
     * while onInventoryUpdate inspects the packet's stack directly.
     */
    private static final int COMPASS_SLOT = 7;

    /**
     * Null means no character is known; both assignments, in idle and newCharacter, post a
     * CharacterChangeEvent.
     */
    @Nullable
    private WynncraftCharacter currentCharacter;

    /**
     * Returns the current short uuid for the character the player is holding, if existing.
     */
    @Nullable
    public String getCurrentShortId() {
        return currentCharacter == null ? null : currentCharacter.getShortId();
    }

    /**
     * Returns the current character type the player is holding, or unknown if code was unable to find the data.
     */
    public CharacterType getCurrentCharType() {
        return currentCharacter == null ? CharacterType.UNKNOWN : currentCharacter.getCharacterType();
    }

    /**
     * Returns the cache for the current character, if existing.
     */
    @Nullable
    public CharacterCache getCurrentCharacterCache() {
        if (currentCharacter != null) {
            return CACHE.getCharacterCache(currentCharacter.shortId());
        }
        return null;
    }

    /**
     * Posts the null CharacterChangeEvent only when a character was set, so repeated calls while
     * idle post nothing.
     */
    private void idle() {
        if (currentCharacter != null) {
            currentCharacter = null;
            Welraro.postEvent(new CharacterChangeEvent(null));
        }
    }

    private void newCharacter(WynncraftCharacter character) {
        currentCharacter = character;
        LOGGER.info("Switched to new character: {}", character);
        Welraro.postEvent(new CharacterChangeEvent(character));
    }

    private Optional<ValidatedCompass> getCurrentCompass() {
        class_746 player = McUtils.getPlayer();
        if (player != null) {
            class_1799 item = player.method_31548().method_5438(COMPASS_SLOT);
            // Identity comparison against the shared empty-stack constant; an empty slot yields an
            // empty Optional without validation.
            if (item != class_1799.field_8037) {
                return validateCompass(item);
            }
        }
        return Optional.empty();
    }

    private void updateCharacter(ValidatedCompass compass, @Nullable CharacterType characterType) {
        class_1799 item = compass.compass;
        class_9290 charLoreComponent = item.method_58694(class_9334.field_49632);

        // Without this component the compass names no character, so the tracked character is
        // cleared.
        if (charLoreComponent == null) {
            idle();
            return;
        }

        List<class_2561> charLoreLines = charLoreComponent.comp_2400();

        String shortId;
        // Any failure here, such as an empty line list or a first line with no siblings, clears
        // the state instead of propagating.
        try {
            shortId = charLoreLines.getFirst().method_10855().getFirst().getString();
        } catch (Throwable t) {
            LOGGER.error("Cannot obtain character short id from compass!", t);
            idle();
            return;
        }

        // trueId and data stay null when the API map is null or no full id starts with the short
        // id; the first prefix match in the map's iteration order wins.
        @Nullable String trueId = null;
        @Nullable WynncraftPlayerInfo.CharacterData data = null;
        @Nullable Map<String, WynncraftPlayerInfo.CharacterData> cInfo = Services.clientWynnAPI.getCharacters();

        if (cInfo != null) {
            for (Map.Entry<String, WynncraftPlayerInfo.CharacterData> entry : cInfo.entrySet()) {
                final String longId = entry.getKey();
                if (longId.startsWith(shortId)) {
                    trueId = longId;
                    data = entry.getValue();
                    break;
                }
            }
        }

        // A compass showing the same short id as the current character causes no event.
        if (currentCharacter == null || !currentCharacter.getShortId().equals(shortId)) {
            newCharacter(new WynncraftCharacter(shortId, trueId, characterType, data));
        }
    }

    @EventHandler(priority = EventPriority.HIGHEST, phase = Phase.PRE)
    public void onCastSpell(SpellCastEvent event) {
        WynncraftCharacter currChar = currentCharacter;
        if (currChar == null || currChar.getCharacterType() == CharacterType.UNKNOWN) {
            // If character is unknown, inspect the compass and check if character needs to be changed
            getCurrentCompass().ifPresent(c -> {
                idle();
                updateCharacter(c, event.getSpell().getCharacterType());
            });
        }
    }

    @EventHandler
    public void onEnterClassMenu(MainHudSetOverlayMessageEvent event) {
        class_2561 message = event.getMessage();
        if (message.getString().contains(CLASS_MENU_REGEX)) {
            // Player's opened character change menu
            idle();
        }
    }

    @EventHandler(phase = Phase.PRE)
    public void onInventoryUpdate(S2CPacketEvents.InventoryUpdate event) {
        // Only perform character inspection when unsure
        if (currentCharacter != null) return;

        class_1799 stack = event.getStack();
        Optional<ValidatedCompass> opt = validateCompass(stack);
        if (opt.isEmpty()) return;

        class_1735 prevSlot = event.getPrevSlot();
        // Proceeds only when the incoming stack's method_7947 value is exactly one above that of
        // the stack previously in the slot: 1 against 0 passes, while 1 against 1 or 3 against 1
        // returns.
        int diff = stack.method_7947() - prevSlot.method_7677().method_7947();
        if (diff != 1) return;

        // An inventory packet supplies no character type, so null is passed for it.
        updateCharacter(opt.get(), null);
    }

    private Optional<ValidatedCompass> validateCompass(class_1799 stack) {
        // Accepts a stack only if it is the class_1802.field_8251 item and its method_7964 text
        // contains "Character Info"; the wrapper record marks stacks that passed this check.
        return stack.method_7909() == class_1802.field_8251 && stack.method_7964().getString().contains("Character Info") ? Optional.of(new ValidatedCompass(stack)) : Optional.empty();
    }

    public CharacterCacheManager getCACHE() {
        return CACHE;
    }

    @Nullable
    public WynncraftCharacter getCurrentCharacter() {
        return currentCharacter;
    }

    private record ValidatedCompass(class_1799 compass) {

    }
}
