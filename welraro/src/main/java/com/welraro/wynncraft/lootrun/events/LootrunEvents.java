/*
 * Defines the lootrun event types as static nested subclasses of Event inside a holder class that
 * cannot be instantiated. Each event is an immutable carrier: its constructor stores every
 * argument directly in a protected final field, and the getters hand those values back with no
 * validation or defaulting. Events with no fields act as signals whose class alone is the message.
 * Two private bases, one holding a curse type with a scaling int and one holding a single reward
 * int, let pairs of public events share fields and getters, while code outside the holder can name
 * only the public pairs.
 */
package com.welraro.wynncraft.lootrun.events;

import com.google.gson.JsonObject;
import com.welraro.core.event.Event;
import com.welraro.wynncraft.lootrun.Beacon;
import com.welraro.wynncraft.lootrun.CurseType;
import com.welraro.wynncraft.lootrun.LootrunEnd;
import com.welraro.wynncraft.lootrun.LootrunMission;
import com.welraro.wynncraft.lootrun.LootrunTrial;
import com.welraro.wynncraft.lootrun.LootrunType;

public class LootrunEvents {

    /**
     * The private constructor keeps the holder from being instantiated; events are created through
     * their own nested constructors.
     */
    private LootrunEvents() {
    }

    public static class EnteredLootrun extends Event {
        /**
         * Stored as given: a null id is not rejected, so getId returns whatever the caller passed.
         */
        protected final String id;

        public EnteredLootrun(String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }
    }

    public static class Start extends Event {
        protected final LootrunType lootrunType;

        public Start(LootrunType lootrunType) {
            this.lootrunType = lootrunType;
        }

        public LootrunType getLootrunType() {
            return this.lootrunType;
        }
    }

    public static class End extends Event {
        protected final LootrunEnd reason;

        public End(LootrunEnd reason) {
            this.reason = reason;
        }

        public LootrunEnd getReason() {
            return this.reason;
        }
    }

    /**
     * Carries no data, so a listener reacts to the event type alone; the outcome arrives
     * separately through ChallengeFinished.
     */
    public static class ChallengeStarted extends Event {
    }

    public static class ChallengeFinished extends Event {
        protected final boolean success;

        public ChallengeFinished(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return this.success;
        }
    }

    /**
     * Private base shared by AddScaling and AddCurse; outside the holder these fields are reached
     * only through those two subclasses, which add nothing but a constructor.
     */
    private static class AddModifier extends Event {
        protected final CurseType curseType;
        /**
         * No range check is made, so zero or negative scaling passes through unchanged.
         */
        protected final int scaling;

        public AddModifier(CurseType curseType, int scaling) {
            this.curseType = curseType;
            this.scaling = scaling;
        }

        public CurseType getCurseType() {
            return this.curseType;
        }

        public int getScaling() {
            return this.scaling;
        }
    }

    /**
     * Holds the same data as AddCurse, so a listener tells the two apart by event class, not by
     * field values.
     */
    public static class AddScaling extends AddModifier {
        public AddScaling(CurseType curseType, int scaling) {
            super(curseType, scaling);
        }
    }

    public static class AddCurse extends AddModifier {
        public AddCurse(CurseType curseType, int scaling) {
            super(curseType, scaling);
        }
    }

    /**
     * Private base for AddPulls and AddRerolls, which differ only in class and share the single
     * reward int and its getter.
     */
    private static class AddRewardEvent extends Event {
        protected final int reward;

        public AddRewardEvent(int reward) {
            this.reward = reward;
        }

        public int getReward() {
            return this.reward;
        }
    }

    public static class AddPulls extends AddRewardEvent {
        public AddPulls(int reward) {
            super(reward);
        }
    }

    public static class AddRerolls extends AddRewardEvent {
        public AddRerolls(int reward) {
            super(reward);
        }
    }

    /**
     * Carries one int read through getNewPulls, unlike AddPulls, whose value sits in the reward
     * field of its private base.
     */
    public static class SetPulls extends Event {
        protected final int newPulls;

