/*
 * On each inventory slot update, reads the durability from the new stack's lore and, when it is at
 * or under the threshold percentage, sends a chat warning with the item's name and current/max
 * durability, plus an optional sound. The stack that was in the slot before the update is read the
 * same way. If it already needed repair and has the same display name, the warning is skipped, so
 * repeated updates of one worn item are announced once. durabilityOf parses both stacks and
 * needsRepair makes both decisions.
 */
package com.welraro.feature.item;

import com.welraro.core.event.EventHandler;
import com.welraro.core.event.Phase;
import com.welraro.feature.Feature;
import com.welraro.mixin.events.S2CPacketEvents;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.component.ConfigCategories;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.ItemUtils;
import com.welraro.util.general.McUtils;

import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_3417;

/**
 * Warns in chat, with an anvil sound, when an item in the inventory drops to the configured
 * durability or below, once per drop: an item that was already below is not announced again.
 */
public class RepairNotificationFeature extends Feature {
    /**
     * The durability line of an item's lore, with the groups "current" and "max".
     */
    private static final Pattern DURABILITY_PATTERN = Pattern.compile("");

    /**
     * A percentage from 1 to 99 of the maximum durability; needsRepair compares it without
     * dividing.
     */
    private final Config<Integer> threshold = this.createConfig("threshold", 10)
            .modify(m -> m.min(1).max(99))
            .setDisplayName("Durability Threshold")
            .setDescription("In percent, durability at or below which an item needs repair");
    private final Config<Boolean> playSound = this.createConfig("playSound", true)
            .setDisplayName("Play Sound")
            .setDescription("Play an anvil sound with the notification");

    public RepairNotificationFeature() {
        super("Repair Notification", "Notifies you when an item in your inventory needs repair\n", true, ConfigCategories.BUILD_GEAR);
        addAuthors("AuthorOne");
    }

    @EventHandler(phase = Phase.POST)
    public void onInventoryUpdate(S2CPacketEvents.InventoryUpdate event) {
        if (!shouldFunction()) return;
        class_1799 stack = event.getStack();
        // Stacks with no durability line, or with durability above the threshold, stop here before
        // the previous stack is read.
        Optional<Durability> durability = durabilityOf(stack);
        if (durability.isEmpty() || !needsRepair(durability.get())) return;
        // The slot still holds the stack from before this update.
        class_1799 previous = event.getPrevSlot().method_7677();
        // Only an item with the same display name that already needed repair suppresses the
        // warning; a different worn item placed in the slot is still announced.
        Optional<Durability> before = durabilityOf(previous);
        if (before.isPresent() && needsRepair(before.get())
                && previous.method_7964().getString().equals(stack.method_7964().getString())) return;

        McUtils.sendWarning(class_2561.method_43473()
                .method_10852(stack.method_7964())
                .method_10852(class_2561.method_43470(" needs repair! \u00a77(" + durability.get().current() + "/" + durability.get().max() + ")")));
        if (playSound.get()) {
            McUtils.playSound(class_3417.field_14833, 1.0f, 1.0f);
        }
    }

    private boolean needsRepair(Durability durability) {
        // Cross-multiplied in long so no int overflow and no rounding: with threshold 10, 10/100
        // gives 1000 <= 1000 and needs repair, while 11/100 gives 1100 > 1000 and does not.
        return durability.current() * 100L <= (long) durability.max() * threshold.get();
    }

    private static Optional<Durability> durabilityOf(class_1799 stack) {
        // An empty stack has no durability.
        if (stack.method_7960()) return Optional.empty();
        for (class_2561 line : ItemUtils.getLore(stack)) {
            Matcher matcher = DURABILITY_PATTERN.matcher(GeneralUtils.removeColorPrefix(line.getString()));
            // find() accepts the durability text anywhere in the line; lines whose match lacks
            // either named group are skipped.
            if (!matcher.find() || !matcher.namedGroups().containsKey("current") || !matcher.namedGroups().containsKey("max")) continue;
            // An unparseable maximum falls back to 0 and is then skipped by the next check.
            int max = GeneralUtils.parseIntSafe(matcher.group("max"), 0);
            // A maximum of 0 is no durability at all.
            if (max <= 0) continue;
            // The first matching lore line wins; an unparseable current value becomes 0, which
            // always counts as needing repair.
            return Optional.of(new Durability(GeneralUtils.parseIntSafe(matcher.group("current"), 0), max));
        }
        return Optional.empty();
    }

    private record Durability(int current, int max) {
    }
}
