package com.welraro.wynncraft.spell;

import com.welraro.core.event.EventBus;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.MultiplayerConnectionEvents;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.spell.event.SpellCastEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Detects spell casts from the action bar: a cast shows the spell's name there. The game resends
 * the same action bar while it stays up, so a cast counts once per change of the text.
 */
public class SpellState extends WynncraftState {
    @Nullable
    private String lastActionBar;

    @EventHandler(phase = Phase.POST)
    public void onActionBar(S2CPacketEvents.OverlayMsg event) {
        String text = event.getText().getString();
        if (text.equals(lastActionBar)) return;
        // Stored before matching, so text without a spell name still resets the repeat check.
        lastActionBar = text;

        for (SpellType spell : SpellType.values()) {
            if (text.contains(spell.getName())) {
                EventBus.postEvent(new SpellCastEvent(spell));
                // Only the first spell in declaration order is posted, even if the text names
                // several.
                return;
            }
        }
    }

    @EventHandler
    public void onDisconnect(MultiplayerConnectionEvents.Disconnect event) {
        // Cleared so that the first action bar after reconnecting counts, even if it equals the
        // last one seen before.
        lastActionBar = null;
    }
}
