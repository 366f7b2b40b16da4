/*
 * Shows every aspect of a character type as a seven-column grid along the bottom of the widget,
 * with the equipped ones from the loadout's AspectProfile in five arch-shaped slots above. Grid
 * and slot buttons are all AspectWidget instances that share that profile and the child list
 * aspectWidgets. When modifiable, a plain click equips or unequips through the profile. Every
 * button then recomputes its tooltip and tint, and updateDisplays rebuilds the slot buttons. A
 * shift-click only cycles the tier shown in that one button's tooltip.
 */
package com.welraro.wynncraft.abilitytree.tree.screen;

import com.welraro.constant.Constants;
import com.welraro.feature.tree.BuildLoadoutConfiguration;
import com.welraro.screen.widget.AbstractContainerWidget;
import com.welraro.screen.widget.CustomButtonWidget;
import com.welraro.util.general.McUtils;
import com.welraro.util.navigation.Coordinate;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WiderTooltip;
import com.welraro.wynncraft.abilitytree.aspect.Aspect;
import com.welraro.wynncraft.abilitytree.aspect.AspectDatabase;
import com.welraro.wynncraft.abilitytree.tree.trees.AspectTree;
import com.welraro.wynncraft.item.map.components.WynnRarity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_1144;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_364;
import net.minecraft.class_437;

public class AspectsWidget extends AbstractContainerWidget {

    private final AspectTree.AspectProfile profile;
    private final boolean modifiable;
    private final int listHeight;
    private final int itemSide;
    /**
     * Every child: the grid buttons followed by the current slot buttons.
     */
    private final List<AspectWidget> aspectWidgets = new ArrayList<>();
    /**
     * Slot buttons, kept apart so updateDisplays can take them out of aspectWidgets.
     */
    private final List<AspectWidget> displays = new ArrayList<>();
    /**
     * The five slot positions, index 0 leftmost.
     */
    private final List<Coordinate> displaySlots = new ArrayList<>();

    public AspectsWidget(AspectTree loadout, class_437 parent, class_310 client, int x, int y, int width, int height, boolean modifiable) {
        super(parent, client, x, y, width, height, class_2561.method_43473());
        this.profile = loadout.getAspectProfile();
        this.modifiable = modifiable;
        AspectDatabase aspects = AspectDatabase.of(loadout.getCharacterType());
        // Seven cells per row, with 8 px reserved and a 1 px gap per cell; e.g. width 200 gives
        // (192 / 7) - 1 = 26, a 27 px pitch.
        this.itemSide = (width - 8) / 7 - 1;
        // Rows times pitch plus 3; e.g. 20 aspects need 3 rows, so 27 × 3 + 3 = 84.
        this.listHeight = (itemSide + 1) * Math.ceilDiv(aspects.size(), 7) + 3;
        // Centres the seven cells, 189 px at width 200, starting 5 px in.
        int startX = x + (width - ((itemSide + 1) * 7)) / 2;
        int startY = y + height - listHeight + 2;
        int c = 0;
        for (Aspect aspect : aspects.getAspects()) {
            AspectWidget widget = new AspectWidget(aspect, itemSide, itemSide, false);
            // Index c goes to column c % 7, row c / 7; e.g. c = 9 lands at startX + 54, startY +
            // 27 with a 27 px pitch.
            widget.method_48229(startX + (c % 7) * (itemSide + 1), startY + Math.floorDiv(c, 7) * (itemSide + 1));
            aspectWidgets.add(widget);
            c++;
        }

        // The arch block is centred in the space above the grid; with itemSide 26, spaceY is 15
        // and the block is 56 high.
        int spaceY = (int) (itemSide * 0.6);
        int boxHeight = itemSide + spaceY * 2;
        int topY = y + (height - listHeight - boxHeight) / 2;

        // With itemSide 26, spaceX is 9, and the five slots span 166 px, starting 17 px in from x
        // in a 200 px widget.
        int spaceX = (int) (itemSide * 0.35);
        int boxWidth = itemSide * 5 + spaceX * 4;
        int leftX = x + (width - boxWidth) / 2;

        // Five equipped-aspect slots laid out as an arch
        displaySlots.add(new Coordinate(leftX, topY + spaceY * 2));
        // The outer slots sit two spaceY steps below topY, the inner pair one step, and the centre
        // slot at topY.
        displaySlots.add(new Coordinate(leftX + (spaceX + itemSide), topY + spaceY));
        displaySlots.add(new Coordinate(leftX + (spaceX + itemSide) * 2, topY));
        displaySlots.add(new Coordinate(leftX + (spaceX + itemSide) * 3, topY + spaceY));
        displaySlots.add(new Coordinate(leftX + (spaceX + itemSide) * 4, topY + spaceY * 2));

        updateDisplays();
    }

