/*
 * Tracks the player's raid lifecycle from server packets. Titles start and end raids, scoreboard
 * lines mark entering and leaving the buff room, and chat lines report buffs taken and start
 * prompts. Sounds and spell casts drive a misfire countdown for the Maddening Mage gambit.
 * Detection handlers only post RaidEvents, and the handlers lower in this class apply the state
 * changes, so other listeners see the same events. Completed, failed and score statistics per raid
 * type are loaded from the session data field once persistence initializes, and saved after every
 * raid end or reset.
 */
package com.welraro.wynncraft.raid;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;
import com.welraro.Welraro;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.EventPriority;
import com.welraro.core.event.Phase;
import com.welraro.core.event.wrapper.events.MultiplayerConnectionEvents;
import com.welraro.core.persistent.field.map.HeterogeneousMapDataField;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.core.persistent.manager.event.PersistentInitializeEvent;
import com.welraro.feature.raid.RaidSessionFeature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.raid.RaidDataManager;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.text.ChatUtils;
import com.welraro.util.welraro.Cooldown;
import com.welraro.util.welraro.WelraroUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.raid.event.RaidEvents;
import com.welraro.wynncraft.spell.event.SpellCastEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.Getter;

import net.minecraft.class_2561;
import net.minecraft.class_3414;
import net.minecraft.class_3417;

import org.slf4j.Logger;

public class RaidState extends WynncraftState {
    private static final Logger LOGGER = LogUtils.getLogger("RaidState");
    private static final RaidDataManager RAID_DATA_MANAGER = DataManagers.RAID_SESSION;

    /**
     * Title markers, matched with contains after the color prefix is removed.
     */
    private static final String RAID_COMPLETED = "Raid Completed";
    private static final String RAID_FAILED = "Raid Failed";
    private static final String IN_RAID_TEXT = "Raid:";
    /**
     * Scoreboard holder names are compared raw, so these two markers include their color codes.
     */
    private static final String IN_BUFF_ROOM_TEXT = "§7Choose a buff or go";
    private static final String NOL_DOOR_ANIMATION_TEXT = "§7Break the locks";

    private static final Pattern BUFF_TAKEN_PATTERN = Pattern.compile("");

    private static final Pattern RAID_START_PATTERN = Pattern.compile(
            "^(?:" + Pattern.quote("") + "|" + Pattern.quote("") + ")\\s+(?<name>[^:]+?)\\s+" +
                    "would like to start\\s+(?<raidName>.+?)!$");

    /**
     * Changed only by onRaidStart and onRaidEnd.
     */
    private boolean inRaid = false;
    private RaidType currentRaid = RaidType.NOG;
    /**
     * Takes currentRaid's previous value on each start, so it is null before the first start and
     * NOG right after it.
     */
    private RaidType lastRaid;
    private boolean inBuffRoom = false;
    private int buffTaken = 0;
    /**
     * Misfire countdown; it is reset to 9 on every raid start and end.
     */
    private int nextMisfire = 9;
    /**
     * Written only from outside through setGuildRaid.
     */
    private boolean guildRaid = false;

    @Getter private final RaidStatistics completed = new RaidStatistics("completed");
    @Getter private final RaidStatistics failed = new RaidStatistics("failed");
    @Getter private final RaidStatistics score = new RaidStatistics("score");
    @Getter private final Set<RaidStatistics> stats = Set.of(
            completed, failed, score
    );

    /**
     * The same field object the raid session data manager holds, so setMap on it updates what that
     * manager stores.
     */
    @Getter private final HeterogeneousMapDataField<String> sessionData = DataManagers.RAID_SESSION.sessionData;

    /**
     * Both timestamps start at construction time until loaded values replace them; lastModify
     * moves on each raid end, and lastReset moves on each reset.
     */
    @Getter private long lastModify = System.currentTimeMillis();
    @Getter private long lastReset = System.currentTimeMillis();


    private void updateMisfire(int value) {
        // Posts PRE with the old count and POST with the new one only on a real change; setting
        // the same value posts nothing.
        if (nextMisfire != value) {
            Welraro.postEvent(new RaidEvents.MisfireCountUpdate(nextMisfire), Phase.PRE);
            nextMisfire = value;
            Welraro.postEvent(new RaidEvents.MisfireCountUpdate(nextMisfire), Phase.POST);
        }
    }

