package com.welraro.screen.macro;

import com.welraro.util.general.McUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1713;
import net.minecraft.class_310;
import net.minecraft.class_465;

/**
 * Runs a queue of Instructions against the open container screen, on client ticks.
 * <p>
 * {@code delay} (ms, counted in ticks of 50 ms) is waited before each instruction that asks for
 * it, between clicks and the checks after them, and before each new attempt; {@code tolerance}
 * is how many failed attempts one instruction may have before the run fails. Only one macro runs
 * at a time: starting one stops the other.
 */
public class Instructor {
    private static final int TICK_MILLIS = 50;
    /**
     * Safety limit for instructions that bypass the tolerance, so a menu that never changes cannot
     * hold a run forever.
     */
    private static final int BYPASS_LIMIT = 100;
    private static final List<Instructor> RUNNING = new CopyOnWriteArrayList<>();
    private static boolean registered = false;

    public enum Status {
        READY, RUNNING, DONE, FAILED, STOPPED
    }

    private final int delayTicks;
    private final int tolerance;
    private final List<Instruction> instructions = new ArrayList<>();
    private final List<Consumer<Status>> failListeners = new ArrayList<>();
    private String description = "Macro";
    private Status status = Status.READY;

    private int index = 0;
    private int step = 0;
    private int failures = 0;
    private boolean delayed = false;
    private boolean skipping = false;
    private boolean acted = false;
    private int waitTicks = 0;

    public Instructor(int delay, int tolerance) {
        this.delayTicks = ticksOf(delay);
        this.tolerance = tolerance;
    }

    private static int ticksOf(int millis) {
        return Math.ceilDiv(Math.max(millis, 0), TICK_MILLIS);
    }

    public Instructor setDescription(String description) {
        this.description = description;
        return this;
    }

    public Instructor addInstruction(Instruction instruction) {
        instructions.add(instruction);
        return this;
    }

    /**
     * Called with the final status when the run fails (not when it is stopped).
     */
    public Instructor ifFail(Consumer<Status> consumer) {
        failListeners.add(consumer);
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public Instructor start() {
        if (!registered) {
            registered = true;
            ClientTickEvents.END_CLIENT_TICK.register(client -> RUNNING.forEach(Instructor::tick));
        }
        RUNNING.forEach(Instructor::stop);
        status = Status.RUNNING;
        index = 0;
        resetAttempt();
        failures = 0;
        waitTicks = 0;
        RUNNING.add(this);
        return this;
    }

    public void stop() {
        if (status == Status.RUNNING) status = Status.STOPPED;
        RUNNING.remove(this);
    }

    private void resetAttempt() {
        step = 0;
        delayed = false;
        skipping = false;
        acted = false;
    }

    private void tick() {
        if (status != Status.RUNNING) return;
        if (!(McUtils.getMinecraft().field_1755 instanceof class_465<?> screen)) {
            fail("No menu is open");
            return;
        }
        if (waitTicks > 0) {
            waitTicks--;
            if (waitTicks > 0) return;
        }
        if (index >= instructions.size()) {
            finish();
            return;
        }
        Instruction instruction = instructions.get(index);
        if (!delayed) {
            delayed = true;
            if (instruction.shouldDelay() && delayTicks > 0) {
                waitTicks = delayTicks;
                return;
            }
        }
        List<Instruction.Step> steps = instruction.getSteps();
        int firstAction = firstAction(steps);
        while (step < steps.size()) {
            Instruction.Step current = steps.get(step);
            switch (current) {
                case Instruction.Check check -> {
                    if (acted) {
                        // Give the server time to answer the clicks before checking
                        acted = false;
                        waitTicks = Math.max(delayTicks, 1);
                        return;
                    }
                    step++;
                    if (check.detection().test(screen, status)) continue;
                    if (instruction.isNuke()) {
                        fail(instruction.getFailDescription());
                        return;
                    }
                    if (step - 1 < firstAction) {
                        // A guard: skip the actions, go on checking
                        skipping = true;
                        continue;
                    }
                    retry(instruction);
                    return;
                }
                case Instruction.Act act -> {
                    step++;
                    if (skipping) continue;
                    if (!act.action().test(screen, status)) {
                        retry(instruction);
                        return;
                    }
                    acted = true;
                    if (status != Status.RUNNING) return;
                }
                case Instruction.Wait wait -> {
                    step++;
                    if (skipping) continue;
                    acted = false;
                    waitTicks = ticksOf(wait.millis());
                    if (waitTicks > 0) return;
                }
            }
        }
        index++;
        failures = 0;
        resetAttempt();
        if (index >= instructions.size()) finish();
    }

    /**
     * The index of the first action; -1 for an instruction that only checks, whose detections are
     * then all checks, not guards.
     */
    private static int firstAction(List<Instruction.Step> steps) {
        for (int i = 0; i < steps.size(); i++) {
            if (steps.get(i) instanceof Instruction.Act) return i;
        }
        return -1;
    }

    private void retry(Instruction instruction) {
        failures++;
        if (failures > (instruction.bypassesTolerance() ? BYPASS_LIMIT : tolerance)) {
            fail(instruction.getFailDescription());
            return;
        }
        resetAttempt();
        // The next attempt comes after the delay (at least a tick), in place of its own delay
        delayed = true;
        waitTicks = Math.max(delayTicks, 1);
    }

    private void finish() {
        status = Status.DONE;
        RUNNING.remove(this);
    }

    private void fail(String reason) {
        status = Status.FAILED;
        RUNNING.remove(this);
        McUtils.sendError(description + " failed at step " + (index + 1) + "/" + instructions.size()
                + (reason == null || reason.isEmpty() ? "" : ": " + reason));
        failListeners.forEach(listener -> listener.accept(status));
    }

    /**
     * Clicks a slot of the screen's container the way the player's click would.
     */
    static void click(class_465<?> screen, int slot, int button) {
        class_310 client = McUtils.getMinecraft();
        if (client.field_1761 == null || client.field_1724 == null) return;
        client.field_1761.method_2906(screen.field_2797.field_7763, slot, button, class_1713.field_7790, client.field_1724);
    }
}
