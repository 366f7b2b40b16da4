/*
 * Keeps the full state of one lootrun: pulls, rerolls, sacrifices, beacons offered and taken, the
 * active challenge, missions, trials and curse scaling. Callers report game events through
 * challengeStart and completedChallenge, beaconOffer and resetOffers, trackBeacon and the mission,
 * trial and curse methods. These methods update maps keyed by Beacon.BeaconType and CurseType, and
 * initialize or importLootrunFromJsonData must fill those maps before anything reads them. Tracked
 * marker displays are scored against each camp's known challenge locations, and a per-marker
 * confidence count smooths the guess shown in the offers overlay. exportLootrunToJsonData and
 * importLootrunFromJsonData share one JSON layout, challengeStart posts a save event with the
 * export, and toOverlayTextBlock builds the overlay sections from the current state.
 */
package com.welraro.wynncraft.lootrun;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.JsonOps;
import com.welraro.Welraro;
import com.welraro.constant.ColorInteger;
import com.welraro.constant.WynncraftIcon;
import com.welraro.service.Services;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.RenderNodeBlock;
import com.welraro.util.text.SafeJsonUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.welraro.Cooldown;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_5250;
import net.minecraft.class_638;
import net.minecraft.class_8113;
import net.minecraft.class_8824;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;

/**
 * Holds all run state in plain mutable fields; the setters return this so calls can be chained.
 */
public class Lootrun {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * trackBeacon re-estimates challenge locations only on ticks whose counter is a multiple of
     * this value, so with 5 that is ticks 0, 5, 10 and so on.
     */
    private final int TICKS_PER_UPDATE = 5;
    /**
     * Upper limit for BeaconOffer.confidence. A prediction that keeps matching stops gaining at
     * 16, so at most 16 differing predictions in a row are needed before it is replaced.
     */
    private final int MAX_CONFIDENCE = 16;
    /**
     * getChallengeTypeFromDisplay reads capture group 1 of this pattern as the marker icon
     * character.
     */
    private static final Pattern LOOTRUN_MARKER_ICON_PATTERN = Pattern.compile("");
    /**
     * The matchers below read named groups "distance" and "indicator" from this pattern, and
     * Matcher.group with a name the pattern does not define throws IllegalArgumentException.
     */
    private static final Pattern DISTANCE_PATTERN = Pattern.compile("");

    // =======
    // General Info
    // =======
    private boolean inLootrun = false;
    /**
     * pauseLootrun and unpauseLootrun flip this together with inLootrun, so the two normally hold
     * opposite values after either call.
     */
    private boolean paused = false;
    /**
     * Selects the candidate challenge list in predictChallenge and the camp line and colour in
     * getOverallBlock.
     */
    private LootrunType type = LootrunType.NONE;

    // =======
    // Pull Count Info
    // =======
    private int challengeCount = 0;
    /**
     * Raised only when a challenge fails, while challengeCount above is raised for every completed
     * challenge, success or failure.
     */
    private int challengeFailCount = 0;
    private int pullCount = 0;
    private int rerollCount = 0;
    private int sacrificeCount = 0;

    // =======
    // Beacon Offers and Info
    // =======
    private HashMap<Beacon.BeaconType, Integer> offeredBeacons = new HashMap<>();
    /**
     * Vibrancy last reported per beacon type by beaconOffer; challengeInit reads it for the taken
     * beacon before wiping every entry to false.
     */
    private HashMap<Beacon.BeaconType, Boolean> vibrancy = new HashMap<>();
    private HashMap<Beacon.BeaconType, Integer> takenBeacons = new HashMap<>();
    /**
     * One entry per MarkerType holding the marker display and the JSON captured with it;
     * trackBeacon keeps only the first entry for each type.
     */
    private ArrayList<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>> trackedBeacons = new ArrayList<>();
    /**
     * Maps each tracked entry to the challenge shown for it. redoBeaconChallengeEstimatedLocations
     * replaces the whole map on each run, and resetOffers and challengeInit empty it.
     */
    private HashMap<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge> beaconOffersMap = new HashMap<>();
    /**
     * resetOffers copies justOffered into this map, so it holds the beacon types offered in the
     * round that ended at the previous reset.
     */
    private HashMap<Beacon.BeaconType, Boolean> currentOffers = new HashMap<>();
    /**
     * Set to true per type by beaconOffer and cleared by resetOffers right after it has been
     * copied into currentOffers.
     */
    private HashMap<Beacon.BeaconType, Boolean> justOffered = new HashMap<>();
    /**
     * Set by beaconDistanceRemoved and cleared by beaconDistanceAdded and challengeInit; NONE
     * makes challengeStart fall back to getClosestBeacon.
     */
    private Beacon.BeaconType closestBeacon = Beacon.BeaconType.NONE;
    /**
     * Beacon of the last completed challenge, or null when there is none; export writes a
     * NONE-typed beacon for null and import turns that back into null.
     */
    private Beacon lastBeacon = null;
    /**
     * Re-sorted by remaining count, lowest first, after every completed challenge, so getFirst is
     * the entry that runs out soonest.
     */
    private ArrayList<Pair<Beacon, Integer>> orangeBeacons = new ArrayList<>(); // Beacon, number of challenges left
    /**
     * Remaining stacks; completedChallenge lowers it and redCount by one per completed challenge,
     * and saveCompletedChallengeData adds new stacks on success.
     */
    private int rainbowCount = 0;
    private int redCount = 0;
    /**
     * Per-type integer set by setOfferedBeaconsData; challengeInit copies the value for the taken
     * type into currentChallengeData before resetting all entries to 0.
     */
    private HashMap<Beacon.BeaconType, Integer> offeredBeaconsData = new HashMap<>();
    /**
     * Smoothed prediction per marker type. Unlike beaconOffersMap it survives across redo runs so
     * confidence can build up, and only resetOffers and challengeInit clear it.
     */
    private final Map<MarkerType, BeaconOffer> beaconOffers = new HashMap<>();

    // =======
    // Current Challenge
    // =======
    private boolean inChallenge = false;
    /**
     * Non-null from challengeInit until completedChallenge clears it; exportLootrunToJsonData uses
     * it to decide whether currentChallengeData is written.
     */
    private LootrunChallenge currentChallenge = null;
    /**
     * Beacon type taken and its offeredBeaconsData value at challenge start; the boon switch in
     * saveCompletedChallengeData reads its type.
     */
    private Pair<Beacon.BeaconType, Integer> currentChallengeData = null;

    // =======
    // Current Mission
    // =======
    private LootrunMission.MissionType currentMission = LootrunMission.MissionType.UNKNOWN;
    /**
     * Missions in completion order. Its size picks the slot in missionStartTimes, and membership
     * of PORPHYRO or OPTIMISM changes pull gains.
     */
    private ArrayList<LootrunMission.MissionType> completedMissions = new ArrayList<>();

    // =======
    // Current Trial
    // =======
    private LootrunTrial.TrialType currentTrial = LootrunTrial.TrialType.UNKNOWN;
    /**
     * Trials in completion order; startTrial adds GAMBLING and LIGHTS here at once, and the list
     * size picks the slot in trialStartTimes.
     */
    private ArrayList<LootrunTrial.TrialType> completedTrials = new ArrayList<>();

    // =======
    // Aqua Effects
    // =======
    private double aquaModifier = 1.0;

    // =======
    // Curses
    // =======
    private HashMap<CurseType, Double> totalCurses = new HashMap<>();
    /**
     * Filled through addChallengeMod; updateScaling adds these values on top of totalCurses for HP
     * and DMG.
     */
    private HashMap<CurseType, Double> baseMods = new HashMap<>(); // Only includes HP and DMG
    /**
     * Recomputed as a whole by updateScaling from totalCurses and baseMods, so direct edits to it
     * are lost on the next curse change.
     */
    private HashMap<CurseType, Double> realScaling = new HashMap<>();
    /**
     * Set by updateScaling; getCurseBlock returns an empty block when it is exactly 1, which hides
     * the curse section.
     */
    private double ehpModifier = 1.0;
    /**
     * Moves by one per addCurse call, up for a positive value and down otherwise.
     */
    private int curseCount = 0;

    // =======
    // Misc
    // =======
    private boolean recentlyCompletedChal = false;
    /**
     * Millisecond start time per mission slot, 0 meaning unset; completedChallenge fills the first
     * zero slot after startMission marks a mission pending.
     */
    private long[] missionStartTimes = new long[4];
    /**
     * Set by startMission and cleared once completedChallenge has stored a start time.
     */
    private boolean missionPendingStart = false;
    /**
     * Two trial slots handled the same way as missionStartTimes, filled after startTrial marks a
     * trial pending.
     */
    private long[] trialStartTimes = new long[2];
    private boolean trialPendingStart = false;
    /**
     * Cleared by every resetOffers that passes its cooldown check and set elsewhere through
     * setChaosTriggered.
     */
    private boolean chaosTriggered = false;
    /**
     * Each daily is shown in the overlay as 10 pulls and 1 reroll; the count itself only changes
     * through setDailyCount and import.
     */
    private int dailyCount = 0;

    // =======
    // Menu tracker
    // =======
    private boolean boonMenuOpened = false;
    /**
     * The three menu flags are set and cleared only by the matching opened and closed methods and
     * read through their getters.
     */
    private boolean missionMenuOpened = false;
    private boolean trialMenuOpened = false;
    /**
     * These three listening flags change only through their setters; nothing in this class reads
     * them apart from the getters.
     */
    private boolean listeningForStats = false;
    private boolean listeningForMissionEnd = false;
    private boolean listeningForTrialEnd = false;

    // =======
    // Stats from Menu
    // =======
    private int completed = 0;
    private int total = 0;

    // =======
    // Notif Shenanigans
    // =======
    private long challengeCompletedTime = -1;
    /**
     * Only read and written through getTimer and setTimer.
     */
    private int timer = -1;
    private int currentTriggerTime = -1; // -1 is no trigger
    private boolean warningActivated = false;
    /**
     * Stored in seconds, whereas challengeCompletedTime is in milliseconds; the two timeSince
     * methods convert each one to seconds accordingly.
     */
    private double warningActivatedTime = -1;
    private boolean warningSoundPlayed = false;
    private boolean warningFinished = false;

