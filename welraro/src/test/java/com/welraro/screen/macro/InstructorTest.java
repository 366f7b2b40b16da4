package com.welraro.screen.macro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/**
 * The menu macros (Instructor, Instruction) against a container the host's server opens: the way
 * to an ability node on the second page of the tree menu, and the rules of guards, checks,
 * tolerance and nuke. The server's answers to the clicks are typed between the ticks.
 */
class InstructorTest {
    /**
     * The host's server reports each click as it receives it.
     */
    private static final Pattern CLICK = Pattern.compile("\\[server] click slot (\\d+) button (\\d+)");

    private static List<Integer> clicks(String output) {
        List<Integer> slots = new ArrayList<>();
        Matcher m = CLICK.matcher(output);
        while (m.find()) slots.add(Integer.parseInt(m.group(1)));
        return slots;
    }

    private interface Steps { void run(HostSession session) throws Exception; }

    /** The tree menu, shown at page 2; closed again afterwards. */
    private static void inMenu(Steps steps) throws Exception {
        HostSession session = HostSession.get();
        try {
            session.run("open 6 Ability Tree", "slot 57 arrow Previous Page", "slot 59 arrow Next Page",
                    "slot 4 paper Second Node");
            steps.run(session);
        } finally {
            session.run("close");
        }
    }

    @Test
    void goesToTheTopPageThenToTheNodeOnPageTwo() throws Exception {
        inMenu(session -> {
            // The second argument is the tolerance: with 2, a check that never holds gets 3 clicks
            // (see below).
            Instructor instructor = new Instructor(0, 2).setDescription("Auto Tree")
                    .addInstruction(new Instruction().addClickSlotAction(57)
                            .addCustomDetection((screen, status) -> !screen.field_2797.method_7611(57).method_7681())
                            .setBypassTolerance(true))
                    .addInstruction(new Instruction().addClickSlotAction(59).setShouldDelay(false))
                    .addInstruction(new Instruction().addSlotNameStringContainDetection(4, "Second Node"))
                    .addInstruction(new Instruction().addClickSlotAction(13).addSlotLineContainDetection(13, "Unlocked", -1))
                    .start();
            StringBuilder out = new StringBuilder(session.run("tick"));
            // The server's answer to the first click: top page reached, with the first node in
            // slot 4.
            out.append(session.run("slot 57 air", "slot 4 paper First Node", "tick", "tick", "tick"));
            // The page check waits for the server's new page rather than clicking on
            out.append(session.run("slot 4 paper Second Node", "slot 57 arrow Previous Page",
                    "slot 13 paper Second Strike | Locked", "tick", "tick"));
            out.append(session.run("slot 13 paper Second Strike | Unlocked", "tick", "tick"));
            // Each click happens exactly once, in this order.
            assertEquals(List.of(57, 59, 13), clicks(out.toString()), out.toString());
            assertEquals(Instructor.Status.DONE, instructor.getStatus());
        });
    }

    @Test
    void guardsSkipClicksChecksRetryUpToToleranceNukeStopsAtOnce() throws Exception {
        inMenu(session -> {
            // Already in the menu the guard is false: no click, and the check after it holds
            Instructor guarded = new Instructor(0, 2).addInstruction(new Instruction()
                    .addCustomDetection((screen, status) -> !screen.method_25440().getString().equals("Ability Tree"))
                    .addClickSlotAction(53)
                    .addTitleDetection("Ability Tree", false)).start();
            String out = session.run("tick", "tick");
            assertEquals(List.of(), clicks(out), out);
            assertEquals(Instructor.Status.DONE, guarded.getStatus());

            // A check that never holds: the click is tried 1 + tolerance times, then the run fails
            AtomicReference<Instructor.Status> failed = new AtomicReference<>();
            Instructor stuck = new Instructor(0, 2).setDescription("Auto Aspects")
                    .addInstruction(new Instruction().addClickSlotAction(59)
                            .addSlotNameStringContainDetection(4, "Never Shown").setFailDescription("No such page"))
                    .ifFail(failed::set).start();
            // Eight ticks: more than the 1 + 2 tries, so the failure is reached.
            out = session.run("tick", "tick", "tick", "tick", "tick", "tick", "tick", "tick");
            assertEquals(List.of(59, 59, 59), clicks(out), out);
            assertEquals(Instructor.Status.FAILED, stuck.getStatus());
            assertEquals(Instructor.Status.FAILED, failed.get());
            assertTrue(out.contains("Auto Aspects failed at step 1/1: No such page"), out);

            // A nuked instruction fails at its first false check
            Instruction shards = new Instruction();
            Instructor nuked = new Instructor(0, 5).setDescription("Reset")
                    .addInstruction(shards.addCustomDetection((screen, status) -> {
                        shards.setFailDescription("Not enough Ability Shards!").setNuke(true);
                        return false;
                    }))
                    .addInstruction(new Instruction().addClickSlotAction(11)).start();
            out = session.run("tick", "tick", "tick");
            // After the nuke the second instruction never runs.
            assertFalse(out.contains("click slot 11"), out);
            assertTrue(out.contains("Reset failed at step 1/2: Not enough Ability Shards!"), out);
            assertEquals(Instructor.Status.FAILED, nuked.getStatus());
        });
    }
}
