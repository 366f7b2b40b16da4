/*
 * Every handler except entry, end and disconnect goes through lootrun(), which creates and
 * initializes a run on first use. An event that arrives before any EnteredLootrun therefore starts
 * a run with no id. Entry decides between unpausing the run in memory and building a fresh one
 * from its save. End only clears the in-lootrun flag and the id, so the finished run stays
 * readable. Disconnect pauses a run that is still going.
 */
package com.welraro.wynncraft.lootrun;

import com.google.gson.JsonElement;
import com.welraro.core.event.EventHandler;
import com.welraro.core.event.wrapper.events.MultiplayerConnectionEvents;
import com.welraro.core.persistent.manager.DataManagers;
import com.welraro.util.general.LogUtils;
import com.welraro.wynncraft.WynncraftState;
import com.welraro.wynncraft.lootrun.events.LootrunEvents;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

/**
 * Holds the current lootrun and applies the lootrun events to it. A lootrun entered again under an
 * id it was saved under (LootrunEvents.Save, kept by LootrunDataManager) resumes from that save.
 * The game's lootrun texts are not in the code, so nothing posts the lootrun events yet.
 */
public class LootrunState extends WynncraftState {
    private static final Logger LOGGER = LogUtils.getLogger("LootrunState");
    /**
     * Where challenges started, for locating the camps' challenges (printed by the test command).
     */
    private static final List<Loc> LOCS = new ArrayList<>();

    /**
     * Kept after the run ends, with only its flag cleared, so getCurrentLootrun keeps returning
     * the finished run until another id is entered.
     */
    @Nullable
    private Lootrun currentLootrun;
    /**
     * Null before the first entry and after an end; while it is null, getIdForLootrun returns null
     * for every run.
     */
    @Nullable
    private String currentId;

    @Nullable
    public Lootrun getCurrentLootrun() {
        return currentLootrun;
    }

    /**
     * Both checks are needed, because an ended run is still current but reports that it is not in
     * a lootrun.
     */
    public boolean isInLootrun() {
        return currentLootrun != null && currentLootrun.isInLootrun();
    }

    /**
     * The id the lootrun was entered under, while it is the current one.
     */
    @Nullable
    public String getIdForLootrun(@Nullable Lootrun lootrun) {
        // Compares by identity, so a different Lootrun object holding the same data gets null.
        return lootrun != null && lootrun == currentLootrun ? currentId : null;
    }

    /**
     * LOCS is static, so it is shared across all LootrunState instances and grows by one for each
     * challenge started while a player exists.
     */
    public static void printLocs() {
        for (Loc loc : LOCS) {
            LOGGER.info("Challenge at {} (known Fruma East camp: {}, all Fruma West camps near: {})", loc.vec(),
                    LootrunChallenge.FRUMA_EASTChallenge.isPresent(loc), LootrunChallenge.FRUMA_WESTChallenge.isPresent(loc));
        }
    }

    /**
     * Lazy creation lets the progress handlers work without a prior entry event.
     */
    private Lootrun lootrun() {
        if (currentLootrun == null) {
            currentLootrun = new Lootrun();
            currentLootrun.initialize();
        }
        return currentLootrun;
    }

    @EventHandler
    public void onEntered(LootrunEvents.EnteredLootrun event) {
        // Entering the same id again while its run is in memory, for example after a disconnect
        // paused it, resumes it without reloading the save.
        if (event.getId().equals(currentId) && currentLootrun != null) {
            currentLootrun.unpauseLootrun();
            return;
        }
        currentId = event.getId();
        // Clearing first makes lootrun() build a new run, so the new id's save is not merged into
        // the previous run's state.
        currentLootrun = null;
        Lootrun lootrun = lootrun();
        // Only a JSON object is imported; if the import throws, the failure is logged and the run
        // is still marked as in a lootrun.
        JsonElement saved = DataManagers.LOOTRUN.lootruns.get().get(currentId);
        if (saved != null && saved.isJsonObject()) {
            try {
                lootrun.importLootrunFromJsonData(saved.getAsJsonObject());
            } catch (Exception e) {
                LOGGER.warn("Could not resume lootrun {}", currentId, e);
            }
        }
        lootrun.setInLootrun(true);
    }

    @EventHandler
    public void onStart(LootrunEvents.Start event) {
        lootrun().setType(event.getLootrunType()).setInLootrun(true);
    }

    @EventHandler
    public void onEnd(LootrunEvents.End event) {
        // Because the id is cleared, entering the same id later reloads it from its save instead
        // of unpausing this object.
        if (currentLootrun != null) currentLootrun.setInLootrun(false);
        LOGGER.info("Lootrun {} ended: {}", currentId, event.getReason());
        currentId = null;
    }

    @EventHandler
    public void onDisconnect(MultiplayerConnectionEvents.Disconnect event) {
        // isInLootrun implies currentLootrun is non-null, and an ended run is not paused.
        if (isInLootrun()) currentLootrun.pauseLootrun();
    }

    @EventHandler
    public void onChallengeStarted(LootrunEvents.ChallengeStarted event) {
        // The position is recorded only when a player exists, but the challenge start is counted
        // either way.
        class_746 player = class_310.method_1551().field_1724;
        if (player != null) LOCS.add(new Loc(player.method_19538()));
        lootrun().challengeStart();
    }

    @EventHandler
    public void onChallengeFinished(LootrunEvents.ChallengeFinished event) {
        lootrun().completedChallenge(event.isSuccess());
    }

    @EventHandler
    public void onAddPulls(LootrunEvents.AddPulls event) {
        lootrun().addPulls(event.getReward());
    }

    @EventHandler
    public void onAddRerolls(LootrunEvents.AddRerolls event) {
        lootrun().addRerolls(event.getReward());
    }

    @EventHandler
    public void onSetPulls(LootrunEvents.SetPulls event) {
        lootrun().setPulls(event.getNewPulls());
    }

    @EventHandler
    public void onAddCurse(LootrunEvents.AddCurse event) {
        lootrun().addCurse(event.getCurseType(), event.getScaling());
    }

    @EventHandler
    public void onAddScaling(LootrunEvents.AddScaling event) {
        lootrun().addChallengeMod(event.getCurseType(), event.getScaling());
    }

    @EventHandler
    public void onBeaconOffered(LootrunEvents.BeaconOffered event) {
        lootrun().beaconOffer(event.getBeacon());
    }

    @EventHandler
    public void onOfferData(LootrunEvents.OfferDataEvent event) {
        lootrun().setOfferedBeaconsData(event.getBeaconType(), event.getData());
    }

    @EventHandler
    public void onOffersReset(LootrunEvents.OffersReset event) {
        lootrun().resetOffers();
    }

    @EventHandler
    public void onChaosTriggered(LootrunEvents.ChaosTriggered event) {
        lootrun().setChaosTriggered(true);
    }

    @EventHandler
    public void onMissionStarted(LootrunEvents.MissionStarted event) {
        lootrun().startMission(event.getMissionType());
    }

    @EventHandler
    public void onMissionFinished(LootrunEvents.MissionFinished event) {
        lootrun().completeCurrentMission();
    }

    @EventHandler
    public void onTrialStarted(LootrunEvents.TrialStarted event) {
        lootrun().startTrial(event.getTrialType());
    }

    @EventHandler
    public void onTrialFinished(LootrunEvents.TrialFinished event) {
        lootrun().completeCurrentTrial();
    }

    /**
     * A position in the world.
     */
    public record Loc(class_243 vec) {
    }
}