    // =======
    // Load Data - Serialization and Deserialization
    // =======
    public void importLootrunFromJsonData(JsonObject json) {
        // First, load general info / data

        // General Info Section
        this.inLootrun = json.get("inLootrun").getAsBoolean();
        // Reads the layout written by exportLootrunToJsonData. Every scalar key is required:
        // Gson's get returns null for a missing member and the chained getter then throws. The
        // lists are appended to rather than cleared, so loading twice into one instance doubles
        // completedMissions, completedTrials and orangeBeacons.
        this.paused = json.get("paused").getAsBoolean();
        this.type = LootrunType.fromName(json.get("type").getAsString());

        // Counts Section
        this.challengeCount = json.get("challengeCount").getAsInt();
        this.challengeFailCount = json.get("challengeFailCount").getAsInt();
        this.pullCount = json.get("pullCount").getAsInt();
        this.rerollCount = json.get("rerollCount").getAsInt();
        this.sacrificeCount = json.get("sacrificeCount").getAsInt();

        // Beacon Section
        this.closestBeacon = Beacon.BeaconType.fromName(json.get("closestBeacon").getAsString());

        // Read through getAsNumber().intValue(), so a stored fractional value is truncated; for
        // example 30.0 loads as 30.
        this.curseCount = json.get("curseCount").getAsNumber().intValue();

        // The lastBeacon object must be present. A type of "NONE" maps back to null, matching what
        // export writes for a null lastBeacon.
        JsonObject lastBeaconJson = SafeJsonUtils.getAsObjectSafe(json.get("lastBeacon"));
        this.lastBeacon = lastBeaconJson.get("type").getAsString().equals("NONE") ?
                null : new Beacon(Beacon.BeaconType.fromName(lastBeaconJson.get("type").getAsString()),
                lastBeaconJson.get("vibrant").getAsBoolean());

        // Current Challenge Section
        this.inChallenge = json.get("inChallenge").getAsBoolean();

        // Export always writes an object here, and a NONE-typed beacon inside it stands for no
        // active challenge.
        JsonObject currentChallengeJson = json.get("currentChallenge").getAsJsonObject();
        if (currentChallengeJson.get("beacon").getAsJsonObject().get("type").getAsString().equals("NONE")) {
            this.currentChallenge = null;
        } else {
            JsonObject currentChallengeBeaconJson = currentChallengeJson.get("beacon").getAsJsonObject();
            this.currentChallenge = new LootrunChallenge(
                    new Beacon(Beacon.BeaconType.fromName(currentChallengeBeaconJson.get("type").getAsString()),
                            currentChallengeBeaconJson.get("vibrant").getAsBoolean()),
                    currentChallengeJson.get("aquaMod").getAsDouble());
        }

        // Uses the "beaconType" and "data" keys; export writes NONE and -1 when no challenge is
        // active, which loads back as null.
        JsonObject currentChallengeDataJson = json.get("currentChallengeData").getAsJsonObject();
        if (currentChallengeDataJson.get("beaconType").getAsString().equals("NONE")) {
            this.currentChallengeData = null;
        } else {
            this.currentChallengeData = Pair.of(
                    Beacon.BeaconType.fromName(currentChallengeDataJson.get("beaconType").getAsString()),
                    currentChallengeDataJson.get("data").getAsInt());
        }

        // Missions/Trials Section
        this.currentMission = LootrunMission.MissionType.fromName(json.get("currentMission").getAsString());
        // The current mission and trial are stored by display name (getName) and read with
        // fromName, while the completed lists below store enum names read with fromEnumName; keep
        // each pair matched on both sides.
        this.currentTrial = LootrunTrial.TrialType.fromName(json.get("currentTrial").getAsString());
        this.aquaModifier = json.get("aquaModifier").getAsDouble();

        // Daily and Others
        this.dailyCount = json.get("dailyCount").getAsInt();
        this.rainbowCount = json.get("rainbowCount").getAsInt();
        this.redCount = json.get("redCount").getAsInt();

        // Second, load more complicated data

        JsonArray completedMissionsJson = json.get("completedMissions").getAsJsonArray();
        JsonArray completedTrialsJson = json.get("completedTrials").getAsJsonArray();
        for (JsonElement element : completedMissionsJson) {
            this.completedMissions.add(LootrunMission.MissionType.fromEnumName(element.getAsString()));
        }
        for (JsonElement element : completedTrialsJson) {
            this.completedTrials.add(LootrunTrial.TrialType.fromEnumName(element.getAsString()));
        }

        // More JSON objects
        JsonObject offeredBeaconsJson = json.getAsJsonObject("offeredBeacons");
        JsonObject vibrancyJson = json.getAsJsonObject("vibrancy");
        JsonObject takenBeaconsJson = json.getAsJsonObject("takenBeacons");
        JsonObject offeredBeaconsDataJson = json.getAsJsonObject("offeredBeaconsData");
        // All four maps are read for a type inside one try block. If any of the four keys is
        // missing or malformed, that type falls back to 0 or false in all four maps; for example,
        // a save lacking offeredBeaconsData.PINK also resets PINK's offered count, vibrancy and
        // taken count.
        for (Beacon.BeaconType type : Beacon.BeaconType.values()) {
            try {
                offeredBeacons.put(type, offeredBeaconsJson.get(type.name()).getAsInt());
                vibrancy.put(type, vibrancyJson.get(type.name()).getAsBoolean());
                takenBeacons.put(type, takenBeaconsJson.get(type.name()).getAsInt());
                offeredBeaconsData.put(type, offeredBeaconsDataJson.get(type.name()).getAsInt());
            } catch (Exception e) {
                offeredBeacons.put(type, 0);
                vibrancy.put(type, false);
                takenBeacons.put(type, 0);
                offeredBeaconsData.put(type, 0);
            }
        }

        JsonObject totalCursesJson = json.getAsJsonObject("totalCurses");
        JsonObject baseModsJson = json.getAsJsonObject("baseMods");
        // The curse maps have no fallback: every CurseType needs a totalCurses entry, and HP and
        // DMG also need baseMods entries, or the load throws.
        for (CurseType curseType : CurseType.values()) {
            totalCurses.put(curseType, totalCursesJson.get(curseType.name()).getAsDouble());
            if (curseType == CurseType.HP || curseType == CurseType.DMG) baseMods.put(curseType, baseModsJson.get(curseType.name()).getAsDouble());
        }

        // Load orange beacons
        JsonArray orangeBeaconsJson = json.getAsJsonArray("orangeBeacons");
        // Each saved orange keeps only its beacon's vibrancy and its countRemaining; the type is
        // always rebuilt as ORANGE.
        for (JsonElement element : orangeBeaconsJson) {
            JsonObject orangeBeaconJson = element.getAsJsonObject();
            Beacon beacon = new Beacon(Beacon.BeaconType.ORANGE, orangeBeaconJson.get("beacon").getAsJsonObject().get("vibrant").getAsBoolean());
            Integer count = orangeBeaconJson.get("countRemaining").getAsInt();
            this.orangeBeacons.add(Pair.of(beacon, count));
        }

        // realScaling and ehpModifier are not stored in the JSON, so they are rebuilt here from
        // the curse maps that were just loaded.
        this.updateScaling();
    }

    // =======
    // Export data - Serialization
    // =======
    public JsonObject exportLootrunToJsonData() {
        // Writes every key that import reads. The per-type maps need an entry for each BeaconType
        // and CurseType, which initialize and import both put in place.
        JsonObject json = new JsonObject();

        JsonObject offeredBeaconsJson = new JsonObject();
        JsonObject vibrancyJson = new JsonObject();
        JsonObject takenBeaconsJson = new JsonObject();
        JsonObject offeredBeaconsDataJson = new JsonObject();
        JsonObject baseModsJson = new JsonObject();
        JsonObject totalCursesJson = new JsonObject();

        // One property per BeaconType name in each of the four objects, read back by import under
        // the same names.
        for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
            offeredBeaconsJson.addProperty(beaconType.name(), offeredBeacons.get(beaconType));
            vibrancyJson.addProperty(beaconType.name(), vibrancy.get(beaconType));
            takenBeaconsJson.addProperty(beaconType.name(), takenBeacons.get(beaconType));
            offeredBeaconsDataJson.addProperty(beaconType.name(), offeredBeaconsData.get(beaconType));
        }

        for (CurseType curseType : CurseType.values()) {
            if (curseType == CurseType.HP || curseType == CurseType.DMG) baseModsJson.addProperty(curseType.name(), baseMods.get(curseType));
            totalCursesJson.addProperty(curseType.name(), totalCurses.get(curseType));
        }

        JsonArray orangeBeaconsJson = new JsonArray();
        // Each orange pair becomes an object with the beacon's own JSON and countRemaining; import
        // reads only the beacon's vibrant flag and the count.
        for (Pair<Beacon, Integer> pair : orangeBeacons) {
            JsonObject orangeBeaconJson = new JsonObject();
            orangeBeaconJson.add("beacon", pair.getLeft().toJson());
            orangeBeaconJson.addProperty("countRemaining", pair.getRight());
            orangeBeaconsJson.add(orangeBeaconJson);
        }

        JsonObject currentChallengeDataJson = new JsonObject();
        // Challenge data is written only while a challenge is active. After completedChallenge
        // clears currentChallenge, the leftover currentChallengeData is written as NONE and -1
        // instead.
        if (this.currentChallenge != null) {
            currentChallengeDataJson.addProperty("beaconType", this.currentChallengeData.getLeft().name());
            currentChallengeDataJson.addProperty("data", this.currentChallengeData.getRight());
        } else {
            currentChallengeDataJson.addProperty("beaconType", Beacon.BeaconType.NONE.name());
            currentChallengeDataJson.addProperty("data", -1);
        }

        JsonArray completedMissionsJson = new JsonArray();
        JsonArray completedTrialsJson = new JsonArray();

        // Completed missions and trials are written by enum name(), matching fromEnumName on
        // import.
        for (LootrunMission.MissionType missionType : this.completedMissions) {
            completedMissionsJson.add(missionType.name());
        }

        for (LootrunTrial.TrialType trialType : this.completedTrials) {
            completedTrialsJson.add(trialType.name());
        }

        // Actually write the JSON
        json.addProperty("inLootrun", this.inLootrun);
        json.addProperty("paused", this.paused);
        json.addProperty("type", this.type.name());

        json.addProperty("challengeCount", this.challengeCount);
        json.addProperty("challengeFailCount", this.challengeFailCount);
        json.addProperty("pullCount", this.pullCount);
        json.addProperty("rerollCount", this.rerollCount);
        json.addProperty("sacrificeCount", this.sacrificeCount);

        json.add("offeredBeacons", offeredBeaconsJson);
        json.add("vibrancy", vibrancyJson);
        json.add("takenBeacons", takenBeaconsJson);
        json.addProperty("closestBeacon", this.closestBeacon.name());
        // A null lastBeacon is written as a NONE beacon so that import's type check finds "NONE".
        json.add("lastBeacon", this.lastBeacon == null ? new Beacon(Beacon.BeaconType.NONE, false).toJson() : this.lastBeacon.toJson());
        json.add("orangeBeacons", orangeBeaconsJson);
        json.addProperty("rainbowCount", this.rainbowCount);
        json.addProperty("redCount", this.redCount);
        json.add("offeredBeaconsData", offeredBeaconsDataJson);

        json.addProperty("inChallenge", this.inChallenge);
        // With no active challenge, a placeholder challenge with a NONE beacon and an aqua
        // modifier of 1 is written; import treats it as no challenge.
        json.add("currentChallenge", this.currentChallenge == null ? new LootrunChallenge(new Beacon(Beacon.BeaconType.NONE, false), 1D).toJson() : this.currentChallenge.toJson());
        json.add("currentChallengeData", currentChallengeDataJson == null ? new LootrunChallenge(new Beacon(Beacon.BeaconType.NONE, false), 1D).toJson() : currentChallengeDataJson);

