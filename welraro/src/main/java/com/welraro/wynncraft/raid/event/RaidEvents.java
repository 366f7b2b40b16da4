/*
 * Groups the event payloads posted about raids: a start prompt that may lack a raid, the start and
 * end of a known raid, buff room entry and exit, a chosen buff, and a count of spells left before
 * a misfire. Start and End share a private base holding the raid type, which listeners read
 * through the inherited public getType. The other events extend Event directly and carry only
 * their own fields.
 */
package com.welraro.wynncraft.raid.event;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.raid.RaidEndReason;
import com.welraro.wynncraft.raid.RaidType;

import org.jetbrains.annotations.Nullable;

public final class RaidEvents {

    /**
     * Only a holder for the nested event classes, so it cannot be instantiated.
     */
    private RaidEvents() { }

    private static class RaidEvent extends Event {
        protected final RaidType type;

        public RaidEvent(RaidType type) {
            this.type = type;
        }

        public RaidType getType() {
            return type;
        }
    }

    public static class StartPrompt extends Event{
        /**
         * May be null, so listeners must check it before treating the prompt as naming a raid.
         */
        @Nullable
        private final RaidType raid;
        private final String prompter;

        public StartPrompt(@Nullable RaidType raid, String prompter){
            this.raid = raid;
            this.prompter = prompter;
        }

        @Nullable
        public RaidType getRaid() {
            return raid;
        }

        public String getPrompter() {
            return prompter;
        }
    }

    public static class Start extends RaidEvent {

        public Start(RaidType type) {
            super(type);
        }
    }

    public static class End extends RaidEvent {
        /**
         * Only End carries a reason; Start has nothing beyond the raid type.
         */
        private final RaidEndReason reason;

        public End(RaidType type, RaidEndReason reason) {
            super(type);
            this.reason = reason;
        }

        public RaidEndReason getReason() {
            return reason;
        }
    }

    /**
     * Namespace only: Entry and Exit carry no data, so the event's class is the whole signal.
     */
    public static final class BuffRoom {

        private BuffRoom() { }

        public static class Entry extends Event { }
        public static class Exit extends Event { }
    }

    public static class BuffTaken extends Event {
        private final String buffName;

        public BuffTaken(String buffName) {
            this.buffName = buffName;
        }

        public String getBuffName() {
            return buffName;
        }
    }

    public static class MisfireCountUpdate extends Event {
        /**
         * Stored as given with no range check.
         */
        private final int spellsUntilMisfire;

        public MisfireCountUpdate(int spellsUntilMisfire) {
            this.spellsUntilMisfire = spellsUntilMisfire;
        }

        public int getSpellsUntilMisfire() {
            return spellsUntilMisfire;
        }
    }

}
