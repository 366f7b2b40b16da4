/*
 * Defines the event objects that ClientPacketListenerMixin posts on EventBus for incoming server
 * packets. The cancellable ones (ChatMsg, OverlayMsg, Title, PlaySound) are checked by the mixin
 * after the PRE phase to decide whether the wrapped call runs; the rest only carry data. Every
 * field except ChatMsg's text is final, so ChatMsg is the only event whose content a listener can
 * change.
 */
package com.welraro.mixin.events;

import com.welraro.core.event.Cancellable;
import com.welraro.core.event.Event;

import net.minecraft.class_1297;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2629;
import net.minecraft.class_2739;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3917;
import net.minecraft.class_6880;

import org.jetbrains.annotations.Nullable;

public final class S2CPacketEvents {
    private S2CPacketEvents() {}

    /**
     * The mixin reads getText() after the PRE phase and passes it to the original call, so a
     * listener that calls setText replaces the text handed on.
     */
    public static class ChatMsg extends Event implements Cancellable {
        private class_2561 text;

        public ChatMsg(class_2561 text) {
            this.text = text;
        }

        public class_2561 getText() {
            return text;
        }

        /**
         * Returns this so a listener can chain the call.
         */
        public ChatMsg setText(class_2561 text) {
            this.text = text;
            return this;
        }
    }

    /**
     * Posted by both the overlay branch of the chat wrapper and the separate overlay wrapper; with
     * the text final, listeners can only cancel.
     */
    public static class OverlayMsg extends Event implements Cancellable {
        private final class_2561 text;

        public OverlayMsg(class_2561 text) {
            this.text = text;
        }

        public class_2561 getText() {
            return text;
        }
    }

    /**
     * Cancelling during PRE skips the wrapped title call and its POST event.
     */
    public static class Title extends Event implements Cancellable {
        private final class_2561 title;

        public Title(class_2561 title) { this.title = title; }

        public class_2561 getTitle() {
            return title;
        }
    }

    /**
     * Groups the two score events, each posted once per packet before the handler applies it.
     */
    public static final class Scoreboard {
        private Scoreboard() {}

        /**
         * Carries the new score for one holder under one objective.
         */
        public static class Update extends Event {
            private final String scoreHolderName;
            private final String objectiveName;
            private final int score;

            public Update(String scoreHolderName, String objectiveName, int score) {
                this.scoreHolderName = scoreHolderName;
                this.objectiveName = objectiveName;
                this.score = score;
            }

            public String getScoreHolderName() {
                return scoreHolderName;
            }

            public String getObjectiveName() {
                return objectiveName;
            }

            public int getScore() {
                return score;
            }
        }

        /**
         * Unlike Update it has no score, only the holder and objective that were reset.
         */
        public static class Reset extends Event {
            private final String scoreHolderName;
            private final String objectiveName;

            public Reset(String scoreHolderName, String objectiveName) {
                this.scoreHolderName = scoreHolderName;
                this.objectiveName = objectiveName;
            }

            public String getScoreHolderName() {
                return scoreHolderName;
            }

            public String getObjectiveName() {
                return objectiveName;
            }
        }
    }

    /**
     * prevSlot is the open handler's slot object, or null when there was no player, the sync id
     * did not match or the index was rejected; since it is read before the packet applies, it
     * still holds the old stack.
     */
    public static class SlotUpdate extends Event {
        private final int syncId;
        private final int revision;
        private final int slotId;
        private final class_1799 stack;
        @Nullable private final class_1735 prevSlot;

        public SlotUpdate(int syncId, int revision, int slotId, class_1799 stack, @Nullable class_1735 prevSlot) {
            this.syncId = syncId;
            this.revision = revision;
            this.slotId = slotId;
            this.stack = stack;
            this.prevSlot = prevSlot;
        }

        public int getSyncId() {
            return syncId;
        }

        public int getRevision() {
            return revision;
        }

        public int getSlotId() {
            return slotId;
        }

        public class_1799 getStack() {
            return stack;
        }

        @Nullable
        public class_1735 getPrevSlot() {
            return prevSlot;
        }
    }

    /**
     * Posted right after the matching SlotUpdate, only for slots whose inventory is the player's
     * own; unlike SlotUpdate, prevSlot carries no nullable mark.
     */
    public static class InventoryUpdate extends Event {
        private final int syncId;
        private final int revision;
        private final int slotId;
        private final class_1799 stack;
        private final class_1735 prevSlot;

        public InventoryUpdate(int syncId, int revision, int slotId, class_1799 stack, class_1735 prevSlot) {
            this.syncId = syncId;
            this.revision = revision;
            this.slotId = slotId;
            this.stack = stack;
            this.prevSlot = prevSlot;
        }

        public int getSyncId() {
            return syncId;
        }

        public int getRevision() {
            return revision;
        }

        public int getSlotId() {
            return slotId;
        }

        public class_1799 getStack() {
            return stack;
        }

        public class_1735 getPrevSlot() {
            return prevSlot;
        }
    }

    /**
     * One instance serves both PRE and POST; all fields are final, so listeners can only cancel.
     * The entity excluded by the wrapped call is not recorded.
     */
    public static class PlaySound extends Event implements Cancellable {
        private final class_6880<class_3414> sound;
        private final class_3419 category;
        private final double x;
        private final double y;
        private final double z;
        private final float volume;
        private final float pitch;
        private final long seed;

        public PlaySound(class_6880<class_3414> sound, class_3419 category, double x, double y, double z, float volume, float pitch, long seed) {
            this.sound = sound;
            this.category = category;
            this.x = x;
            this.y = y;
            this.z = z;
            this.volume = volume;
            this.pitch = pitch;
            this.seed = seed;
        }

        public class_6880<class_3414> getSound() {
            return sound;
        }

        public class_3419 getCategory() {
            return category;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getZ() {
            return z;
        }

        public float getVolume() {
            return volume;
        }

        public float getPitch() {
            return pitch;
        }

        public long getSeed() {
            return seed;
        }
    }

    /**
     * id holds the int argument of the wrapped screen call; the same instance is posted for PRE
     * and POST.
     */
    public static class ScreenOpen extends Event {
        private final class_3917<?> type;
        private final class_310 client;
        private final int id;
        private final class_2561 title;

        public ScreenOpen(class_3917<?> type, class_310 client, int id, class_2561 title) {
            this.type = type;
            this.client = client;
            this.id = id;
            this.title = title;
        }

        public class_3917<?> getType() {
            return type;
        }

        public class_310 getClient() {
            return client;
        }

        public int getId() {
            return id;
        }

        public class_2561 getTitle() {
            return title;
        }
    }

    /**
     * Built only when the packet's entity id resolves in the client level, so entity is the result
     * of that lookup; PRE and POST each get their own instance.
     */
    public static class EntityTrackerUpdate extends Event {
        private final class_2739 packet;
        private final class_1297 entity;

        public EntityTrackerUpdate(class_2739 packet, class_1297 entity) {
            this.packet = packet;
            this.entity = entity;
        }

        public class_2739 getPacket() {
            return packet;
        }

        public class_1297 getEntity() {
            return entity;
        }
    }

    /**
     * Wraps the raw boss packet; posted once, before the handler body runs.
     */
    public static class BossUpdate extends Event {
        private final class_2629 packet;

        public BossUpdate(class_2629 packet) {
            this.packet = packet;
        }

        public class_2629 getPacket() {
            return packet;
        }
    }
}
