/*
 * Turns an ability tree into a queued Instructor run that clicks through the game's ability menus.
 * The run either applies the tree's nodes and aspects or reads the current ones into a
 * ScannedTree. The private constructor picks which build steps to queue from the Type, and each
 * static factory returns only the filled instructor. Navigation helpers append menu-opening,
 * page-turning and page-check instructions, so the order of calls is the order in which steps are
 * queued. Several lambdas share mutable objects made at build time, such as clickSlot, coordinates
 * and missingAspects, which are filled only while the instructor runs.
 */
package com.welraro.wynncraft.abilitytree.tree.trees;

import com.welraro.feature.tree.AbilityScreenExtensionFeature;
import com.welraro.screen.macro.Instruction;
import com.welraro.screen.macro.Instructor;
import com.welraro.util.enums.NameLinkedEnum;
import com.welraro.util.exception.MissingApiDataException;
import com.welraro.util.general.GeneralUtils;
import com.welraro.util.general.LogUtils;
import com.welraro.util.general.McUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.text.TextUtils;
import com.welraro.wynncraft.Wynncraft;
import com.welraro.wynncraft.abilitytree.aspect.Aspect;
import com.welraro.wynncraft.abilitytree.tree.AbilityTreeConstants;
import com.welraro.wynncraft.abilitytree.tree.data.FullClassTree;
import com.welraro.wynncraft.abilitytree.tree.screen.LoadoutsBridge;
import com.welraro.wynncraft.character.CharacterType;
import com.welraro.wynncraft.screen.ScreenType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.IntStream;

import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_465;
import net.minecraft.class_5250;
import net.minecraft.class_9280;
import net.minecraft.class_9334;

import org.apache.commons.lang3.mutable.MutableInt;
import org.slf4j.Logger;

public class InstructorBuilder {
    private final Logger LOGGER = LogUtils.getLogger("Ability Instructor");
    /**
     * Socket slots in the aspect menu, indexed by an aspect's position in the profile. The five
     * entries match AspectProfile's limit of five.
     */
    public final List<Integer> ASPECT_SLOTS = List.of(18, 11, 4, 15, 26);
    private final AbilityTree tree;
    private final Instructor instructor;