        // Current mission and trial are written by display name, which import reads with fromName.
        json.addProperty("currentMission", this.currentMission.getName());
        json.add("completedMissions", completedMissionsJson);

        json.addProperty("currentTrial", this.currentTrial.getName());
        json.add("completedTrials", completedTrialsJson);

        json.addProperty("aquaModifier", this.aquaModifier);
        json.add("totalCurses", totalCursesJson);
        json.add("baseMods", baseModsJson);
        json.addProperty("dailyCount", this.dailyCount);
        json.addProperty("curseCount", this.curseCount);

        return json;
    }

    // =======
    // Misc functions
    // =======
    public void playWarningSound() {
        // Sets warningSoundPlayed before playing, so isWarningSoundPlayed reports the sound as
        // played from this call on.
        this.warningSoundPlayed = true;
        McUtils.playSound(class_3417.field_14785, 1f, 0.75f);
    }

    /**
     * Seconds since warningActivatedTime, or -1 once more than 10 seconds have passed. For
     * example, activated at 12.0 and called at 15.5 gives 3.5. The initial value of -1 yields a
     * very large difference, so it also returns -1.
     */
    public double timeSinceWarningActivatedTime() {
        double val = System.currentTimeMillis() / 1000.0 - this.warningActivatedTime;
        if (val > 10) {
            return -1;
        }

        return val;
    }

    /**
     * Converts challengeCompletedTime from milliseconds; 2500 ms ago gives 2.5, and more than 10
     * seconds, including the initial -1 value, gives -1.
     */
    public double timeSinceChallengeCompleted() {
        double val = System.currentTimeMillis() / 1000.0 - this.challengeCompletedTime / 1000.0;
        if (val > 10) {
            return -1;
        }

        return val;
    }

    // =======
    // Lootrun-related function
    // =======
    public void initialize() {
        // Gives every BeaconType and CurseType a starting entry, so the unguarded get calls in
        // export, updateScaling, toString and the overlay blocks find values; baseMods receives
        // only HP and DMG.
        for (Beacon.BeaconType beacon : Beacon.BeaconType.values()) {
            this.offeredBeacons.put(beacon, 0);
            this.takenBeacons.put(beacon, 0);
            this.vibrancy.put(beacon, false);
            this.offeredBeaconsData.put(beacon, 0);
            this.currentOffers.put(beacon, false);
            this.justOffered.put(beacon, false);
        }

        for (CurseType curseType : CurseType.values()) {
            if (curseType == CurseType.HP || curseType == CurseType.DMG ) this.baseMods.put(curseType, 0D); // only HP and DMG
            this.totalCurses.put(curseType, 0D);
            this.realScaling.put(curseType, 0D);
        }

        this.updateScaling(); // initialize realScaling and ehpModifier
    }

    /**
     * Value is picked up by challengeInit for the type that is taken, then reset to 0 for all
     * types.
     */
    public void setOfferedBeaconsData(Beacon.BeaconType beacon, int data) {
        this.offeredBeaconsData.put(beacon, data);
    }

    /**
     * Runs once per challenge; repeated calls while inChallenge is true return without doing
     * anything.
     */
    public void challengeStart() {
        if (this.inChallenge) return;
        this.inChallenge = true;

        // closestBeacon normally comes from beaconDistanceRemoved. When it is unset, the tracked
        // marker with the smallest parsed distance is used instead.
        if (this.closestBeacon == Beacon.BeaconType.NONE) {
            this.closestBeacon = this.getClosestBeacon();
        } // End of defaulting to closest beacon

        // beaconTaken must run before challengeInit, because challengeInit resets closestBeacon to
        // NONE and wipes vibrancy and offer data.
        this.beaconTaken(this.closestBeacon);
        this.challengeInit();

        // Saves only when the lootrun manager returns an id for the current run; the exported JSON
        // already includes the challenge that challengeInit just created.
        String id = Wynncraft.lootrun.getIdForLootrun(Wynncraft.lootrun.getCurrentLootrun());
        if ( id == null ) return;
        Welraro.postEvent(new LootrunEvents.Save(id, this.exportLootrunToJsonData()));

    }

    /**
     * Ignored unless a challenge is active, so each challengeStart pairs with at most one
     * completion; currentChallenge is non-null here because challengeInit set it.
     */
    public void completedChallenge(boolean success) {
        if (!this.inChallenge) return;
        // Makes the next resetOffers thread skip the Optimism pull bonus; that thread clears the
        // flag again.
        this.recentlyCompletedChal = true;
        this.inChallenge = false;
        // Must be set before saveCompletedChallengeData, because the ORANGE boon stores
        // lastBeacon.
        this.lastBeacon = this.currentChallenge.getBeacon();
        LOGGER.info("lastBeacon: {}", this.lastBeacon);

        // Handle stacks reduction
        redCount = class_3532.method_15340(redCount - 1, 0, Integer.MAX_VALUE);
        rainbowCount = class_3532.method_15340(rainbowCount - 1, 0, Integer.MAX_VALUE);

        // Handle pulls added, or fail count incrementing
        if (success) {
            this.saveCompletedChallengeData();
        } else {
            this.challengeFailCount++;
        }

        // Handle orange beacons
        ArrayList<Pair<Beacon, Integer>> newOranges = new ArrayList<>();
        // Every orange counts down by one per completed challenge and is kept while the new count
        // is 0 or more. An entry stored with 10 reaches 0 after ten completions and is dropped on
        // the eleventh.
        for (Pair<Beacon, Integer> pair : this.orangeBeacons) {
            Beacon beacon = pair.getLeft();
            Integer count = pair.getRight() - 1;

            if (count >= 0) {
                newOranges.add(Pair.of(beacon, count));
            }
        }

        this.orangeBeacons = newOranges;
        // Lowest remaining first, so getFirst in toString and getTakenBeaconsBlock is the orange
        // closest to expiring.
        this.orangeBeacons.sort(Comparator.comparingInt(Pair::getRight));

        this.challengeCount++;
        this.currentChallenge = null;
        // Offered counts are cleared here; vibrancy and offeredBeaconsData were already cleared by
        // challengeInit.
        for (Beacon.BeaconType beacon : Beacon.BeaconType.values()) {
            this.offeredBeacons.put(beacon, 0);
        }

        // A mission started with startMission gets its timestamp here, in the first zero slot of
        // four; if no slot is zero the pending flag stays set.
        if (this.missionPendingStart) {
            for (int i = 0; i < this.missionStartTimes.length; i++) {
                if (this.missionStartTimes[i] == 0) {
                    this.missionStartTimes[i] = System.currentTimeMillis();
                    this.missionPendingStart = false;
                    break;
                }
            }
        }

        // Same handling for trials using the two trial slots; the return only skips the remaining
        // loop iterations, since this is the end of the method.
        if (this.trialPendingStart) {
            for (int i = 0; i < this.trialStartTimes.length; i++) {
                if (this.trialStartTimes[i] == 0) {
                    this.trialStartTimes[i] = System.currentTimeMillis();
                    this.trialPendingStart = false;
                    return;
                }
            }
        }
    }

    /**
     * Applies success rewards first by the challenge beacon's type, then boons by the type
     * captured at start. It reads currentChallenge, so completedChallenge calls it before setting
     * currentChallenge to null.
     */
    private void saveCompletedChallengeData() {
        Beacon challengeBeacon = this.currentChallenge.getBeacon();

        // First, handle the challenge type
        switch (challengeBeacon.getType()) {
            // The int cast truncates aquaModifier before multiplying. For example, aqua 3 with a
            // non-vibrant red adds 9 stacks, and aqua 1 with a vibrant rainbow adds 20.
            case RED -> this.redCount += (int) this.aquaModifier
                    * (challengeBeacon.isVibrant() ? 5 : 3);
            case RAINBOW -> this.rainbowCount += (int) this.aquaModifier
                    * (challengeBeacon.isVibrant() ? 20 : 10);
            case DARK_GREY -> this.pullCount += (int) this.aquaModifier
                    * (challengeBeacon.isVibrant() ? 6 : 3);
            // PURPLE pulls double once PORPHYRO is completed; for example, PORPHYRO done, a
            // vibrant purple and aqua 2 give 2 * (2 * 2) = 8 pulls.
            case PURPLE -> this.pullCount += (this.completedMissions.contains(LootrunMission.MissionType.PORPHYRO) ? 2 : 1)
                    * ((int) this.aquaModifier
                    * (challengeBeacon.isVibrant() ? 2 : 1));
        }

        // Now, handle the boons
        switch (this.currentChallengeData.getLeft()) {
            // Stores the beacon just completed with a countdown of aqua * (2 if vibrant else 1) *
            // 5; a vibrant orange at aqua 1 stores 10.
            case ORANGE -> this.orangeBeacons.add(Pair.of(this.lastBeacon,
                    (int) this.aquaModifier
                            * (challengeBeacon.isVibrant() ? 2 : 1) * 5));
            // Aqua sets the modifier to 2, or to 3 when vibrant, for the next challenge.
            case AQUA -> { this.aquaModifier = 1 + ( challengeBeacon.isVibrant() ? 2 : 1 ); return; } // If we have aqua, we shouldn't reset it to 1
        }

        // Every other outcome resets the modifier, so an aqua effect multiplies exactly one
        // following success.
        this.aquaModifier = 1;
    }

    /**
     * Adds directly to the running total; negative amounts lower it.
     */
    public void addPulls(int amount) {
        this.pullCount += amount;
    }

    public void addRerolls(int amount) {
        this.rerollCount += amount;
    }

    public void addSacrifices(int amount) {
        this.sacrificeCount += amount;
    }

    public void setPulls(int amount) {
        this.pullCount = amount;
    }

    // ROUND OPERATIONS ===========
    public void beaconOffer(Beacon beacon) {
        // A type with no entry is stored as 0; otherwise old + 1 goes through method_15340 with 0
        // and 1. The offer is also recorded in vibrancy and justOffered.
        Integer old = this.offeredBeacons.get(beacon.getType());
        this.offeredBeacons.put(beacon.getType(), old == null ? 0 : class_3532.method_15340(old + 1, 0, 1));
        this.vibrancy.put(beacon.getType(), beacon.isVibrant());
        this.justOffered.put(beacon.getType(), true);
    }

    /**
     * Returns early while Cooldown reports the "offerReset" key busy for 100, so reset bursts
     * collapse into one run.
     */
    public void resetOffers() {
        if (Cooldown.isOnCooldown("offerReset", 100)) return;

        this.chaosTriggered = false;

        for (Beacon.BeaconType beacon : Beacon.BeaconType.values()) {
            this.offeredBeacons.put(beacon, 0);
            this.vibrancy.put(beacon, false);
            this.offeredBeaconsData.put(beacon, 0);
            this.trackedBeacons.clear();
            this.beaconOffersMap.clear();
            this.beaconOffers.clear();
            // currentOffers takes this round's justOffered values before they are set back to
            // false on the next line.
            this.currentOffers.put(beacon, this.justOffered.get(beacon));
            this.justOffered.put(beacon, false);
        }

        // A background thread waits 500 ms, then may add Optimism pulls. beaconOffersMap was
        // emptied above, so the count sees only entries put back by
        // redoBeaconChallengeEstimatedLocations during the sleep.
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // With OPTIMISM completed and no challenge just finished, each map key adds one pull,
            // since every key carries exactly one MarkerType; for example, three predicted markers
            // add 3 pulls.
            if (this.completedMissions.contains(LootrunMission.MissionType.OPTIMISM) && !this.recentlyCompletedChal) {
                int numBeacons = 0;;
                for (MarkerType beacon : MarkerType.values()) {
                    for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> key : this.beaconOffersMap.keySet()) {
                        if (key.getLeft().equals(beacon)) {
                            numBeacons++;
                        }
                    }
                }
                this.pullCount += numBeacons;
            }
            // Cleared whether or not the bonus applied, so only the first reset after a completed
            // challenge is skipped.
            this.recentlyCompletedChal = false;
        }).start();
    }

    // Displays
    public void resetTrackedBeacons() {
        // Only the tracked list is cleared; beaconOffersMap and beaconOffers keep their entries
        // until the next rebuild or reset.
        this.trackedBeacons.clear();
    }

    /**
     * Rebuilds beaconOffersMap. Tracked markers are handled in list order, and each is predicted
     * while excluding challenges already given to earlier markers, so earlier entries get first
     * pick. Each raw prediction is then smoothed through the marker's BeaconOffer.
     */
    public void redoBeaconChallengeEstimatedLocations() {
        HashMap<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge> beaconChallengeMap = new HashMap<>();
        Set<LootrunChallenge.CampChallenge> assigned = new HashSet<>();

        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> trackedBeacon : this.trackedBeacons) {
            class_310 mc = class_310.method_1551();
            class_1657 player = mc.field_1724;

            // Without a player it returns before replacing beaconOffersMap, so the previous
            // predictions stay shown.
            if (player == null) return;

            class_243 playerPos = player.method_73189();
            LootrunChallenge.CampChallenge predicted = predictChallenge(playerPos, this.type,
                    trackedBeacon.getRight().getLeft(), assigned);

            // Used when no candidate matches the marker's icon type or every match is already
            // assigned.
            if (predicted == null) predicted = LootrunChallenge.COTLChallenge.UNKNOWN;

            BeaconOffer offer = this.beaconOffers.get(trackedBeacon.getLeft());

            // A first sighting starts at confidence 1, so a single differing prediction on the
            // next run replaces it.
            if (offer == null) {
                offer = new BeaconOffer(predicted, 1);
                this.beaconOffers.put(trackedBeacon.getLeft(), offer);
            } else {
                // For example, current A at confidence 3 followed by B, B, B goes 2, 1, 0, and the
                // third B makes B current at 1; any matching prediction in between raises the
                // count again, up to 16.
                if (predicted == offer.current) {
                    offer.confidence = Math.min(offer.confidence + 1, MAX_CONFIDENCE);
                } else {
                    offer.confidence--;

                    if (offer.confidence <= 0) {
                        offer.current = predicted;
                        offer.confidence = 1;
                    }
                }
            }

            // The map stores the smoothed offer.current rather than the raw prediction, and it is
            // added to assigned so later markers skip it.
            beaconChallengeMap.put(trackedBeacon, offer.current);
            assigned.add(offer.current);
        }

        this.beaconOffersMap = beaconChallengeMap;
    }

    /**
     * Picks the lowest score, the absolute difference between the player-to-challenge distance and
     * the distance the marker reports, among unassigned candidates of the marker's icon type.
     */
    private LootrunChallenge.CampChallenge predictChallenge(
            class_243 playerPos,
            LootrunType camp,
            class_8113.class_8123 markerDisplay,
            Set<LootrunChallenge.CampChallenge> assigned
    ) {
        double markerDist = this.getDistanceFromDisplay(markerDisplay);
        MarkerType.MarkerElevationIndicator indicator = getIndicatorFromDisplay(markerDisplay);
        LootrunChallenge.ChallengeType challengeType = getChallengeTypeFromDisplay(markerDisplay);

        LootrunChallenge.CampChallenge best = null;
        double bestScore = Double.POSITIVE_INFINITY;

        List<? extends LootrunChallenge.CampChallenge> challenges;

        // LootrunType has exactly the eight constants listed in getOverallBlock's switch;
        // FRUMA_WEST, FRUMA_EAST and NONE take the default branch and search all five camp lists
        // combined.
        switch (camp) {
            case COTL -> challenges = List.of(LootrunChallenge.COTLChallenge.values());
            case MOLTEN -> challenges = List.of(LootrunChallenge.MOLTENChallenge.values());
            case SKY -> challenges = List.of(LootrunChallenge.SKYChallenge.values());
            case CORKUS -> challenges = List.of(LootrunChallenge.CORKUSChallenge.values());
            case SE -> challenges = List.of(LootrunChallenge.SEChallenge.values());
            default -> challenges =
                    Stream.<LootrunChallenge.CampChallenge[]>of(
                            LootrunChallenge.COTLChallenge.values(),
                            LootrunChallenge.MOLTENChallenge.values(),
                            LootrunChallenge.SKYChallenge.values(),
                            LootrunChallenge.CORKUSChallenge.values(),
                            LootrunChallenge.SEChallenge.values()
                    ).flatMap(Arrays::stream).toList();
        }

        for (LootrunChallenge.CampChallenge challenge : challenges) {

            // Skip if this one is already assigned
            if (assigned.contains(challenge)) continue;

            // Skip if challenge type mismatch
            if (challenge.getType() != challengeType) continue;

            // Now compute the score of this challenge
            double proximityScore = 0.0D;

            // First, compute distance score
            class_243 toChallenge = challenge.getCoords().method_1020(playerPos);
            double distToChallenge = toChallenge.method_1033();

            // For example, a marker reporting 40 with one challenge 43 away and another 30 away
            // scores 3 and 10, so the first wins; ties keep the earlier candidate because the
            // comparison is strict.
            double distanceScore = Math.abs(distToChallenge - markerDist);

            // Second, adjust score based on marker indicator
            if (indicator == MarkerType.MarkerElevationIndicator.CLOSE) {
                proximityScore = -Integer.MAX_VALUE;
            }

            double totalScore = distanceScore + proximityScore;

            if (totalScore < bestScore) {
                bestScore = totalScore;
                best = challenge;
            }
        }

        // Null when no candidate passes the assigned and type filters.
        return best;
    }

    /**
     * Encodes the display's comp_1334 value to JSON through the codec with JsonOps, then matches
     * DISTANCE_PATTERN on the JSON string. Returns null when the data or world is missing or the
     * encoding is not a JSON object.
     */
    private MarkerType.MarkerElevationIndicator getIndicatorFromDisplay(class_8113.class_8123 displayEntity) {
        class_8113.class_8123.class_8230 data = displayEntity.method_49784();
        class_638 world = class_310.method_1551().field_1687;

        if (data == null || world == null) return null;

        Optional<JsonElement> opt =
                class_8824.field_46597.encodeStart(
                        JsonOps.INSTANCE,
                        data.comp_1334()
                ).result();

        if (opt.isEmpty() || !opt.get().isJsonObject()) return null;

        String textJson = opt.get().getAsJsonObject().toString();

        Matcher distanceMatcher = DISTANCE_PATTERN.matcher(textJson);

        // A matched indicator group is compared with two strings to choose DOWN or UP, and any
        // other value means LEVEL. No match, or no indicator group, gives CLOSE.
        if (distanceMatcher.find() && distanceMatcher.group("indicator") != null) {
            if (distanceMatcher.group("indicator").equals("")) {
                return MarkerType.MarkerElevationIndicator.DOWN;
            } else if (distanceMatcher.group("indicator").equals("")) {
                return MarkerType.MarkerElevationIndicator.UP;
            } else {
                return MarkerType.MarkerElevationIndicator.LEVEL;
            }

        } else {
            return MarkerType.MarkerElevationIndicator.CLOSE;
        }
    }

    /**
     * Uses the same encoding as getIndicatorFromDisplay. Returns the parsed distance,
     * Integer.MAX_VALUE when the data is missing or encoding fails, and 16 when the text has no
     * distance.
     */
    private int getDistanceFromDisplay(class_8113.class_8123 displayEntity) {
        class_8113.class_8123.class_8230 data = displayEntity.method_49784();
        class_638 world = class_310.method_1551().field_1687;

        if (data == null || world == null) return Integer.MAX_VALUE;

        Optional<JsonElement> opt =
                class_8824.field_46597.encodeStart(
                        JsonOps.INSTANCE,
                        data.comp_1334()
                ).result();

        if (opt.isEmpty() || !opt.get().isJsonObject()) return Integer.MAX_VALUE;

        String textJson = opt.get().getAsJsonObject().toString();

        Matcher distanceMatcher = DISTANCE_PATTERN.matcher(textJson);

        if (distanceMatcher.find() && distanceMatcher.group("distance") != null) {
            // Integer.parseInt throws NumberFormatException if the captured group is not a plain
            // integer.
            return Integer.parseInt(distanceMatcher.group("distance"));
        } else {
            return 16;
        }
    }

    /**
     * Static, with the same encoding as the two methods above; group 1 of the icon pattern is
     * mapped to one of five challenge types, and anything else gives UNKNOWN.
     */
    public static LootrunChallenge.ChallengeType getChallengeTypeFromDisplay(class_8113.class_8123 displayEntity) {
        class_8113.class_8123.class_8230 data = displayEntity.method_49784();
        class_638 world = class_310.method_1551().field_1687;

        if (data == null || world == null) return LootrunChallenge.ChallengeType.UNKNOWN;

        Optional<JsonElement> opt =
                class_8824.field_46597.encodeStart(
                        JsonOps.INSTANCE,
                        data.comp_1334()
                ).result();


        if (opt.isEmpty() || !opt.get().isJsonObject()) return LootrunChallenge.ChallengeType.UNKNOWN;

        String textJson = opt.get().getAsJsonObject().toString();

        Matcher iconMatcher = LOOTRUN_MARKER_ICON_PATTERN.matcher(textJson);

        if (!iconMatcher.find()) return LootrunChallenge.ChallengeType.UNKNOWN;

        String icon = iconMatcher.group(1);
        return switch (icon) {
            case "\ue020" -> LootrunChallenge.ChallengeType.SLAY;
            case "\ue021" -> LootrunChallenge.ChallengeType.TARGET;
            case "\ue022" -> LootrunChallenge.ChallengeType.DEFEND;
            case "\ue023" -> LootrunChallenge.ChallengeType.SPELUNK;
            case "\ue024" -> LootrunChallenge.ChallengeType.DESTROY;
            default -> LootrunChallenge.ChallengeType.UNKNOWN;
        };
    }

    // Beacons
    public void beaconTaken(Beacon.BeaconType beacon) {
        // A type with no entry is stored as 0; initialize and import put an entry for every type,
        // so the count normally rises by one.
        Integer old = this.takenBeacons.get(beacon);
        this.takenBeacons.put(beacon, old == null ? 0 : old + 1);
    }

    /**
     * Returns the tracked marker type with the smallest distance parsed from its stored JSON, or
     * NONE for an empty list. The strict comparison keeps the first of equal distances.
     */
    private Beacon.BeaconType getClosestBeacon() {
        int closestDist = Integer.MAX_VALUE;
        Beacon.BeaconType closest = Beacon.BeaconType.NONE;

        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> marker : this.trackedBeacons) {
            JsonObject json = marker.getRight().getRight();
            int dist = this.getMarkerDist(json);

            if (dist < closestDist) {
                closestDist = dist;
                MarkerType type = marker.getLeft();

                // Every MarkerType that reaches here must share its name with a BeaconType
                // constant, or valueOf throws IllegalArgumentException.
                closest = Beacon.BeaconType.valueOf(type.name());
            }
        }

        return closest;
    }

    /**
     * Reads the JSON captured by trackBeacon, not the live display. Markers without a distance
     * return Integer.MAX_VALUE and are never chosen, so if none has one, getClosestBeacon returns
     * NONE.
     */
    private int getMarkerDist(JsonObject json) {
        String textJson = json.toString();
        Matcher distanceMatcher = DISTANCE_PATTERN.matcher(textJson);

        if (distanceMatcher.find() && distanceMatcher.group("distance") != null) {
            return Integer.parseInt(distanceMatcher.group("distance"));
        } else {
            return Integer.MAX_VALUE;
        }
    }

    /**
     * Builds the new challenge from the beacon chosen in challengeStart, then clears offer state
     * so the next round starts empty.
     */
    private void challengeInit() {
        this.inChallenge = true;
        // Vibrancy and offeredBeaconsData for the taken type must be read before the loop below
        // resets them to false and 0.
        Beacon takenBeacon = new Beacon(this.closestBeacon, this.vibrancy.get(this.closestBeacon));
        this.trackedBeacons.clear();
        this.beaconOffersMap.clear();
        this.beaconOffers.clear();
        this.closestBeacon = Beacon.BeaconType.NONE;

        // The challenge keeps the aqua modifier in effect at start; saveCompletedChallengeData
        // uses the field value current at completion.
        this.currentChallenge = new LootrunChallenge(takenBeacon, this.aquaModifier);
        this.currentChallengeData = Pair.of(takenBeacon.getType(), this.offeredBeaconsData.get(takenBeacon.getType()));

        for (Beacon.BeaconType beacon : Beacon.BeaconType.values()) {
            this.offeredBeacons.put(beacon, 0);
            this.vibrancy.put(beacon, false);
            this.offeredBeaconsData.put(beacon, 0);
        }
    }

    /**
     * Adds a marker unless one of the same MarkerType is already tracked; later calls for that
     * type leave the stored display and JSON unchanged.
     */
    public void trackBeacon(class_8113.class_8123 beacon, MarkerType markerType, JsonObject json) {
        Pair<class_8113.class_8123, JsonObject> pair = Pair.of(beacon, json);
        Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> bigPair = Pair.of(markerType, pair);

        boolean markerAlreadyTracked = false;

        for ( Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> pairs : this.trackedBeacons ) {
            if ( pairs.getLeft().equals(markerType) ) {
                markerAlreadyTracked = true;
            }
        }

        if ( !markerAlreadyTracked )
            this.trackedBeacons.add(bigPair);

        // Re-estimates only on ticks that are multiples of TICKS_PER_UPDATE and while the
        // "redoEstimates" cooldown with 100 allows it.
        if (Services.tickCounter.getCurrentTick() % this.TICKS_PER_UPDATE == 0 && !Cooldown.isOnCooldown("redoEstimates", 100)) {
            this.redoBeaconChallengeEstimatedLocations();
        }
    }

    /**
     * Matches by equals on the display object, not by marker type.
     */
    public boolean isBeaconTracked(class_8113.class_8123 beacon) {
        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> pair : this.trackedBeacons) {
            if (pair.getRight().getLeft().equals(beacon)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the display of the first tracked entry with this type, or null when none is tracked.
     */
    public class_8113.class_8123 getBeaconFromMarker(MarkerType markerType) {
        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> pair : this.trackedBeacons) {
            if (pair.getLeft().equals(markerType)) {
                return pair.getRight().getLeft();
            }
        }

        return null;
    }

    /**
     * Returns the JSON stored when the type was first tracked, or null when none is tracked.
     */
    public JsonObject getJsonFromMarker(MarkerType markerType) {
        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> pair : this.trackedBeacons) {
            if (pair.getLeft().equals(markerType)) {
                return pair.getRight().getRight();
            }
        }

        return null;
    }

    /**
     * For the tracked entry whose display matches, sets closestBeacon to the BeaconType with the
     * same name. Types without a same-named constant leave it unchanged. challengeStart then uses
     * that value.
     */
    public void beaconDistanceRemoved(class_8113.class_8123 beacon) {
        for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> pair : this.trackedBeacons) {
            if (pair.getRight().getLeft().equals(beacon)) {
                for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
                    if (pair.getLeft().name().equals(beaconType.name())) {
                        this.closestBeacon = beaconType;
                        LOGGER.info("Closest beacon is now {}", beaconType.name());
                    }
                }
            }
        }
    }

    /**
     * Clearing it makes the next challengeStart fall back to getClosestBeacon.
     */
    public void beaconDistanceAdded() {
        this.closestBeacon = Beacon.BeaconType.NONE;
        LOGGER.info("There is no longer a closest beacon");
    }

    /**
     * Removes every entry for this display; beaconOffersMap and beaconOffers keep theirs until the
     * next rebuild or reset.
     */
    public void untrackBeacon(class_8113.class_8123 beacon) {
        this.trackedBeacons.removeIf(pair -> pair.getRight().getLeft().equals(beacon));
    }

    // Missions
    public void startMission(LootrunMission.MissionType mission) {
        // Starting a mission while another is current completes the old one first, granting its
        // rewards.
        if (this.currentMission != LootrunMission.MissionType.UNKNOWN) this.completeCurrentMission();

        this.currentMission = mission;
        // The start timestamp is deferred until the next completedChallenge fills a slot.
        this.missionPendingStart = true;
    }

    /**
     * Records the current mission and applies its rewards: ROLLER gives 10 pulls and 1 reroll,
     * REDEM gives 1 sacrifice, and other missions are only recorded.
     */
    public void completeCurrentMission() {
        if (this.currentMission == LootrunMission.MissionType.UNKNOWN) return;

        this.completedMissions.add(this.currentMission);

        switch (this.currentMission) {
            case ROLLER -> {
                this.pullCount += 10;
                this.rerollCount++;
            }
            case REDEM -> this.sacrificeCount++;
        }

        this.currentMission = LootrunMission.MissionType.UNKNOWN;
    }

    public boolean missionJustStarted() {
        // Check if the current mission's start time is recent
        int missionCount = this.completedMissions.size();

        // With more than three completed missions it returns false, which keeps the index within
        // the four slots.
        if (missionCount > 3) return false;

        // The slot indexed by the completed count belongs to the current mission; it returns true
        // within 10 seconds of that start, and a zero slot gives a huge difference and false.
        return System.currentTimeMillis() - this.missionStartTimes[missionCount] < 10000;
    }

    // Trials
    public void startTrial(LootrunTrial.TrialType trial) {
        // GAMBLING and LIGHTS count as completed at once; they never become currentTrial and get
        // no start timestamp.
        if (trial == LootrunTrial.TrialType.GAMBLING || trial == LootrunTrial.TrialType.LIGHTS) {
            this.completedTrials.add(trial);
            return;
        }

        this.currentTrial = trial;
        this.trialPendingStart = true;
    }

    /**
     * Records the current trial and applies its effect. For example, TREASURY turns 96 pulls into
     * round(168.0) = 168, and ALLIN with 2 sacrifices adds 4 rerolls and zeroes sacrifices.
     */
    public void completeCurrentTrial() {
        if (this.currentTrial == LootrunTrial.TrialType.UNKNOWN) return;

        this.completedTrials.add(this.currentTrial);

        switch (this.currentTrial) {
            case TREASURY -> this.pullCount = (int) Math.round(this.pullCount * 1.75);
            case HUBRIS, WARMTH -> {
                this.rerollCount++;
                this.sacrificeCount++;
            }
            case ALLIN -> {
                this.rerollCount += this.sacrificeCount * 2;
                this.sacrificeCount = 0;
            }
            case HUSTLE -> this.rerollCount += 2;
            case ULTSAC -> this.sacrificeCount += 2;
        }

        this.currentTrial = LootrunTrial.TrialType.UNKNOWN;
    }

    public boolean trialJustStarted() {
        // Check if the current trial's start time is recent
        int trialCount = this.completedTrials.size();

        // With more than one completed trial it returns false, which keeps the index within the
        // two slots.
        if (trialCount > 1) return false;

        return System.currentTimeMillis() - this.trialStartTimes[trialCount] < 10000;
    }

    // Curses
    public void addCurse(CurseType curse, double value) {
        // For example, three positive curses and one negative give 2; the count is passed through
        // method_15340 with 0 and Integer.MAX_VALUE after each change.
        this.curseCount += value > 0 ? 1 : -1;
        this.curseCount = class_3532.method_15340(this.curseCount, 0, Integer.MAX_VALUE);

        // Values accumulate per curse type, so a negative value subtracts from the total.
        this.totalCurses.merge(curse, value, Double::sum);
        this.updateScaling();
    }

    public void addChallengeMod(CurseType curse, double value) {
        // Adds to baseMods, which updateScaling uses only for HP and DMG.
        this.baseMods.merge(curse, value, Double::sum);
        this.updateScaling();
    }

    /**
     * Derives realScaling and ehpModifier from the current curse maps. For example, an HP total of
     * 0.5 plus a base of 0.2 gives 1.7, and RES 0.2 gives an EHP of 1.7 / (1 - 0.2) = 2.125. It
     * needs entries for HP, DMG, ATKSPD, WS and RES.
     */
    private void updateScaling() {
        double hp = class_3532.method_15350(1 + this.totalCurses.get(CurseType.HP) + this.baseMods.get(CurseType.HP), 1, Double.MAX_VALUE);
        this.realScaling.put(CurseType.HP, hp);

        double dmg = class_3532.method_15350(1 + this.totalCurses.get(CurseType.DMG) + this.baseMods.get(CurseType.DMG), 1, Double.MAX_VALUE);
        this.realScaling.put(CurseType.DMG, dmg);

        double atk = class_3532.method_15350(1 + this.totalCurses.get(CurseType.ATKSPD), 1, Double.MAX_VALUE);
        this.realScaling.put(CurseType.ATKSPD, atk);

        // WS goes through method_15350 with 1 and 3, and RES below with 0 and 0.84, unlike the
        // other values, which use 1 and Double.MAX_VALUE.
        double ws = class_3532.method_15350(1 + this.totalCurses.get(CurseType.WS), 1, 3);
        this.realScaling.put(CurseType.WS, ws);

        double res = class_3532.method_15350(this.totalCurses.get(CurseType.RES), 0, 0.84);
        this.realScaling.put(CurseType.RES, res);

        // Calculate final EHP (incoming damage multiplier quite literally)
        this.ehpModifier = class_3532.method_15350(this.realScaling.get(CurseType.HP) / (1 - this.realScaling.get(CurseType.RES)), 1D, Double.MAX_VALUE);
    }

    public void pauseLootrun() {
        this.paused = true;
        this.inLootrun = false; // Fallback
    }

    public void unpauseLootrun() {
        this.paused = false;
        this.inLootrun = true; // Fallback
    }

    //////////
    // Menu tracking stuff
    //////////

    public void openedBoonMenu() {
        this.boonMenuOpened = true;
    }

    public void closedBoonMenu() {
        this.boonMenuOpened = false;
    }

    public void openedMissionMenu() {
        this.missionMenuOpened = true;
    }

    public void closedMissionMenu() {
        this.missionMenuOpened = false;
    }

    public void openedTrialMenu() {
        this.trialMenuOpened = true;
    }

    public void closedTrialMenu() {
        this.trialMenuOpened = false;
    }

    /**
     * Types without an entry count as not vibrant.
     */
    public boolean isVibrant(Beacon.BeaconType b) {
        return this.vibrancy.getOrDefault(b, false);
    }

    /**
     * Multi-line debug summary. It calls toString on the values from offeredBeacons and
     * takenBeacons, so every BeaconType needs an entry there.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();

        str.append(String.format("Camp: %s, Challenge Count: %d, Fail Count: %d, Pull count: %d,\n" +
                "Reroll Count: %d, Sacrifice Count: %d, Daily count: %d\n",
                this.type.name(), this.challengeCount, this.challengeFailCount, this.pullCount, this.rerollCount,
                this.sacrificeCount, this.dailyCount));

        str.append("\nBeacon Offers: \n");
        for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
            str.append(beaconType.name()).append(": ").append(this.offeredBeacons.get(beaconType).toString())
                    .append(", Vibrancy: ").append(this.vibrancy.get(beaconType)).append("\n");
        }
        str.append("\nTaken Beacons: \n");
        for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
            str.append(beaconType.name()).append(": ").append(this.takenBeacons.get(beaconType).toString()).append("\n");
        }

        // Special beacons
        str.append("\nSpecial Beacons: \n");
        str.append("Rainbow Count: ").append(this.rainbowCount).append("\n");
        str.append("Red Count: ").append(this.redCount).append("\n");
        str.append("Orange Challenges Left: ").append(this.orangeBeacons.isEmpty() ? "No Oranges!" : this.orangeBeacons.getFirst().getRight()).append("\n");
        str.append("Aqua Modifier: ").append(this.aquaModifier).append("\n");

        str.append("\nCurrent Challenge: ").append(this.currentChallenge == null ? "None" : this.currentChallenge.toString()).append("\n");

        str.append("\nCurrent Mission: ").append(this.currentMission == LootrunMission.MissionType.UNKNOWN ? "None" : this.currentMission.getName()).append("\n");
        str.append("Completed Missions: ");
        for (LootrunMission.MissionType mission : this.completedMissions) {
            str.append(mission.getName()).append(" ");
        }

        str.append("\n\nCurrent Trial: ").append(this.currentTrial == LootrunTrial.TrialType.UNKNOWN ? "None" : this.currentTrial.getName()).append("\n");
        str.append("Completed Trials: ");
        for (LootrunTrial.TrialType trial : this.completedTrials) {
            str.append(trial.getName()).append(" ");
        }

        return str.toString();
    }

    /**
     * Every section block is built up front, whatever the flags. Sections are added in a fixed
     * order, and only those whose flag is true and whose block is not empty are added.
     */
    public RenderNodeBlock toOverlayTextBlock(boolean overall, boolean taken, boolean offers, boolean missions, boolean curses, boolean advancedCurses) {
        RenderNodeBlock block = new RenderNodeBlock();

        List.of(Pair.of(overall, this.getOverallBlock()),
                Pair.of(taken, this.getTakenBeaconsBlock()),
                Pair.of(offers, this.getOffersBlock()),
                Pair.of(missions, this.getMissionTrialBlock()),
                Pair.of(curses, this.getCurseBlock(advancedCurses))
                ).forEach(p -> {
            if ( !p.getLeft() || p.getRight().isEmpty() ) return;
            block.addLine().appendBlock(p.getRight());
        });


        return block;
    }

    private TextBlock getOverallBlock() {

        TextBlock textBlock = new TextBlock();

        // The switch expression covers every LootrunType constant, so adding a constant requires a
        // case here; the second value is an RGB colour.
        Pair<String, Integer> campInfo = switch ( this.type ) {
            case COTL -> Pair.of("Canyon of the Lost Excursion (South)", 0x666F78);
            case MOLTEN -> Pair.of("Molten Heights Hike", 0xBA290F);
            case SKY -> Pair.of("Sky Islands Exploration", 0xF7F1BA);
            case CORKUS -> Pair.of("The Corkus Traversal", 0xDB790F);
            case SE -> Pair.of("Silent Expanse Expedition", 0xCE42ED);
            case FRUMA_WEST -> Pair.of("The Fruma Foray (West)", 0xE8AB1A);
            case FRUMA_EAST -> Pair.of("The Fruma Foray (East)", 0x80382D);
            case NONE -> Pair.of("No Camp Detected", 0xFFFFFF);
        };

        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayHeader("Lootrun Information", 0x04C8F9, 0, WynncraftFontTexts.BannerEnds.RIBBON));
        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(campInfo.getLeft(), campInfo.getRight()));
        textBlock.addLine(class_2561.method_43473()
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format(
                        "%d Pull" + (this.pullCount == 1 ? "" : ""), this.pullCount), 0x04C8F9))
                .method_27693(" - ")
                .method_54663(0xAAAAAA)
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format(
                        "%d Reroll" + (this.rerollCount == 1 ? "" : ""), this.rerollCount), 0xFEFFC2))
                .method_27693(" - ")
                .method_54663(0xAAAAAA)
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format(
                        "%d Sacrifice" + (this.sacrificeCount == 1 ? "" : ""), this.sacrificeCount), 0xD55A5A)));

        // Each daily adds 10 pulls and 1 reroll to the line; for example, 2 dailies show +20 Pulls
        // and +2.
        if ( this.dailyCount > 0) {
            textBlock.addLine(class_2561.method_43473()
                    .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(this.dailyCount + "x Dail" + (this.dailyCount == 1 ? "" : "") + ": ", 0xAAAAAA))
                    .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format(
                            "+%d Pulls", this.dailyCount * 10), 0x04C8F9))
                    .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(", ", 0xAAAAAA))
                    .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format(
                            "+%d Reroll" + (this.dailyCount == 1 ? "" : ""), this.dailyCount), 0xFEFFC2)));
        }

        return textBlock;
    }

    private TextBlock getTakenBeaconsBlock() {

        TextBlock textBlock = new TextBlock();

        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayHeader("Beacons", 0xFEFFC2, 0, WynncraftFontTexts.BannerEnds.RIBBON));

        HashMap<String, Integer> colorMap = new HashMap<>();

        // Instead of using Wynncraft's parsing, we can just use our beacon colors!
        for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
            // The switch expression covers every BeaconType, all 14 constants; colours are keyed
            // by enum name for the lookups below.
            Integer color = switch (beaconType) {
                case RED -> 0xFF0000;
                case RAINBOW -> ColorInteger.RAINBOW;
                case DARK_GREY -> 0x808080;
                case PURPLE -> 0xFF00FF;
                case ORANGE -> 0xFF9500;
                case AQUA -> 0x55FFFF;
                case BLUE -> 0x5C5CE6;
                case YELLOW -> 0xFFFF33;
                case GREEN -> 0x00FF80;
                case WHITE, NONE -> 0xFFFFFF;
                case GREY -> 0xBFBFBF;
                case PINK -> 0xFD72B1;
                case CRIMSON -> ColorInteger.RED_BLACK;
            };

            colorMap.put(beaconType.name(), color);
        }

        // Make first column
        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Yellow: %d",
                this.takenBeacons.get(Beacon.BeaconType.YELLOW)), colorMap.get("YELLOW")));
        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Blue: %d",
                this.takenBeacons.get(Beacon.BeaconType.BLUE)), colorMap.get("BLUE")));
        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Purple: %d",
                this.takenBeacons.get(Beacon.BeaconType.PURPLE)), colorMap.get("PURPLE")));
        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Gray: %d/3",
                this.takenBeacons.get(Beacon.BeaconType.GREY)), colorMap.get("GREY")));

        // Make second column
        if (!this.orangeBeacons.isEmpty()) {
            // Shows taken oranges, pending orange entries and the soonest remaining count plus
            // one; for example, entries with 4 and 9 remaining show (+2) (5 Left).
            textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Orange: %d (+%d) (%d Left)",
                    this.takenBeacons.get(Beacon.BeaconType.ORANGE), this.orangeBeacons.size(),
                    this.orangeBeacons.getFirst().getRight() + 1), colorMap.get("ORANGE")));
        } else {
            textBlock.addLine(
                    WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Orange: %d",
                    this.takenBeacons.get(Beacon.BeaconType.ORANGE)), colorMap.get("ORANGE")));
        }

        // The multiplier is shown truncated to an int, and only while aqua is above 1.
        if (this.aquaModifier > 1) {
            textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Aqua: %d (%dx effects)",
                    this.takenBeacons.get(Beacon.BeaconType.AQUA), (int) this.aquaModifier), colorMap.get("AQUA")));
        } else {
            textBlock.addLine(
                    WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Aqua: %d",
                    this.takenBeacons.get(Beacon.BeaconType.AQUA)), colorMap.get("AQUA")));
        }
        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Dark Gray: %d/1",
                this.takenBeacons.get(Beacon.BeaconType.DARK_GREY)), colorMap.get("DARK_GREY")));
        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Green: %d",
                this.takenBeacons.get(Beacon.BeaconType.GREEN)), colorMap.get("GREEN")));

        // The remaining stacks are shown only while redCount is positive; rainbow below follows
        // the same rule.
        if (this.redCount > 0) {
            textBlock.addLine(
                    WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Red: %d (%d Left)",
                    this.takenBeacons.get(Beacon.BeaconType.RED), this.redCount), colorMap.get("RED")));
        } else {
            textBlock.addLine(
                    WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Red: %d", this.takenBeacons.get(Beacon.BeaconType.RED)), colorMap.get("RED")));
        }

        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("White: %d/1",
                this.takenBeacons.get(Beacon.BeaconType.WHITE)), colorMap.get("WHITE")));
        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Pink: %d",
                this.takenBeacons.get(Beacon.BeaconType.PINK)), colorMap.get("PINK")));
        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Crimson: %d/2",
                this.takenBeacons.get(Beacon.BeaconType.CRIMSON)), colorMap.get("CRIMSON")));

        if (this.rainbowCount > 0) {
            textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Rainbow: %d (%d Left)",
                    this.takenBeacons.get(Beacon.BeaconType.RAINBOW), this.rainbowCount), colorMap.get("RAINBOW")));
        } else {
            textBlock.addLine(
                    WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("Rainbow: %d",
                    this.takenBeacons.get(Beacon.BeaconType.RAINBOW)), colorMap.get("RAINBOW")));
        }

        return textBlock;
    }

    private RenderNodeBlock getOffersBlock() {

        RenderNodeBlock block = new RenderNodeBlock();
        // Iterates a copy so that the loop keeps a fixed key set even if beaconOffersMap is
        // replaced or changed while lines are built.
        HashMap<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge> beaconOffersMapCopy = new HashMap<>(this.beaconOffersMap);

        if (!beaconOffersMapCopy.isEmpty()) {
            block.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayHeader("Offers", 0xFEFFC2, 0, WynncraftFontTexts.BannerEnds.RIBBON));
            ArrayList<Pair<HybridTextLine, MarkerType>> lines = new ArrayList<>();
            for (Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>> marker : beaconOffersMapCopy.keySet()) {
                LootrunChallenge.CampChallenge campChallenge = beaconOffersMapCopy.get(marker);
                String challengeName = campChallenge.getName();
                LootrunChallenge.ChallengeType type = campChallenge.getType();
                // The marker type is mapped to the BeaconType of the same name to look up
                // vibrancy.
                Beacon.BeaconType color = Beacon.BeaconType.fromName(marker.getLeft().name());
                boolean vibrant = this.isVibrant(color);
                HybridTextLine line = HybridTextLine.newLine()
                        .addNode(type.getTexture())
                        .addText(vibrant ? class_2561.method_43473()
                                .method_27693(" ")
                                .method_10852(WynncraftIcon.VIBRANT.getIconText()) : class_2561.method_43470(""))
                        .addText(" ")
                        .addText(WynncraftFontTexts.OverlayTexts.makeOverlayText(type + challengeName, marker.getLeft().getColorInt()));

                lines.add(Pair.of(line, marker.getLeft()));
            }

            // Ordered by position in MarkerType.order(); indexOf returns -1 for a type not listed,
            // which sorts it first.
            lines.sort(Comparator.comparingInt(pair -> MarkerType.order().indexOf(pair.getRight())));
            for (Pair<HybridTextLine, MarkerType> pair : lines) {
                block.addLine(pair.getLeft());
            }
        }

        return block;
    }

    private TextBlock getMissionTrialBlock() {

        TextBlock textBlock = new TextBlock();
        HashMap<String, Integer> colorMap = new HashMap<>();

        // Instead of using Wynncraft's parsing, we can just use our mission colors!
        for (LootrunMission.MissionType mission : LootrunMission.MissionType.values()) {
            // The switch expression covers every MissionType, so adding a mission requires a
            // colour here.
            Integer color = switch (mission) {
                case ROLLER -> 0xFFFFFF;
                case GREED -> 0xFFFF55;
                case PORPHYRO -> 0xAA00AA;
                case ORPHION -> 0x5555FF;
                case OPTIMISM -> 0xFFAA00;
                case REDEM -> 0xFFFFFF;
                case CHAOS -> 0xFFFFFF;
                case THRILL -> 0xFF5555;
                case MAT -> 0xFFFF55;
                case CLEANSING -> 0xAA00AA;
                case GOURMAND -> 0x5555FF;
                case STASIS -> 0x55FF55;
                case HOARDER -> 0xFFFF55;
                case EQUIL -> 0xAA00AA;
                case BACKUP -> 0xFFAA00;
                case INTEREST -> 0xFFFF55;
                case CHRONO -> 0x55FF55;
                case JESTER -> 0xFFFF55;
                case PEACE -> 0xAA00AA;
                case UNKNOWN -> 0xFFFFFF;
            };
            colorMap.put(mission.name(), color);
        }

        // The Missions header appears only when there is a current or completed mission; the
        // Trials section below follows the same rule.
        if (this.currentMission != LootrunMission.MissionType.UNKNOWN || !this.completedMissions.isEmpty()) textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayHeader("Missions", 0xBFBFBF, 0, WynncraftFontTexts.BannerEnds.RIBBON));
        if (this.currentMission != LootrunMission.MissionType.UNKNOWN)
            textBlock.addLine(class_2561.method_43473()
                    .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("Current Mission:", 0xBFBFBF))
                    .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(" " + this.currentMission.getName(), colorMap.get(this.currentMission.name()))));

        if (!this.completedMissions.isEmpty()) {
            textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText("Completed Missions:", 0xBFBFBF));
            class_5250 completedMissionsText = class_2561.method_43473();

            for (int i = 0; i < this.completedMissions.size(); i++) {
                completedMissionsText.method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(this.completedMissions.get(i).getName(), colorMap.get(this.completedMissions.get(i).name())));
                if (i != this.completedMissions.size() - 1) {
                    completedMissionsText.method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(", ", 0xBFBFBF));
                }
            }
            textBlock.addLine(completedMissionsText);
        }

        // A blank line separates the two sections only when both are shown.
        if ((this.currentMission != LootrunMission.MissionType.UNKNOWN || !this.completedMissions.isEmpty()) &&
                (this.currentTrial != LootrunTrial.TrialType.UNKNOWN || !this.completedTrials.isEmpty()))
            textBlock.addLine("");
        if (this.currentTrial != LootrunTrial.TrialType.UNKNOWN || !this.completedTrials.isEmpty())
            textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayHeader("Trials", ColorInteger.RED_BLACK, 0, WynncraftFontTexts.BannerEnds.RIBBON));
        if (this.currentTrial != LootrunTrial.TrialType.UNKNOWN)
            textBlock.addLine(class_2561.method_43473()
                    .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("Current Trial:", ColorInteger.RED_BLACK))
                    .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(" " + this.currentTrial.getName(), 0xD55A5A)));
        if (!this.completedTrials.isEmpty()) {

            textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayText("Completed Trials:", ColorInteger.RED_BLACK));

            class_5250 completedTrialsText = class_2561.method_43473();
            for (int i = 0; i < this.completedTrials.size(); i++) {
                completedTrialsText.method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(this.completedTrials.get(i).getName(), 0xD55A5A));
                if (i != this.completedTrials.size() - 1) {
                    completedTrialsText.method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(", ", ColorInteger.RED_BLACK));
                }
            }

            textBlock.addLine(completedTrialsText);
        }

        return textBlock;
    }

    private TextBlock getCurseBlock(boolean advanced) {
        TextBlock textBlock = new TextBlock();

        // An EHP modifier of exactly 1 gives an empty block, which toOverlayTextBlock then leaves
        // out.
        if (this.ehpModifier == 1) return textBlock;

        textBlock.addLine(WynncraftFontTexts.OverlayTexts.makeOverlayHeader("Curses", 0xAD62E3, 0, WynncraftFontTexts.BannerEnds.RIBBON));

        textBlock.addLine(class_2561.method_43473()
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("Curse Count: ", 0xAD62E3))
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.valueOf(this.curseCount), 0xD1A2F2)));

        if (advanced) {
            for (CurseType curseType : CurseType.values()) {
                // HP and DMG show the curse total and the challenge part as percentages; for
                // example, 0.5 and 0.2 show +50% (+20% from Challenges).
                if (curseType == CurseType.HP || curseType == CurseType.DMG) {
                    textBlock.addLine(class_2561.method_43473()
                            .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(curseType.getName() + ":", 0xAD62E3))
                            .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format(" +%.0f%% (+%.0f%% from Challenges)",
                                    this.totalCurses.get(curseType) * 100, this.baseMods.get(curseType) * 100), 0xD1A2F2)));
                } else {
                    textBlock.addLine(class_2561.method_43473()
                            .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(curseType.getName() + ":", 0xAD62E3))
                            .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("", this.totalCurses.get(curseType) * 100), 0xD1A2F2)));
                }
            }
        }

        textBlock.addLine(class_2561.method_43473()
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText("EHP Modifier:", 0xAD62E3))
                .method_10852(WynncraftFontTexts.OverlayTexts.makeOverlayText(String.format("", this.ehpModifier), 0xD1A2F2)));

        return textBlock;
    }

    /**
     * Builds a fixed example in the layout importLootrunFromJsonData reads. The beacon arrays have
     * 14 entries, one per BeaconType constant in declaration order. The curse arrays are indexed
     * by CurseType.values() order, so CurseType must have at most five constants.
     */
    public static JsonObject sampleLootrunJson() {
        JsonObject json = new JsonObject();

        JsonObject offeredBeaconsJson = new JsonObject();
        JsonObject vibrancyJson = new JsonObject();
        JsonObject takenBeaconsJson = new JsonObject();
        JsonObject offeredBeaconsDataJson = new JsonObject();
        JsonObject baseModsJson = new JsonObject();
        JsonObject totalCursesJson = new JsonObject();

        int[] taken = new int[Beacon.BeaconType.values().length];
        int[] offered = new int[Beacon.BeaconType.values().length];
        boolean[] vibrant = {false, true, true, false, false, true, false, true, false, false, false, false, false, false};
        int[] data = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

        int counter = 0;

        for (Beacon.BeaconType beaconType : Beacon.BeaconType.values()) {
            offeredBeaconsJson.addProperty(beaconType.name(), offered[counter]);
            vibrancyJson.addProperty(beaconType.name(), vibrant[counter]);
            takenBeaconsJson.addProperty(beaconType.name(), taken[counter]);
            offeredBeaconsDataJson.addProperty(beaconType.name(), data[counter]);
            counter++;
        }

        // counter advances for every curse type, so a base entry is used only at the positions of
        // HP and DMG.
        double[] base = {8.2, 4.1, 0D, 0D, 0D};
        double[] curse = {3D, 1D, 0.5, 0.4, 0.35};

        counter = 0;
        for (CurseType curseType : CurseType.values()) {
            if (curseType == CurseType.HP || curseType == CurseType.DMG) baseModsJson.addProperty(curseType.name(), base[counter]);
            totalCursesJson.addProperty(curseType.name(), curse[counter]);
            counter++;
        }

        JsonArray orangeBeaconsJson = new JsonArray();

        ArrayList<Pair<Beacon, Integer>> oranges = new ArrayList<>();
        // A single vibrant orange with 0 remaining, which the taken-beacons block shows as 1 Left.
        oranges.add(Pair.of(new Beacon(Beacon.BeaconType.ORANGE, true), 0));

        for (Pair<Beacon, Integer> pair : oranges) {
            JsonObject orangeBeaconJson = new JsonObject();
            orangeBeaconJson.add("beacon", pair.getLeft().toJson());
            orangeBeaconJson.addProperty("countRemaining", pair.getRight());
            orangeBeaconsJson.add(orangeBeaconJson);
        }

        JsonObject currentChallengeDataJson = new JsonObject();
        currentChallengeDataJson.addProperty("beaconType", Beacon.BeaconType.NONE.name());
        currentChallengeDataJson.addProperty("data", -1);

        JsonArray completedMissionsJson = new JsonArray();
        JsonArray completedTrialsJson = new JsonArray();

        ArrayList<LootrunMission.MissionType> missions = new ArrayList<>();
        missions.add(LootrunMission.MissionType.MAT);
        missions.add(LootrunMission.MissionType.CLEANSING);
        missions.add(LootrunMission.MissionType.HOARDER);


        ArrayList<LootrunTrial.TrialType> trials = new ArrayList<>();
        trials.add(LootrunTrial.TrialType.ULTSAC);

        for (LootrunMission.MissionType missionType : missions) {
            completedMissionsJson.add(missionType.name());
        }

        for (LootrunTrial.TrialType trialType : trials) {
            completedTrialsJson.add(trialType.name());
        }


        // Actually write the JSON
        json.addProperty("inLootrun", true);
        json.addProperty("paused", false);
        json.addProperty("type", "");

        json.addProperty("challengeCount", 42);
        json.addProperty("challengeFailCount", 0);
        json.addProperty("pullCount", 96);
        json.addProperty("rerollCount", 0);
        json.addProperty("sacrificeCount", 2);

        json.add("offeredBeacons", offeredBeaconsJson);
        json.add("vibrancy", vibrancyJson);
        json.add("takenBeacons", takenBeaconsJson);
        json.addProperty("closestBeacon", "BLUE");
        json.add("lastBeacon", new Beacon(Beacon.BeaconType.NONE, false).toJson());
        json.add("orangeBeacons", orangeBeaconsJson);
        json.addProperty("rainbowCount", 41);
        json.addProperty("redCount", 0);
        json.add("offeredBeaconsData", offeredBeaconsDataJson);

        json.addProperty("inChallenge", false);
        json.add("currentChallenge", new LootrunChallenge(new Beacon(Beacon.BeaconType.NONE, false), 1D).toJson());
        json.add("currentChallengeData", currentChallengeDataJson);

        // Display names, read back by fromName on import.
        json.addProperty("currentMission", "Redemption");
        json.add("completedMissions", completedMissionsJson);

        json.addProperty("currentTrial", "All In");
        json.add("completedTrials", completedTrialsJson);

        // Stored as an integer here; import reads it with getAsDouble, giving 3.0.
        json.addProperty("aquaModifier", 3);
        json.add("totalCurses", totalCursesJson);
        json.add("baseMods", baseModsJson);
        json.addProperty("dailyCount", 2);
        json.addProperty("curseCount", 30);

        return json;
    }

    // Getters and setters
    public int getTICKS_PER_UPDATE() {
        return TICKS_PER_UPDATE;
    }

    public int getMAX_CONFIDENCE() {
        return MAX_CONFIDENCE;
    }

    public boolean isInLootrun() {
        return inLootrun;
    }

    public boolean isPaused() {
        return paused;
    }

    public LootrunType getType() {
        return type;
    }

    public int getChallengeCount() {
        return challengeCount;
    }

    public int getChallengeFailCount() {
        return challengeFailCount;
    }

    public int getPullCount() {
        return pullCount;
    }

    public int getRerollCount() {
        return rerollCount;
    }

    public int getSacrificeCount() {
        return sacrificeCount;
    }

    /**
     * Collection getters return the live fields, so callers that change them change this run's
     * state directly.
     */
    public HashMap<Beacon.BeaconType, Integer> getOfferedBeacons() {
        return offeredBeacons;
    }

    public HashMap<Beacon.BeaconType, Boolean> getVibrancy() {
        return vibrancy;
    }

    public HashMap<Beacon.BeaconType, Integer> getTakenBeacons() {
        return takenBeacons;
    }

    /**
     * Live list; adding to it directly skips trackBeacon's one-entry-per-type rule.
     */
    public ArrayList<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>> getTrackedBeacons() {
        return trackedBeacons;
    }

    public HashMap<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge> getBeaconOffersMap() {
        return beaconOffersMap;
    }

    public HashMap<Beacon.BeaconType, Boolean> getCurrentOffers() {
        return currentOffers;
    }

    public HashMap<Beacon.BeaconType, Boolean> getJustOffered() {
        return justOffered;
    }

    public Beacon getLastBeacon() {
        return lastBeacon;
    }

    public ArrayList<Pair<Beacon, Integer>> getOrangeBeacons() {
        return orangeBeacons;
    }

    public int getRainbowCount() {
        return rainbowCount;
    }

    public int getRedCount() {
        return redCount;
    }

    public HashMap<Beacon.BeaconType, Integer> getOfferedBeaconsData() {
        return offeredBeaconsData;
    }

    /**
     * Live map of per-marker smoothing state used by redoBeaconChallengeEstimatedLocations.
     */
    public Map<MarkerType, BeaconOffer> getBeaconOffers() {
        return beaconOffers;
    }

    public boolean isInChallenge() {
        return inChallenge;
    }

    public LootrunChallenge getCurrentChallenge() {
        return currentChallenge;
    }

    public Pair<Beacon.BeaconType, Integer> getCurrentChallengeData() {
        return currentChallengeData;
    }

    public LootrunMission.MissionType getCurrentMission() {
        return currentMission;
    }

    public ArrayList<LootrunMission.MissionType> getCompletedMissions() {
        return completedMissions;
    }

    public LootrunTrial.TrialType getCurrentTrial() {
        return currentTrial;
    }

    public ArrayList<LootrunTrial.TrialType> getCompletedTrials() {
        return completedTrials;
    }

    public double getAquaModifier() {
        return aquaModifier;
    }

    public HashMap<CurseType, Double> getTotalCurses() {
        return totalCurses;
    }

    public HashMap<CurseType, Double> getBaseMods() {
        return baseMods;
    }

    public HashMap<CurseType, Double> getRealScaling() {
        return realScaling;
    }

    public double getEhpModifier() {
        return ehpModifier;
    }

    public int getCurseCount() {
        return curseCount;
    }

    public boolean isRecentlyCompletedChal() {
        return recentlyCompletedChal;
    }

    /**
     * Returns the array itself, so writes to it change which start times missionJustStarted
     * compares against.
     */
    public long[] getMissionStartTimes() {
        return missionStartTimes;
    }

    public boolean isMissionPendingStart() {
        return missionPendingStart;
    }

    public long[] getTrialStartTimes() {
        return trialStartTimes;
    }

    public boolean isTrialPendingStart() {
        return trialPendingStart;
    }

    public boolean isChaosTriggered() {
        return chaosTriggered;
    }

    public int getDailyCount() {
        return dailyCount;
    }

    public boolean isBoonMenuOpened() {
        return boonMenuOpened;
    }

    public boolean isMissionMenuOpened() {
        return missionMenuOpened;
    }

    public boolean isTrialMenuOpened() {
        return trialMenuOpened;
    }

    public boolean isListeningForStats() {
        return listeningForStats;
    }

    public boolean isListeningForMissionEnd() {
        return listeningForMissionEnd;
    }

    public boolean isListeningForTrialEnd() {
        return listeningForTrialEnd;
    }

    public int getCompleted() {
        return completed;
    }

    public int getTotal() {
        return total;
    }

    public long getChallengeCompletedTime() {
        return challengeCompletedTime;
    }

    public int getTimer() {
        return timer;
    }

    public int getCurrentTriggerTime() {
        return currentTriggerTime;
    }

    public boolean isWarningActivated() {
        return warningActivated;
    }

    public double getWarningActivatedTime() {
        return warningActivatedTime;
    }

    public boolean isWarningSoundPlayed() {
        return warningSoundPlayed;
    }

    public boolean isWarningFinished() {
        return warningFinished;
    }

    public Lootrun setInLootrun(boolean inLootrun) {
        this.inLootrun = inLootrun;
        return this;
    }

    public Lootrun setType(LootrunType type) {
        this.type = type;
        return this;
    }

    public Lootrun setBeaconOffersMap(HashMap<Pair<MarkerType, Pair<class_8113.class_8123, JsonObject>>, LootrunChallenge.CampChallenge> beaconOffersMap) {
        this.beaconOffersMap = beaconOffersMap;
        return this;
    }

    public Lootrun setOrangeBeacons(ArrayList<Pair<Beacon, Integer>> orangeBeacons) {
        this.orangeBeacons = orangeBeacons;
        return this;
    }

    public Lootrun setRainbowCount(int rainbowCount) {
        this.rainbowCount = rainbowCount;
        return this;
    }

    public Lootrun setRedCount(int redCount) {
        this.redCount = redCount;
        return this;
    }

    public Lootrun setAquaModifier(double aquaModifier) {
        this.aquaModifier = aquaModifier;
        return this;
    }

    public Lootrun setChaosTriggered(boolean chaosTriggered) {
        this.chaosTriggered = chaosTriggered;
        return this;
    }

    public Lootrun setDailyCount(int dailyCount) {
        this.dailyCount = dailyCount;
        return this;
    }

    public Lootrun setListeningForStats(boolean listeningForStats) {
        this.listeningForStats = listeningForStats;
        return this;
    }

    public Lootrun setListeningForMissionEnd(boolean listeningForMissionEnd) {
        this.listeningForMissionEnd = listeningForMissionEnd;
        return this;
    }

    public Lootrun setListeningForTrialEnd(boolean listeningForTrialEnd) {
        this.listeningForTrialEnd = listeningForTrialEnd;
        return this;
    }

    public Lootrun setCompleted(int completed) {
        this.completed = completed;
        return this;
    }

    public Lootrun setTotal(int total) {
        this.total = total;
        return this;
    }

    public Lootrun setChallengeCompletedTime(long challengeCompletedTime) {
        this.challengeCompletedTime = challengeCompletedTime;
        return this;
    }

    public Lootrun setTimer(int timer) {
        this.timer = timer;
        return this;
    }

    public Lootrun setCurrentTriggerTime(int currentTriggerTime) {
        this.currentTriggerTime = currentTriggerTime;
        return this;
    }

    public Lootrun setWarningActivated(boolean warningActivated) {
        this.warningActivated = warningActivated;
        return this;
    }

    public Lootrun setWarningActivatedTime(double warningActivatedTime) {
        this.warningActivatedTime = warningActivatedTime;
        return this;
    }

    public Lootrun setWarningSoundPlayed(boolean warningSoundPlayed) {
        this.warningSoundPlayed = warningSoundPlayed;
        return this;
    }

    public Lootrun setWarningFinished(boolean warningFinished) {
        this.warningFinished = warningFinished;
        return this;
    }

    /**
     * Smoothed prediction for one marker type: the challenge currently shown and a confidence that
     * stays between 1 and MAX_CONFIDENCE after each update in
     * redoBeaconChallengeEstimatedLocations.
     */
    private static class BeaconOffer {
        LootrunChallenge.CampChallenge current;
        int confidence;

        BeaconOffer(LootrunChallenge.CampChallenge current, int confidence) {
            this.current = current;
            this.confidence = confidence;
        }
    }
}
