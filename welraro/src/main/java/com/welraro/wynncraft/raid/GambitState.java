/*
 * Reads the raid-ready container while its slots are drawn and turns what it finds into raid
 * state. Slot 25 sets the guild-raid flag on the raid state, and slots 1, 3, 5 and 7 feed four
 * gambit nodes, one per position. Each node keeps the last seen item name, the gambit type
 * resolved from it, and an enabled flag taken from the item's last lore line. The flag is
 * overwritten only when that line shows a clear state. RaidState reads isEnabled to track misfires
 * and getScoreFromGambits when a raid completes.
 */
package com.welraro.wynncraft.raid;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.raid.GambitFeature;
import com.welraro.mixin.events.ContainerEvents;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.List;

import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

public class GambitState extends WynncraftState {
    /**
     * Container slot indices of the gambit items; the position in this array is the index of the
     * node that slot updates, so slot 5 feeds gambits.get(2).
     */
    private static final int[] GAMBIT_SLOTS = {1, 3, 5, 7};
    /**
     * Slot whose item name and lore decide the guild-raid flag.
     */
    private static final int GUILD_RAID_SLOT = 25;

    private final GambitNode firstGambit = new GambitNode();
    private final GambitNode secondGambit = new GambitNode();
    private final GambitNode thirdGambit = new GambitNode();
    private final GambitNode fourthGambit = new GambitNode();
    /**
     * Fixed order lets the loop index in feed pick the matching node directly.
     */
    private final List<GambitNode> gambits = List.of(
            firstGambit, secondGambit, thirdGambit, fourthGambit
    );

    @EventHandler(phase = Phase.POST)
    public void onDrawSlot(ContainerEvents.DrawSlot event) {
        // feed runs on every slot-draw event while this screen is open, so the whole container is
        // rescanned many times per frame and the state stays current.
        if (Wynncraft.screen.isOpened(ScreenType.RAID_READY)) feed(event.getScreen().field_2797, event.getContext());
    }

    private void feed(class_1703 handler, class_332 context) {
        //set guild raid
        if (handler.method_40442(GUILD_RAID_SLOT)) {
            class_1735 guildRaidSlot = handler.method_7611(GUILD_RAID_SLOT);
            if (guildRaidSlot.method_7681()) {
                class_1799 stack = guildRaidSlot.method_7677();
                // Any item not named with "Guild Raid" clears the flag; otherwise the lore
                // decides.
                if (!stack.method_7964().getString().contains("Guild Raid")) {
                    Wynncraft.raid.setGuildRaid(false);
                } else {
                    List<class_2561> lore = TextUtils.getLore(stack);
                    if (lore != null) {
                        // Lines are checked in order, so the last matching line wins; lines
                        // matching neither phrase leave the flag as it was.
                        for (class_2561 text : lore) {
                            if (text.getString().contains("All players must opt in")) {
                                Wynncraft.raid.setGuildRaid(false);
                            } else if (text.getString().contains("All players opted in and")) {
                                Wynncraft.raid.setGuildRaid(true);
                            }
                        }
                    }
                }
            }
        } else Wynncraft.raid.setGuildRaid(false);

        //set gambit state
        for (int i = 0; i < 4; i++) {
            int index = GAMBIT_SLOTS[i];
            // This returns rather than continues: once one gambit slot fails a check, later slots
            // are not scanned and their nodes keep old values, unlike missing lore or a wrong
            // name, which skip only that slot.
            if (!handler.method_40442(index)) return;
            class_1735 slot = handler.method_7611(index);
            if (!slot.method_7681()) return;

            class_1799 itemStack = slot.method_7677();
            List<class_2561> lore = TextUtils.getLore(itemStack);
            if (lore == null) continue;

            class_2561 gambitName = itemStack.method_7964();
            // Only items whose name ends in "Gambit" get the overlay and update a node.
            if (!gambitName.getString().endsWith("Gambit")) continue;

            GambitFeature.renderGambitItemOverlay(context, slot, gambitName);

            updateGambitState(lore, gambitName, i);
        }
    }

    private void updateGambitState(List<class_2561> lore, class_2561 gambitName, int i) {
        // Empty lore leaves the node untouched, since there is no last line to read.
        if (lore.isEmpty()) return;
        GambitType gambit = GambitType.fromName(gambitName.getString());
        Boolean enabled;
        String lastLine = lore.getLast().getString();

        // Example: a last line of "Click to Enable" gives false, "Click to Disable" gives true,
        // and any other text gives null, which updates the node's name and type but keeps its
        // previous enabled flag.
        if (lastLine.contains("Click to Enable") || lastLine.contains("You may only enable 3 gambits")) enabled = false;
        else enabled = lastLine.contains("Click to Disable") ? true : null;

        gambits.get(i).update(gambitName, gambit, enabled);
    }

    @RequiredArgsConstructor
    @Getter @Setter @Accessors(chain = true)
    public static class GambitNode {
        private class_2561 text;
        private @Nullable GambitType gambit;
        /**
         * Starts false and changes only through update or the generated setter.
         */
        private boolean enabled = false;

        /**
         * @param enabled null for ignore
         */
        private void update(class_2561 text, GambitType gambit, Boolean enabled) {
            this.text = text;
            this.gambit = gambit;
            if (enabled != null) this.enabled = enabled;
        }

        public boolean isGambitEnabled(@NonNull GambitType gambit) {
            // A node whose gambit was never set (null) never matches, because equals is called on
            // the argument.
            return this.enabled && gambit.equals(this.gambit);
        }

        @Override
        public String toString() {
            return "GambitNode{text=" + text + ", gambit=" + gambit + ", enabled=" + enabled + "}";
        }
    }

    public boolean isEnabled(@NonNull GambitType gambit) {
        for (GambitNode node : gambits) {
            if (node.isGambitEnabled(gambit)) return true;
        }
        return false;
    }

    /**
     * Counts enabled nodes and maps the count to a score bonus: 0 gives 0, 1 gives 10, 2 gives 30,
     * 3 or 4 give 60. For example, two enabled nodes give 30, so RaidState records 230 for a
     * completed raid.
     */
    public int getScoreFromGambits() {
        int enabled = 0;
        for (GambitNode node : gambits) if (node.enabled) enabled++;
        return switch (enabled) {
            case 1 -> 10;
            case 2 -> 30;
            case 3, 4 -> 60;
            default -> 0;
        };
    }

    public List<GambitNode> getGambits() {
        return gambits;
    }
}
