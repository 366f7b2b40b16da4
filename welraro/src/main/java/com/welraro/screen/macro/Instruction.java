package com.welraro.screen.macro;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.apache.commons.lang3.mutable.MutableInt;

/**
 * One step of a menu macro run by an Instructor: an ordered list of detections, clicks, custom
 * actions and delays.
 * <p>
 * Detections placed before the first action are guards: if one is false, the actions (and delays)
 * are skipped, while later detections are still checked. Detections after the first action are
 * checks, made once the server had time to answer the clicks: if one is false, the attempt fails
 * and the Instructor tries the whole instruction again (guards included), up to its tolerance. An
 * instruction with no action only checks, so it waits until its detections hold.
 */
public class Instruction {

    @FunctionalInterface
    public interface Detection {
        /**
         * True when the condition holds on the current screen.
         */
        boolean test(class_465<?> screen, Instructor.Status status);
    }

    @FunctionalInterface
    public interface Action {
        void run(class_465<?> screen, Instructor.Status status);
    }

    sealed interface Step permits Check, Act, Wait {}

    record Check(Detection detection) implements Step {}

    /**
     * An action; it gives false when it could not be carried out (no such slot), which fails the
     * attempt like a false check.
     */
    record Act(Detection action) implements Step {}

    /**
     * Pause length in milliseconds.
     */
    record Wait(int millis) implements Step {}

    /**
     * Steps run in the order added. That order decides which detections are guards and which are
     * checks.
     */
    private final List<Step> steps = new ArrayList<>();
    /**
     * By default the Instructor delays before this instruction, keeps to its tolerance and tries
     * again on failure.
     */
    private boolean shouldDelay = true;
    private boolean bypassTolerance = false;
    private boolean nuke = false;
    /**
     * Null unless set.
     */
    private String failDescription = null;

    public Instruction addCustomDetection(Detection detection) {
        steps.add(new Check(detection));
        return this;
    }

    /**
     * The lore line at {@code line} of the slot's stack contains the text; a negative line counts
     * from the end (-1 is the last line).
     */
    public Instruction addSlotLineContainDetection(int slot, String text, int line) {
        return addCustomDetection((screen, status) -> {
            class_1799 stack = stackOf(screen, slot);
            // An invalid or empty slot fails the detection.
            if (stack == null) return false;
            class_9290 lore = stack.method_57824(class_9334.field_49632);
            // A stack without lore fails too.
            if (lore == null) return false;
            List<class_2561> lines = lore.comp_2400();
            // With 4 lore lines, -1 reads index 3. -5 gives index -1, which fails rather than
            // throwing.
            int index = line < 0 ? lines.size() + line : line;
            return index >= 0 && index < lines.size() && lines.get(index).getString().contains(text);
        });
    }

    public Instruction addSlotNameStringContainDetection(int slot, String text) {
        return addCustomDetection((screen, status) -> {
            class_1799 stack = stackOf(screen, slot);
            // An empty or invalid slot never matches.
            return stack != null && stack.method_7964().getString().contains(text);
        });
    }

    /**
     * The screen title equals the text, or contains it when {@code partial}.
     */
    public Instruction addTitleDetection(String title, boolean partial) {
        return addCustomDetection((screen, status) -> {
            // Compared as plain strings, without formatting.
            String current = screen.method_25440().getString();
            return partial ? current.contains(title) : current.equals(title);
        });
    }

    public Instruction addClickSlotAction(int slot) {
        // Button 0 here; addRightClickSlotAction passes 1.
        return addClick(() -> slot, 0);
    }

    /**
     * Clicks the slot the value holds when the action runs, so an earlier step may set it.
     */
    public Instruction addClickSlotAction(MutableInt slot) {
        return addClick(slot::intValue, 0);
    }

    public Instruction addRightClickSlotAction(int slot) {
        return addClick(() -> slot, 1);
    }

    /**
     * Clicks the first slot whose item name contains the text; the attempt fails if none does.
     */
    public Instruction addFindNameAndClickSlot(String name) {
        steps.add(new Act((screen, status) -> {
            // Slots are searched in order and only the first match is clicked. Empty slots are
            // skipped.
            for (class_1735 slot : screen.field_2797.field_7761) {
                if (slot.method_7681() && slot.method_7677().method_7964().getString().contains(name)) {
                    Instructor.click(screen, slot.field_7874, 0);
                    return true;
                }
            }
            return false;
        }));
        return this;
    }

    public Instruction addCustomAction(Action action) {
        steps.add(new Act((screen, status) -> {
            action.run(screen, status);
            // A custom action always counts as carried out.
            return true;
        }));
        return this;
    }

    /**
     * Pauses before the next step, in milliseconds (counted in client ticks of 50 ms).
     */
    public Instruction addDelay(int millis) {
        steps.add(new Wait(millis));
        return this;
    }

    private Instruction addClick(IntSupplier slot, int button) {
        steps.add(new Act((screen, status) -> {
            int id = slot.getAsInt();
            // A slot id the handler refuses fails the attempt instead of clicking.
            if (!screen.field_2797.method_40442(id)) return false;
            Instructor.click(screen, id, button);
            return true;
        }));
        return this;
    }

    private static class_1799 stackOf(class_465<?> screen, int slot) {
        // Null both for an id the handler refuses and for an empty slot.
        if (!screen.field_2797.method_40442(slot)) return null;
        class_1735 s = screen.field_2797.method_7611(slot);
        return s.method_7681() ? s.method_7677() : null;
    }

    /**
     * Whether the Instructor waits its delay before this instruction (default true).
     */
    public Instruction setShouldDelay(boolean shouldDelay) {
        this.shouldDelay = shouldDelay;
        return this;
    }

    /**
     * Lets this instruction be tried again beyond the Instructor's tolerance, for steps that repeat
     * until done (paging to the top).
     */
    public Instruction setBypassTolerance(boolean bypassTolerance) {
        this.bypassTolerance = bypassTolerance;
        return this;
    }

    /**
     * A failed attempt of a nuked instruction ends the whole run at once instead of trying again.
     */
    public Instruction setNuke(boolean nuke) {
        this.nuke = nuke;
        return this;
    }

    public Instruction setFailDescription(String failDescription) {
        this.failDescription = failDescription;
        return this;
    }

    List<Step> getSteps() {
        // The list itself, not a copy, so steps added later are seen too.
        return steps;
    }

    boolean shouldDelay() {
        return shouldDelay;
    }

    boolean bypassesTolerance() {
        return bypassTolerance;
    }

    boolean isNuke() {
        return nuke;
    }

    String getFailDescription() {
        // Null unless set.
        return failDescription;
    }
}