    @Override
    public List<? extends class_364> method_25396() {
        return aspectWidgets;
    }

    /**
     * Drops the previous slot buttons from the children, builds a display button for each equipped
     * aspect in profile order at the matching slot, and appends them. It assumes the profile holds
     * at most five aspects, one per slot. The new buttons run updateState in their constructor, so
     * they reflect the profile as it is now.
     */
    public void updateDisplays() {
        aspectWidgets.removeAll(displays);
        displays.clear();
        List<Aspect> aspects = profile.getAspects();
        for (int i = 0; i < aspects.size(); i++) {
            Aspect aspect = aspects.get(i);
            AspectWidget widget = new AspectWidget(aspect, itemSide, itemSide, true);

            Coordinate c = displaySlots.get(i);

            widget.method_48229(c.x(), c.y());
            displays.add(widget);
        }
        aspectWidgets.addAll(displays);
    }

    // **********************************************************
    //
    // RENDERING
    //
    // **********************************************************

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float tickDelta) {
        // Order matters: background first, empty-slot shades next and children last, so the
        // buttons draw over both.
        renderBackground(context);
        renderDisplayShades(context);
        super.method_48579(context, mouseX, mouseY, tickDelta);
    }

    /**
     * Stretches BACKGROUND over the whole widget and darkens the bottom listHeight strip behind
     * the grid with translucent black. It then calls method_73198 once for the area above the grid
     * and once for the grid strip.
     */
    private void renderBackground(class_332 context) {
        context.method_25290(class_10799.field_56883, BuildLoadoutWidget.BACKGROUND,
                method_46426(), method_46427(), 0, 0, method_25368(), method_25364(), method_25368(), method_25364());
        context.method_25294(method_46426(), method_46427() + method_25364() - listHeight, method_46426() + method_25368(), method_46427() + method_25364(), 0x35000000);
        context.method_73198(
                method_46426(), method_46427(),
                method_25368(), method_25364() - listHeight,
                -2147483648);
        context.method_73198(
                method_46426(), method_46427() + method_25364() - listHeight,
                method_25368(), listHeight,
                -2147483648);
    }

    private void renderDisplayShades(class_332 context) {
        // Shades slots from index 4 down to profile.size(); e.g. two equipped aspects shade slots
        // 4, 3 and 2, while five shade none.
        for (int i = 4; i > (profile.size() - 1); i--) {
            Coordinate c = displaySlots.get(i);
            context.method_25291(class_10799.field_56883, Constants.Texture.CIRCLE_SHADE,
                    c.x(), c.y(), 0, 0, itemSide, itemSide, itemSide, itemSide, 0x80111111);
        }
    }

    // **********************************************************
    //
    // ASPECT WIDGET
    //
    // **********************************************************

    public class AspectWidget extends CustomButtonWidget {

        /**
         * The same profile object as the enclosing widget, so a change made through one button is
         * seen by all.
         */
        private final AspectTree.AspectProfile profile;
        private final Aspect aspect;
        /**
         * The tier shown in the tooltip; it starts at THREE, or FOUR for legendary aspects.
         */
        private Aspect.Tier tier = Aspect.Tier.THREE;
        private final boolean display;

        public AspectWidget(Aspect aspect, int width, int height, boolean display) {
            super(aspect.getTexture(), width, height, (button) -> {});
            this.profile = AspectsWidget.this.profile;
            this.aspect = aspect;
            this.display = display;

            if (aspect.getRarity().equals(WynnRarity.LEGENDARY)) {
                tier = Aspect.Tier.FOUR;
            }
            updateState();
        }

        /**
         * Draws a rarity-tinted circle under the icon. Only slot buttons, and only with the config
         * option on, get a label 12 px above, centred on the button and clamped inside the
         * container with a 2 px margin. E.g. container x 100, width 200, label 60 wide, button at
         * x 90, width 26: centring gives 73, which is clamped up to 102.
         */
        @Override
        public void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
            // Shadow
            context.method_25291(class_10799.field_56883, Constants.Texture.CIRCLE_SHADE,
                    method_46426(), method_46427(), 0, 0, method_25368(), method_25364(), method_25368(), method_25364(),
                    ColorUtils.addAlpha(aspect.getRarity().getColor(), 0x60));
            super.method_75752(context, mouseX, mouseY, delta);
            if (display && BuildLoadoutConfiguration.aspectText()) {
                class_327 textRenderer = McUtils.getTextRenderer();
                class_2561 text = getShortText();
                int textWidth = textRenderer.method_27525(text);
                int startX = method_46426() + (method_25368() - textWidth) / 2;
                //keeps texts in the widget
                startX = Math.max(AspectsWidget.this.method_46426() + 2, Math.min((AspectsWidget.this.method_46426() + AspectsWidget.this.method_25368()) - textWidth - 2, startX));
                int startY = method_46427() - 12;
                context.method_51439(textRenderer, text, startX, startY, -1, true);
            }
        }

        /**
         * Mythic names are cut at the first apostrophe, and others lose their "Aspect of ..."
         * prefix. The longer prefixes are replaced first; removing "Aspect of " before "Aspect of
         * the " would leave "the " in front.
         */
        private class_2561 getShortText() {
            String text;
            if (aspect.getRarity().equals(WynnRarity.MYTHIC)) {
                text = aspect.getDisplayName().getString().split("'")[0];
            } else {
                text = aspect.getDisplayName().getString()
                        .replace("Aspect of the ", "")
                        .replace("Aspect of an ", "")
                        .replace("Aspect of a ", "")
                        .replace("Aspect of ", "");
            }

            // If too long, do some aggressive abbrevation
            if (McUtils.getTextRenderer().method_1727(text) > method_25368() * 1.6) {
                text = TextUtils.abbreviate(text);
            }

            return class_2561.method_43470(text).method_54663(aspect.getRarity().getColor());
        }

        /**
         * Appends a blank line, the shift-click hint and, when modifiable, one status line to the
         * aspect's display for the current tier. The status is unequip if active; otherwise it is,
         * checked in order, a mythic conflict, an equip hint or a full-profile notice.
         */
        private void updateTooltip() {
            TextBlock block = new TextBlock()
                    .addLine()
                    .addLine(class_2561.method_43473()
                            .method_10852(Constants.SHIFT_LEFT_CLICK)
                            .method_27693(" §eChange tier"));
            if (modifiable) {
                if (!profile.isActive(aspect)) {
                    if (aspect.getRarity().equals(WynnRarity.MYTHIC) && profile.hasActiveMythic()) {
                        block.addLine(class_2561.method_30163("§cYou have equipped a mythic aspect already"));
                    } else if (!profile.isFull()) {
                        block.addLine(class_2561.method_43473()
                                .method_10852(Constants.LEFT_CLICK)
                                .method_27693(" §aClick to equip"));
                    } else {
                        block.addLine(class_2561.method_30163("§cNo empty slots available"));
                    }
                } else {
                    block.addLine(class_2561.method_43473()
                            .method_10852(Constants.LEFT_CLICK)
                            .method_27693(" §cClick to unequip"));
                }
            }
            method_47400(WiderTooltip.of(aspect.getDisplay(tier).appendBlock(block).toText(), 1000));
        }

        /**
         * Only this button's tooltip changes; the profile and the other buttons are untouched.
         */
        private void nextTier() {
            tier = tier.nextTier(aspect);
            updateTooltip();
        }

        /**
         * Full brightness for addable aspects, slot buttons and read-only widgets. Equipped grid
         * buttons are the dimmest, and grid buttons that are neither addable nor active sit
         * between.
         */
        private void updateColor() {
            if (profile.isAddable(aspect) || display || !modifiable) {
                this.color = 0xFFFFFFFF;
            } else if (profile.isActive(aspect)) {
                this.color = 0xFF333333;
            } else {
                this.color = 0xFF666666;
            }
        }

        public void updateState() {
            updateTooltip();
            updateColor();
        }

        /**
         * Left empty so clicks are silent by default; the shift branch calls the parent's sound
         * method directly, so only tier changes make that sound.
         */
        @Override
        public void method_25354(class_1144 soundManager) {}

        /**
         * After an equip or unequip attempt, every child refreshes and the slot buttons are
         * rebuilt, even if neither branch acted.
         */
        @Override
        public void method_25348(class_11909 click, boolean doubleClick) {
            if (McUtils.hasShiftDown()) {
                super.method_25354(class_310.method_1551().method_1483());
                nextTier();
            } else if (modifiable) {
                if (profile.isAddable(aspect)) {
                    add();
                } else if (profile.isRemovable(aspect)) {
                    remove();
                }
                // forEach finishes before updateDisplays changes the list, so the list is not
                // modified during iteration.
                aspectWidgets.forEach(AspectWidget::updateState);
                updateDisplays();
            }
        }

        private void add() {
            // isFull is checked again here, so add never grows a full profile.
            if (!profile.isFull()) {
                profile.add(aspect);
                playAddSound();
            }
        }

        private void remove() {
            // remove acts only on an aspect the profile reports as equipped.
            if (profile.isActive(aspect)) {
                profile.remove(aspect);
                playRemoveSound();
            }
        }

        private void playAddSound() {
            McUtils.playSound(class_3417.field_15029, 1f, 1f);
        }

        private void playRemoveSound() {
            // Two sounds at different pitches play together for removal.
            McUtils.playSound(class_3417.field_14882, 1f, 1.8f);
            McUtils.playSound(class_3417.field_14612, 1f, 0.5f);
        }
    }
}
