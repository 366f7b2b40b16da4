package com.welraro.wynncraft.professions.gathering;

import com.welraro.wynncraft.professions.enums.GatheringMaterial;
import com.welraro.wynncraft.professions.enums.GatheringType;

import org.jetbrains.annotations.Nullable;

/**
 * One gathered node: its type, the xp it gave, and the material it yielded (none when it failed).
 */
public class GatheringNode {
    private final GatheringType gatheringType;
    /**
     * GatheringState.nodeGathered passes 0 here.
     */
    private final long xp;
    @Nullable
    private final GatheringMaterial.Item materialItem;
    /**
     * Stored separately from materialItem, so failure and maturity are independent flags.
     */
    private final boolean mature;

    public GatheringNode(GatheringType gatheringType, long xp, @Nullable GatheringMaterial.Item materialItem, boolean mature) {
        this.gatheringType = gatheringType;
        this.xp = xp;
        this.materialItem = materialItem;
        this.mature = mature;
    }

    public GatheringType getGatheringType() {
        return gatheringType;
    }

    public long getXp() {
        return xp;
    }

    /**
     * A node that gave no material.
     */
    public boolean isFailed() {
        // Failure is derived from the item rather than stored: a null item means failed.
        return materialItem == null;
    }

    public boolean isMature() {
        return mature;
    }

    @Nullable
    public GatheringMaterial.Item getMaterialItem() {
        return materialItem;
    }
}