        public SetPulls(int newPulls) {
            this.newPulls = newPulls;
        }

        public int getNewPulls() {
            return this.newPulls;
        }
    }

    public static class ChallengeWarning extends Event {
        protected final int completed;
        protected final int total;

        /**
         * The two counts are stored independently: nothing enforces completed not exceeding total
         * or a nonzero total, so a listener that computes a ratio must guard against zero.
         */
        public ChallengeWarning(int completed, int total) {
            this.completed = completed;
            this.total = total;
        }

        public int getCompleted() {
            return this.completed;
        }

        public int getTotal() {
            return this.total;
        }
    }

    public static class TimerUpdate extends Event {
        protected final int hours;
        protected final int mins;
        protected final int secs;

        /**
         * The three parts are kept exactly as given rather than folded into one duration; for
         * example 1, 75, 0 stays as is and is not turned into 2 hours 15 minutes.
         */
        public TimerUpdate(int hours, int mins, int secs) {
            this.hours = hours;
            this.mins = mins;
            this.secs = secs;
        }

        public int getHours() {
            return this.hours;
        }

        public int getMins() {
            return this.mins;
        }

        public int getSecs() {
            return this.secs;
        }
    }

    public static class BeaconOffered extends Event {
        protected final Beacon beacon;

        public BeaconOffered(Beacon beacon) {
            this.beacon = beacon;
        }

        public Beacon getBeacon() {
            return this.beacon;
        }
    }

    /**
     * Pairs a beacon type with an int whose meaning this class does not fix, so one event class
     * serves every beacon type.
     */
    public static class OfferDataEvent extends Event {
        protected final Beacon.BeaconType beaconType;
        protected final int data;

        public OfferDataEvent(Beacon.BeaconType beaconType, int data) {
            this.beaconType = beaconType;
            this.data = data;
        }

        public Beacon.BeaconType getBeaconType() {
            return this.beaconType;
        }

        public int getData() {
            return this.data;
        }
    }

    public static class OffersReset extends Event {
    }

    public static class ChaosBeacon extends Event {
        protected final String color;
        protected final boolean vibrant;

        /**
         * The color String is stored with no check against any fixed set of values.
         */
        public ChaosBeacon(String color, boolean vibrant) {
            this.color = color;
            this.vibrant = vibrant;
        }

        public String getColor() {
            return this.color;
        }

        public boolean isVibrant() {
            return this.vibrant;
        }
    }

    public static class ChaosTriggered extends Event {
    }

    public static class MissionStarted extends Event {
        protected final LootrunMission.MissionType missionType;

        public MissionStarted(LootrunMission.MissionType missionType) {
            this.missionType = missionType;
        }

        public LootrunMission.MissionType getMissionType() {
            return this.missionType;
        }
    }

    public static class MissionFinished extends Event {
    }

    public static class TrialStarted extends Event {
        protected final LootrunTrial.TrialType trialType;

        public TrialStarted(LootrunTrial.TrialType trialType) {
            this.trialType = trialType;
        }

        public LootrunTrial.TrialType getTrialType() {
            return this.trialType;
        }
    }

    public static class TrialFinished extends Event {
    }

    public static class Death extends Event {
    }

    public static class DeathRevert extends Event {
        protected final String oldId;
        protected final double oldAquaVal;

        /**
         * Holds a previous id and a previous double value exactly as passed; neither is checked.
         */
        public DeathRevert(String oldId, double oldAquaVal) {
            this.oldId = oldId;
            this.oldAquaVal = oldAquaVal;
        }

        public String getOldId() {
            return this.oldId;
        }

        public double getOldAquaVal() {
            return this.oldAquaVal;
        }
    }

    public static class Save extends Event {
        protected final String id;
        protected final JsonObject json;

        /**
         * json keeps the JsonObject reference the caller passed, so changes one listener makes
         * through getJson are visible to every later reader of the same event.
         */
        public Save(String id, JsonObject json) {
            this.id = id;
            this.json = json;
        }

        public String getId() {
            return this.id;
        }

        public JsonObject getJson() {
            return this.json;
        }
    }
}