    /**
     * getName returns the same label that the constructor sets as the instructor's description.
     */
    public enum Type implements NameLinkedEnum<Type> {
        AUTO_ASSIGN("Auto Tree & Aspects"),
        AUTO_TREE("Auto Tree"),
        AUTO_ASPECTS("Auto Aspects"),
        SCAN_TREE("Scan Ability");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return this.name;
        }
    }

    private InstructorBuilder(AbilityTree tree, int delay, int tolerance, Type type) {
        this.tree = tree;
        this.instructor = new Instructor(delay, tolerance)
                .setDescription(type.name);
        // For AUTO_ASSIGN both parts are always queued, and the screen open at build time only
        // decides which part comes first.
        switch (type) {
            case AUTO_ASSIGN -> {
                // Prioritize aspects first if we are in aspect screen
                if (Wynncraft.screen.isOpened(ScreenType.ASPECT)) {
                    buildAutoAspects(delay);
                    buildAutoTree(delay);
                } else {
                    buildAutoTree(delay);
                    buildAutoAspects(delay);
                }
            }
            case AUTO_TREE -> buildAutoTree(delay);
            case AUTO_ASPECTS -> buildAutoAspects(delay);
            case SCAN_TREE -> buildScanTree(delay);
        }
    }

    public static Instructor autoAssign(AbilityTree tree, int delay, int tolerance) {
        return new InstructorBuilder(tree, delay, tolerance, Type.AUTO_ASSIGN).instructor;
    }

    public static Instructor autoTree(AbilityTree tree, int delay, int tolerance) {
        return new InstructorBuilder(tree, delay, tolerance, Type.AUTO_TREE).instructor;
    }

    public static Instructor autoAspects(AbilityTree tree, int delay, int tolerance) {
        return new InstructorBuilder(tree, delay, tolerance, Type.AUTO_ASPECTS).instructor;
    }

    /**
     * Builds over a fresh ScannedTree for the class; buildScanTree fills it and hands it on in the
     * run's last step.
     */
    public static Instructor scanTree(CharacterType characterType, int delay, int tolerance) throws MissingApiDataException {
        return new InstructorBuilder(new ScannedTree(characterType), delay, tolerance, Type.SCAN_TREE).instructor;
    }

    private void buildResetTree(int delay) {
        // Read at build time from whatever screen is open then, not when the instructor later
        // runs.
        Manipulability manipulability = getManipulability();
        switch (manipulability) {
            case UNASSIGNED -> { }
            case MANIPULABLE -> {
                // Reset using Ability Icon
                toClassAbilityMenu(delay);
                toTopPage();
                // Right-clicks the main icon in slot 4, then waits until the add-node text shows
                // in slot 4's lore.
                instructor.addInstruction(new Instruction()
                        .addRightClickSlotAction(4)
                        .addSlotLineContainDetection(4, AbilityTree.NODE_ADD_TEXT.getString(), -1)
                );
            }
            case IMMUTABLE -> {
                // Reset manually using reset menu
                toResetTreeMenu(delay);
                // Each of the three shard slots gets a lore check, a click and then a check that
                // the slot name contains "Ability Shard", in that order.
                var shardSlots = List.of(11, 15, 40);
                for (int shardSlot : shardSlots) {
                    // Kept in a variable so the lambda can set a fail description on the
                    // instruction it belongs to.
                    var refInstruction = new Instruction();
                    instructor.addInstruction(refInstruction
                            .addCustomDetection((screen, status) -> {
                                class_1799 stack = screen.field_2797.method_7611(shardSlot).method_7677();
                                List<class_2561> lore = TextUtils.getLore(stack);
                                // An item without lore also fails the check. Lore lines are then
                                // scanned from the last line upward.
                                if (lore == null) return false;

                                // A crossed-out shard count means there are not enough shards
                                for (class_2561 line : lore.reversed()) {
                                    String str = GeneralUtils.removeColorPrefix(line.getString());
                                    if (str.contains("✖ Available Shards:")) {
                                        refInstruction.setFailDescription("Not enough Ability Shards!").setNuke(true);
                                        return false;
                                    }
                                }
                                return true;
                            })
                            .setShouldDelay(shardSlot == 11) // Only delay the first click
                    );
                    instructor.addInstruction(new Instruction()
                            .addClickSlotAction(shardSlot)
                            .setShouldDelay(false)
                    );
                    instructor.addInstruction(new Instruction()
                            .addSlotNameStringContainDetection(shardSlot,"Ability Shard")
                    );
                }
                // After all three shards are placed, clicks the slot named "Confirm Sacrifice".
                instructor.addInstruction(new Instruction()
                        .addFindNameAndClickSlot("Confirm Sacrifice")
                );
            }
        }
    }

    private enum Manipulability {
        UNASSIGNED, MANIPULABLE, IMMUTABLE
    }

    /**
     * Determines how the Ability Trees main icon (slot 4)
     * can be used to reset abilities.
     *
     * @return UNASSIGNED if the first root node is not assigned, MANIPULABLE if a slot
     * offers node removal, IMMUTABLE otherwise
     */
    private Manipulability getManipulability() {
        // If the open screen is not this container type, or no slot matches below, the result
        // falls through to IMMUTABLE.
        if (McUtils.getMinecraft().field_1755 instanceof class_465<?> screen) {
            for (class_1735 slot : screen.field_2797.field_7761) {
                if (slot.method_7681()) {
                    if (slot.field_7874 == 4) {
                        // Slot 4 is compared against the full-tree node on page "1" at (5, 1); if
                        // that node is missing, this check is skipped.
                        FullClassTree.Node node = tree.getFullTree().getNode("1", new Coordinate(5, 1));
                        if (node != null && GeneralUtils.removeColorPrefix(slot.method_7677().method_7964().getString()).contains("Unlock " + node.getName().getText().getString() + " ability")) {
                            return Manipulability.UNASSIGNED;
                        }
                    }
                    List<class_2561> lore = TextUtils.getLore(slot.method_7677());
                    if (lore == null) continue;
                    // Slots are checked in container order, so a slot earlier in the list that has
                    // the remove text returns MANIPULABLE before slot 4 is reached.
                    for (class_2561 text : lore) {
                        String line = text.getString();
                        if (line.contains(AbilityTree.NODE_REMOVE_TEXT.getString())) {
                            return Manipulability.MANIPULABLE;
                        }
                    }
                }
            }
        }
        return Manipulability.IMMUTABLE;
    }

    private void buildAutoTree(int delay) {
        // The reset is queued only when the feature's autoReset setting is on; otherwise nodes are
        // clicked on top of the current tree.
        if (AbilityScreenExtensionFeature.autoReset()) {
            buildResetTree(delay);
        }

        // Assign abilities by clicking their node slots
        toClassAbilityMenu(delay);
        toTopPage();
        int currentPage = 1;
        // Pages are walked one step at a time to each node's page. For example, going from page 1
        // to a node on page 3 gives diff 2, which queues nextPage(2) and nextPage(3); a following
        // node on page 1 gives diff -2, which queues previousPage(2) and previousPage(1).
        for (Coordinate coordinate : tree.getTreeData().getOrder()) {
            int coordinatePage = AbilityTree.pageValueFromCoordinate(coordinate);
            int diff = coordinatePage - currentPage;
            if (diff != 0) {
                for (int i = 1; i < Math.abs(diff) + 1; i++) {
                    if (diff > 0) {
                        nextPage(currentPage + i);
                    } else {
                        previousPage(currentPage - i);
                    }
                }
            }
            // Tracks the page the queued steps will have reached by this point, not the page shown
            // now.
            currentPage += diff;
            int slotId = slotIdFromCoordinates(coordinate);
            // Clicks the node's slot and waits until that slot's lore contains the remove text.
            instructor.addInstruction(new Instruction()
                    .addClickSlotAction(slotId)
                    .addSlotLineContainDetection(slotId, AbilityTree.NODE_REMOVE_TEXT.getString(), -1)
            );
        }
    }

    private void buildAutoAspects(int delay) {
        if (!(tree instanceof AspectTree aspectTree)) return;
        if (aspectTree.getAspectProfile().isEmpty()) return;

        toAspectMenu(delay);
        // Clicks the first socket (slot 18) and waits until its item name contains "Empty Aspect
        // Socket", with tolerance bypassed.
        instructor.addInstruction(new Instruction()
                .addClickSlotAction(ASPECT_SLOTS.getFirst().intValue())
                .addCustomDetection((screen, status) -> {
                    class_1735 slot = screen.field_2797.method_7611(ASPECT_SLOTS.getFirst().intValue());
                    if (slot.method_7681()) return slot.method_7677().method_7964().getString().contains("Empty Aspect Socket");
                    return false;
                })
                .setBypassTolerance(true)
        );
        
        AspectTree.AspectProfile profile = aspectTree.getAspectProfile();
        List<Aspect> aspects = profile.getAspects();
        List<Aspect> missingAspects = new ArrayList<>();
        // For each aspect, in profile order, three instructions are queued: page through the list
        // to find it, click it, then check the matching socket.
        for (int i = 0; i < aspects.size(); i++) {
            toTopPage();
            Aspect aspect = aspects.get(i);
            // The paging step sets this to the found slot, or to -2 when findAspect meets an item
            // missing from the aspect data. The click and check steps read it later.
            MutableInt clickSlot = new MutableInt();
            // Page through the aspect list until the aspect is found
            AtomicReference<String> lastPageFirstName = new AtomicReference<>("");
            instructor.addInstruction(new Instruction()
                    .addCustomDetection((screen, status) -> {
                        class_1703 handler = screen.field_2797;
                        boolean differentPage = false;
                        // Check if the list changed
                        if (handler.method_40442(36)) {
                            class_1735 slot = handler.method_7611(36);
                            if (slot.method_7681()) {
                                String name = slot.method_7677().method_7964().getString();
                                if (!lastPageFirstName.get().equals(name)) {
                                    differentPage = true;
                                }
                                lastPageFirstName.set(name);
                            }
                        }
                        // True only while the aspect is not found on the list (-1 or -2) and slot
                        // 36 shows a different first name than at the last check, so an unchanged
                        // first entry ends the paging.
                        return findAspect(screen, profile, aspect) < 0 && differentPage;
                    })
                    .addClickSlotAction(59)
                    .addCustomDetection((screen, status) -> {
                        // Set slot of found aspect
                        int aspectSlotIndex = findAspect(screen, profile, aspect);
                        // Any result other than -1 is stored, so -2 also passes here and is
                        // handled by the next two steps.
                        if (aspectSlotIndex != -1) {
                            clickSlot.setValue(aspectSlotIndex);
                            return true;
                        }
                        return false;
                    })
            );
            // Click aspect
            instructor.addInstruction(new Instruction()
                    .addCustomDetection((screen, status) -> {
                        // A negative slot adds the aspect to missingAspects and returns false.
                        if (clickSlot.intValue() >= 0) return true;
                        missingAspects.add(aspect);
                        return false;
                    })
                    .addClickSlotAction(clickSlot)
                    .setShouldDelay(false)
            );
            // Verify slot after clicking aspect
            final int aspectSlot = i;
            // The aspect at profile position i must appear by name in socket ASPECT_SLOTS.get(i),
            // unless findAspect gave -2.
            instructor.addInstruction(new Instruction()
                    .addCustomDetection((screen, status) -> clickSlot.intValue() == -2
                            || screen.field_2797
                                    .method_7611(ASPECT_SLOTS.get(aspectSlot).intValue())
                                    .method_7677().method_7964().getString()
                                    .equals(aspect.getName())
                    )
            );
        }
        // Runs after all aspects and reports every missing one in a single error. Each name before
        // the last two gets ", " and the second-to-last gets " and ", so three names read "A, B
        // and C", two read "A and B" and one reads "A".
        instructor.addInstruction(new Instruction().addCustomAction((sc, st) -> {
            if (!missingAspects.isEmpty()) {
                McUtils.sendError(
                        class_2561.method_43470("§cYou do not own these aspects: \n")
                                .method_10852(IntStream.range(0, missingAspects.size())
                                        .mapToObj(i -> {
                                            class_5250 text = class_2561.method_43473().method_10852(missingAspects.get(i).getDisplayName());
                                            if (i < missingAspects.size() - 2) {
                                                text.method_10852(class_2561.method_30163("§7, "));
                                            } else if (i == missingAspects.size() - 2) {
                                                text.method_10852(class_2561.method_30163("§7 and "));
                                            }
                                            return text;
                                        })
                                        .reduce(class_2561.method_43473(), class_5250::method_10852))
                );
            }
        }).setShouldDelay(false));
    }
    
    /**
     * Scans list slots 36 to 53 in order. It returns the slot whose item name equals the aspect's
     * name, -2 at the first named item that is not in the aspect data, or -1 if neither occurs.
     * Because the scan stops at the first hit, an unknown item placed before the target yields -2.
     */
    private int findAspect(class_465<?> screen, AspectTree.AspectProfile profile, Aspect aspect) {
        for (int s = 36; s < 54; s++) {
            if (!screen.field_2797.method_40442(s)) continue;
            class_1735 slot = screen.field_2797.method_7611(s);
            if (slot.method_7681()) {
                if (slot.method_7677().method_7964().getString().equals(aspect.getName())) {
                    return s;
                } else if (!profile.dataContains(slot.method_7677().method_7964().getString())) {
                    return -2;
                }
            }
        }
        return -1;
    }

    private void buildScanTree(int delay) {
        // The assert runs only when assertions are enabled; the cast relies on scanTree being the
        // only way to reach SCAN_TREE.
        assert tree instanceof ScannedTree;
        ScannedTree tree = (ScannedTree) this.tree;

        // If the run fails, the scanned tree is removed from the recent loadouts.
        instructor.ifFail(status -> AbilityLoadouts.removeFromRecents(tree));

        // Navigate ability tree and scan pages for active nodes
        toClassAbilityMenu(delay);
        toTopPage();
        List<Coordinate> coordinates = new ArrayList<>();
        // Pages 1 to 9 are scanned; page 1 is reached by toTopPage and each later page by one
        // nextPage.
        for (int i = 1; i <= 9; i++) {
            if (i != 1) {
                nextPage(i);
            }
            // Copied into an effectively final local so the lambda can use it.
            int page = i;
            instructor.addInstruction(new Instruction()
                    .addCustomAction((screen, status) -> {
                        // Check every slot for active nodes
                        for (class_1735 slot : screen.field_2797.field_7761) {
                            if (!slot.method_7681()) continue;
                            class_1799 stack = slot.method_7677();
                            class_9280 component = stack.method_58694(class_9334.field_49637);
                            if (component == null) continue;
                            List<Float> floats = component.comp_3354();
                            // Only items whose component holds exactly one float are checked, and
                            // that float is tested against the full-tree node at the page-relative
                            // coordinate.
                            if (floats.size() == 1) {
                                Coordinate coordinate = coordinateFromSlot(slot.field_7874);
                                FullClassTree.Node info = tree.getFullTree().getNode(page + "", coordinate);
                                if (info != null && info.isActiveFloat(floats.getFirst())) {
                                    // Stores an absolute coordinate, the page-relative y plus
                                    // (page - 1) * PAGE_ROWS, so row 1 on page 2 becomes PAGE_ROWS
                                    // + 1.
                                    coordinates.add(new Coordinate(coordinate.x(), coordinate.y() + ((page - 1) * AbilityTreeConstants.PAGE_ROWS)));
                                }
                            }
                        }
                        // Populate tree once page 7 has been scanned
                        if (page == 7) {
                            // Builds from the coordinates gathered on pages 1 to 7 at this point.
                            tree.getTreeData().buildAbilityTree(coordinates, true);
                        }
                    })
                    .setShouldDelay(false)
            );
        }

        toAspectMenu(delay);
        instructor.addInstruction(new Instruction()
                .addCustomAction((screen, status) -> {
                    // Each socket's item name goes through AspectProfile.add(String), which skips
                    // names missing from the aspect data as well as anything that add rejects.
                    for (int i : ASPECT_SLOTS) {
                        class_1735 slot = screen.field_2797.field_7761.get(i);
                        if (!slot.method_7681()) continue;
                        class_1799 stack = slot.method_7677();
                        String name = stack.method_7964().getString();
                        if (!name.contains("Locked Aspect Socket")) {
                            tree.getAspectProfile().add(name);
                        }
                    }
                })
                .setShouldDelay(false)
        );

        // Passes the tree on through the client's execute call, as the last queued step after the
        // aspects are read.
        instructor.addInstruction(new Instruction()
                .addCustomAction((scn, st) -> McUtils.getMinecraft().execute(() -> LoadoutsBridge.setCurrentTree(tree)))
        );
    }

    // Helper methods for navigating ability tree

    /**
     * Transform tree coordinates to slot id in the ability tree menu. <br>
     */
    private int slotIdFromCoordinates(Coordinate coordinate) {
        // Maps an absolute coordinate to a slot on its page: slot = PAGE_COLUMNS * ((y - 1) %
        // PAGE_ROWS) + (x - 1). Coordinate (1, 1) gives slot 0, and so does (1, PAGE_ROWS + 1) on
        // the next page.
        int x = coordinate.x() - 1;
        int y = (coordinate.y() - 1) % AbilityTreeConstants.PAGE_ROWS;
        return AbilityTreeConstants.PAGE_COLUMNS * y + x;
    }

    /**
     * Inverse for a page-relative slot: slot 0 gives (1, 1). The page offset is not known here, so
     * the caller adds it.
     */
    private Coordinate coordinateFromSlot(int slotId) {
        return new Coordinate((slotId % AbilityTreeConstants.PAGE_COLUMNS) + 1, Math.floorDiv(slotId, AbilityTreeConstants.PAGE_COLUMNS) + 1);
    }

    /**
     * Clicks slot 84 behind a check that the ability tree title is not already shown, then waits
     * and checks the title. The wait is 1000 minus delay, with a floor of 1: delay 300 gives 700,
     * and delay 1500 gives 1.
     */
    private void toClassAbilityMenu(int delay) {
        // Go to class ability screen
        instructor.addInstruction(new Instruction()
                .addCustomDetection(((screen, status) -> !screen.method_25440().getString().equals(ScreenType.ABILITY_TREE.getTitle())))
                .addClickSlotAction(84) // hardcoded
                .addDelay(Math.max(1000 - delay, 1))
                .addTitleDetection(ScreenType.ABILITY_TREE.getTitle(), false)
        );
    }

    /**
     * Same pattern as toClassAbilityMenu, using slot 85 and the reset screen title.
     */
    private void toResetTreeMenu(int delay) {
        // Go to reset screen
        instructor.addInstruction(new Instruction()
                .addCustomDetection(((screen, status) -> !screen.method_25440().getString().equals(ScreenType.ABILITY_RESET.getTitle())))
                .addClickSlotAction(85) // hardcoded
                .addDelay(Math.max(1000 - delay, 1))
                .addTitleDetection(ScreenType.ABILITY_RESET.getTitle(), false)
        );
    }

    /**
     * Same pattern as toClassAbilityMenu, using slot 86 and the aspect screen title.
     */
    private void toAspectMenu(int delay) {
        // Go to aspect screen
        instructor.addInstruction(new Instruction()
                .addCustomDetection(((screen, status) -> !screen.method_25440().getString().equals(ScreenType.ASPECT.getTitle())))
                .addClickSlotAction(86) // hardcoded
                .addDelay(Math.max(1000 - delay, 1))
                .addTitleDetection(ScreenType.ASPECT.getTitle(), false)
        );
    }

    private void toTopPage() {
        // Clicks slot 57 and passes once slot 57 holds no item, with tolerance bypassed.
        instructor.addInstruction(new Instruction()
                .addClickSlotAction(57) // hardcoded
                .addCustomDetection(((screen, status) -> !screen.field_2797.method_7611(57).method_7681()))
                .setBypassTolerance(true)
        );
    }

    // Navigate one page back or forward and detect the target page
    private void previousPage(int targetPage) {
        // Slot 57 steps back and slot 59 steps forward; the click has no delay and is followed by
        // a check for the target page.
        instructor.addInstruction(new Instruction()
                .addClickSlotAction(57) // hardcoded
                .setShouldDelay(false)
        );
        addPageDetection(targetPage);
    }

    private void nextPage(int targetPage) {
        instructor.addInstruction(new Instruction()
                .addClickSlotAction(59) // hardcoded
                .setShouldDelay(false)
        );
        addPageDetection(targetPage);
    }

    private void addPageDetection(int targetPage) {
        Instruction instruction = new Instruction();
        appendPageDetection(instruction, targetPage);
        instructor.addInstruction(instruction);
    }

    private void appendPageDetection(Instruction instruction, int targetPage) {
        // Looks up the target page's nodes by its number as a string, using an empty map when the
        // page is absent.
        Collection<FullClassTree.Node> nodes = tree.getFullTree().getPages().getOrDefault(targetPage + "", new HashMap<>()).values();
        if (nodes.isEmpty()) {
            LOGGER.warn("Ability instruction builder: Skipping page detection because page {} has no full node", targetPage);
            // addPageDetection still queues the instruction, only without a page check.
            return;
        }
        // The first node serves as the page marker: its slot, computed from its coordinate, must
        // show a name containing the node's trimmed name.
        FullClassTree.Node fullNode = nodes.stream().toList().getFirst();
        instruction.addSlotNameStringContainDetection(slotIdFromCoordinates(fullNode.getCoordinates()), fullNode.getName().getText().getString().trim());
    }
}
