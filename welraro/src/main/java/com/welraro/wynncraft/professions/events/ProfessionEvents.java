package com.welraro.wynncraft.professions.events;

import com.welraro.core.event.Event;
import com.welraro.wynncraft.professions.enums.GatheringType;
import com.welraro.wynncraft.professions.gathering.GatheringNode;

/**
 * Gathering events posted by GatheringState.
 */
public final class ProfessionEvents {
    /**
     * Only holds the nested event classes and is not instantiable.
     */
    private ProfessionEvents() {}

    /**
     * A node was gathered to the end (its material given, or failed).
     */
    public static class NodeMature extends Event {
        /**
         * GatheringState.nodeGathered only posts nodes built as mature.
         */
        private final GatheringNode node;

        public NodeMature(GatheringNode node) {
            this.node = node;
        }

        public GatheringNode getNode() {
            return node;
        }
    }

    /**
     * Private, so code outside this class names only StartGathering or StopGathering.
     */
    private static class GatheringEvent extends Event {
        private final GatheringType type;

        GatheringEvent(GatheringType type) {
            this.type = type;
        }

        public GatheringType getType() {
            return type;
        }
    }

    /**
     * The player began gathering nodes of this type.
     */
    public static class StartGathering extends GatheringEvent {
        public StartGathering(GatheringType type) {
            super(type);
        }
    }

    /**
     * No node of this type was gathered for the tracker's strictness time.
     */
    public static class StopGathering extends GatheringEvent {
        public StopGathering(GatheringType type) {
            super(type);
        }
    }
}