    private void loadSessionData(Map<String, JsonElement> data) {
        try {
            // Each stat reads only its own serial key, so the unordered iteration of Set.of does
            // not matter.
            stats.forEach(stat -> stat.deserialize(data.get(stat.serial)));
            if (data.containsKey("lastModify")) lastModify = data.get("lastModify").getAsLong();
            if (data.containsKey("lastReset")) lastReset = data.get("lastReset").getAsLong();
            // Writes the merged values back at once; if any step above throws, the rest is
            // skipped, including this write.
            saveSessionData();
        } catch (Exception e) {
            LOGGER.error("Failed to load raid session data", e);
        }
    }

    private void saveSessionData() {
        Map<String, Object> map = new HashMap<>();
        // Gives one entry per stat keyed by its serial, plus the two timestamps at the top level.
        stats.forEach(stat -> map.putAll(stat.serialize()));
        map.put("lastModify", lastModify);
        map.put("lastReset", lastReset);
        sessionData.setMap(map);
    }

    public void resetSessionData() {
        LOGGER.info("Resetting raid session data");
        lastReset = System.currentTimeMillis();
        // reset clears totals and per-raid counts but keeps highestTotal and highest, so record
        // values survive a reset.
        stats.forEach(RaidStatistics::reset);
        saveSessionData();
    }

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGH)
    public void onPlaySound(S2CPacketEvents.PlaySound event) {
        // Misfire tracking runs only in a raid with Maddening Mage enabled on some gambit node.
        if (isInRaid() && Wynncraft.gambit.isEnabled(GambitType.MADDENING_MAGE)) {
            int tempMisfire = nextMisfire;

            class_3414 sound = event.getSound().comp_349();
            // Sounds are compared by identifier rather than by instance.
            boolean thornsHit = sound.comp_3319().equals(class_3417.field_14663.comp_3319());
            boolean pufferFishHurt = sound.comp_3319().equals(class_3417.field_14748.comp_3319());

            //puffer fish hurt pitch 2.0 -> 3
            //puffer fish hurt pitch 1.5 -> 2
            //puffer fish hurt pitch 1.0 -> 1
            //thorns hit pitch 1.3 -> 9
            //note: other sources of these sounds are counted as well

            if (!thornsHit && !pufferFishHurt) return;
            // Pitch is matched with exact float equality; for example, a pufferfish hurt at 1.5
            // sets the count to 2, while an unlisted pitch changes nothing.
            float pitch = event.getPitch();

            if (pufferFishHurt) {
                if (pitch == 2f) updateMisfire(3);
                if (pitch == 1.5f) updateMisfire(2);
                if (pitch == 1f) updateMisfire(1);
            }
            if (thornsHit && pitch == 1.3f) updateMisfire(9);
        }
    }

    @EventHandler
    public void onSpell(SpellCastEvent event) {
        if (isInRaid() && Wynncraft.gambit.isEnabled(GambitType.MADDENING_MAGE)) {
            // Each cast counts down only while above 4. For example, 9 drops to 8, 7, 6, 5 and 4,
            // then stays until a sound sets 3, 2, 1 or 9.
            if (nextMisfire > 4) updateMisfire(nextMisfire - 1);
            return;
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onTitle(S2CPacketEvents.Title event) {
        class_2561 title = event.getTitle();
        // The first raid whose name appears in the title posts Start, unless the 10 s start
        // cooldown reports active; in that case the loop goes on to the other raid types.
        for (RaidType raid : RaidType.values()) {
            if (GeneralUtils.removeColorPrefix(title.getString()).contains(raid.getName())) {
                if (!Cooldown.isOnCooldown("raidStateIdentifiedTime", 10000)) {
                    Welraro.postEvent(new RaidEvents.Start(raid));
                    break;
                }
            }
        }

        if (isInRaid()) {
            // Raid completed.
            if (GeneralUtils.removeColorPrefix(title.getString()).contains(RAID_COMPLETED)) {
                // The completed and failed checks share one cooldown key.
                if (!Cooldown.isOnCooldown("raidStateEndTime", 10000)) {
                    Welraro.postEvent(new RaidEvents.End(currentRaid, RaidEndReason.COMPLETED));
                }
            }

            // Raid failed.
            if (GeneralUtils.removeColorPrefix(title.getString()).contains(RAID_FAILED)) {
                if (!Cooldown.isOnCooldown("raidStateEndTime", 10000)) {
                    Welraro.postEvent(new RaidEvents.End(currentRaid, RaidEndReason.FAILED));
                }
            }
        }
    }

    @EventHandler
    public void onDisconnect(MultiplayerConnectionEvents.Disconnect event) {
        // A disconnect ends the raid with DISCONNECTED, which adds to no statistic but still
        // clears the raid state and saves.
        if (inRaid) {
            Welraro.postEvent(new RaidEvents.End(currentRaid, RaidEndReason.DISCONNECTED));
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onSbUpdate(S2CPacketEvents.Scoreboard.Update event) {
        if (isInRaid()) {
            String scoreHolder = event.getScoreHolderName();
            // In buff room.
            if (scoreHolder.contains(IN_BUFF_ROOM_TEXT) && !isInBuffRoom()) {
                Welraro.postEvent(new RaidEvents.BuffRoom.Entry());
            }

            // In NOL room.
            if (scoreHolder.contains(NOL_DOOR_ANIMATION_TEXT) && isInBuffRoom()) {
                Welraro.postEvent(new RaidEvents.BuffRoom.Exit());
            }
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onSbReset(S2CPacketEvents.Scoreboard.Reset event) {
        if (isInRaid()) {
            String scoreHolder = event.getScoreHolderName();
            // Left buff room.
            if (scoreHolder.contains(IN_BUFF_ROOM_TEXT) && isInBuffRoom()) {
                Welraro.postEvent(new RaidEvents.BuffRoom.Exit());
            }
        }
    }

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGH)
    public void checkForBuffMessage(S2CPacketEvents.ChatMsg event) {
        class_2561 text = event.getText();
        String chatString = text.getString();
        Matcher buffTakenMatcher = BUFF_TAKEN_PATTERN.matcher(chatString);

        // The pattern is blank in this copy: without its two groups nothing is read.
        if (Wynncraft.raid.isInRaid() && buffTakenMatcher.groupCount() >= 2 && buffTakenMatcher.find()) {
            String capturedName = buffTakenMatcher.group(1);
            String capturedBuff = buffTakenMatcher.group(2);
            String playerName = WelraroUtils.getClientUsername();

            // The displayed name is compared case-insensitively first; if the chat text yields a
            // real name, that comparison decides instead.
            boolean buffDetected = capturedName.equalsIgnoreCase(playerName);

            // Prefer the real name over the displayed one
            String realName = ChatUtils.getFirstRealName(text);
            if (realName != null) buffDetected = realName.equalsIgnoreCase(playerName);

            if (buffDetected) {
                // A 5 s cooldown keeps one chat line from counting a buff more than once.
                if (!Cooldown.isOnCooldown("raidStateBuffDetected", 5000)) {
                    Welraro.postEvent(new RaidEvents.BuffTaken(capturedBuff));
                }
            }
        }
    }

    @EventHandler(phase = Phase.PRE, priority = EventPriority.HIGH)
    public void checkForStartPromptMessage(S2CPacketEvents.ChatMsg event) {
        class_2561 text = event.getText();
        String chatString = text.getString();
        Matcher matcher = RAID_START_PATTERN.matcher(chatString);

        if (matcher.find()) {
            String playerName = matcher.group("name");
            String raidName = matcher.group("raidName");
            // A raid name that matches no RaidType gives a StartPrompt with a null type.
            Optional<RaidType> opt = NameLinkedEnum.fromName(RaidType.class, raidName);
            Welraro.postEvent(new RaidEvents.StartPrompt(opt.orElse(null), playerName));
        }
    }

    @EventHandler(phase = Phase.POST)
    public void onPersistentInitialized(PersistentInitializeEvent event) {
        RaidSessionFeature.AutoReset autoReset = RaidSessionFeature.getAutoReset();
        // In per-launch mode the stored data is never loaded, and the fresh zero statistics
        // overwrite it.
        if (autoReset.equals(RaidSessionFeature.AutoReset.MINECRAFT_SESSION)) saveSessionData();
        else {
            loadSessionData(sessionData.get());
            Long nextReset = autoReset.nextReset(lastModify, lastReset, System.currentTimeMillis());
            // A negative result means the reset time has passed; a null or non-negative result
            // keeps the loaded data.
            if (nextReset != null && nextReset < 0) resetSessionData();
            RaidSessionFeature.updateTimer();
        }
    }

    @EventHandler
    public void onRaidStart(RaidEvents.Start event) {
        inRaid = true;
        buffTaken = 0;
        updateMisfire(9);
        // lastRaid must be set before currentRaid is replaced, or both would hold the new raid.
        lastRaid = currentRaid;
        currentRaid = event.getType();
    }

    @EventHandler
    public void onRaidEnd(RaidEvents.End event) {
        switch (event.getReason()) {
            case COMPLETED -> {
                completed.add(event.getType(), 1);
                // The score is 200 plus the gambit bonus; for example, three enabled gambits add
                // 260.
                score.add(event.getType(), 200 + Wynncraft.gambit.getScoreFromGambits());
            }
            case FAILED -> failed.add(event.getType(), 1);
            default -> {}
        }
        inRaid = false;
        inBuffRoom = false;
        buffTaken = 0;
        updateMisfire(9);
        lastModify = System.currentTimeMillis();
        // afterSessionUpdate runs before the save, with lastModify already updated.
        RaidSessionFeature.afterSessionUpdate();
        saveSessionData();
    }

    @EventHandler
    public void onBuffRoomEntry(RaidEvents.BuffRoom.Entry event) {
        inBuffRoom = true;
    }

    @EventHandler
    public void onBuffRoomExit(RaidEvents.BuffRoom.Exit event) {
        inBuffRoom = false;
    }

    @EventHandler
    public void onBuffTaken(RaidEvents.BuffTaken event) {
        buffTaken++;
    }

    public boolean isInRaid() {
        return inRaid;
    }

    public RaidType getCurrentRaid() {
        return currentRaid;
    }

    public RaidType getLastRaid() {
        return lastRaid;
    }

    public boolean isInBuffRoom() {
        return inBuffRoom;
    }

    public int getBuffTaken() {
        return buffTaken;
    }

    public int getNextMisfire() {
        return nextMisfire;
    }

    public boolean isGuildRaid() {
        return guildRaid;
    }

    public RaidState setGuildRaid(boolean guildRaid) {
        this.guildRaid = guildRaid;
        return this;
    }

    /**
     * Counters per raid, keyed by abbreviation, with a running total and record highs kept across
     * resets.
     */
    public static class RaidStatistics {
        @Getter private int total = 0;
        @Getter private int highestTotal = 0;
        private final Map<String, Integer> raids = new HashMap<>();
        private final Map<String, Integer> highest = new HashMap<>();

        private final String serial;

        public RaidStatistics(String serial) {
            this.serial = serial;
        }

        public int get(RaidType raid) {
            return raids.getOrDefault(raid.getAbbreviation(), 0);
        }

        public int getHighest(RaidType raid) {
            return highest.getOrDefault(raid.getAbbreviation(), 0);
        }

        /**
         * Example: with total 5 and highestTotal 7, adding 3 gives total 8 and highestTotal 8;
         * each raid's own count and highest follow the same rule.
         */
        private void add(RaidType raid, int amount) {
            total += amount;
            highestTotal = Math.max(total, highestTotal);
            String r = raid.getAbbreviation();
            int value = raids.getOrDefault(r, 0) + amount;
            raids.put(r, value);
            highest.put(r, Math.max(highest.getOrDefault(r, 0), value));
        }

        private void reset() {
            total = 0;
            raids.clear();
        }

        /**
         * Nested under the serial key, for example {"score": {"total": .., "highestTotal": ..,
         * "raids": {..}, "highest": {..}}}.
         */
        private Map<String, Map<String, Object>> serialize() {
            Map<String, Object> map = new HashMap<>();
            map.put("total", getTotal());
            map.put("highestTotal", getHighestTotal());
            map.put("raids", raids);
            map.put("highest", highest);
            return Map.of(serial, map);
        }

        private void deserialize(JsonElement data) {
            // Null input keeps the current in-memory values.
            if (data == null) {
                LOGGER.info("No session data for {}", serial);
                return; // Keep current values
            }
            try {
                Map<String, JsonElement> map = data.getAsJsonObject().asMap();
                if (map.containsKey("total")) total = map.get("total").getAsInt();
                if (map.containsKey("highestTotal")) highestTotal = map.get("highestTotal").getAsInt();
                List.of(Pair.of(raids, map.get("raids")), Pair.of(highest, map.get("highest")))
                        .forEach(p -> {
                            if (p.getRight() == null) return;
                            Map<String, JsonElement> sMap = p.getRight().getAsJsonObject().asMap();
                            // Every RaidType abbreviation is written, with 0 when absent from the
                            // JSON; a failure partway leaves the earlier fields already updated.
                            for (RaidType raid : RaidType.values()) {
                                String r = raid.getAbbreviation();
                                p.getLeft().put(r, sMap.getOrDefault(r, new JsonPrimitive(0)).getAsInt());
                            }
                        });
            } catch (Exception e) {
                LOGGER.warn("Failed to deserialize raid session data for {}", serial, e);
            }
        }
    }
}
