/*
 * Builds a leaderboard browser screen with a list of leaderboard types on the left and, on the
 * right, a panel showing the chosen board. Clicking a type calls the panel's select, which resets
 * the panel, loads data from VisionLeaderboardCache off the client thread, then builds the ranked
 * list back on the client thread. The chosen type sits in a static field, so it survives closing
 * and reopening the screen. Hovering a row makes it the panel's remembered entry, which drives the
 * large skin preview beside the list and the user info block, drawn beside the list or as a
 * tooltip.
 */
package com.welraro.screen.leaderboard;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.screen.BaseScreen;
import com.welraro.screen.widget.AbstractContainerWidget;
import com.welraro.screen.widget.Describable;
import com.welraro.screen.widget.entrylist.EntryBuilder;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.screen.widget.entrylist.ParentEntryList;
import com.welraro.service.vision.api.leaderboard.VisionLeaderboardCache;
import com.welraro.service.vision.api.leaderboard.VisionLeaderboardData;
import com.welraro.service.vision.api.leaderboard.VisionLeaderboardEntry;
import com.welraro.util.player.PlayerUtils;
import com.welraro.util.text.ColorUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.util.text.render.HybridTextLine;
import com.welraro.util.text.render.TextureNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.class_10799;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;
import net.minecraft.class_5250;
import net.minecraft.class_5599;
import net.minecraft.class_5602;
import net.minecraft.class_591;
import net.minecraft.class_6382;
import net.minecraft.class_7532;
import net.minecraft.class_7842;
import net.minecraft.class_7920;
import net.minecraft.class_8685;
import net.minecraft.class_8765;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3x2fStack;

public class VisionLeaderboardScreen extends BaseScreen {
    /**
     * Static, so a screen opened without a type reopens on whatever was chosen last; it stays null
     * until a type is first chosen.
     */
    @Nullable private static LeaderboardType selectedLb;

    private LeaderboardWidget leaderboard;
    /**
     * Two models are built once per screen and shared by every row; the first-place row picks one
     * per skin, using slimModel when the skin's model kind equals class_7920.field_41122.
     */
    final class_591 wideModel;
    final class_591 slimModel;

    public VisionLeaderboardScreen() {
        this(null);
    }

    public VisionLeaderboardScreen(@Nullable LeaderboardType lb) {
        // A null argument leaves the earlier choice in place instead of clearing it.
        if (lb != null) selectedLb = lb;
        class_5599 ems = this.field_22787.method_31974();
        this.wideModel = new class_591(ems.method_32072(class_5602.field_27577), false);
        this.slimModel = new class_591(ems.method_32072(class_5602.field_27581), true);
        this.customTitle = HybridTextLine.newLine()
                .addTexture(Constants.Texture.WELRARO)
                .addSpace()
                .addText("Welraro Leaderboards");
    }

    @Override
    protected void method_25426() {
        this.addReturnButton();
        this.addVersionMarker();

        // Both columns start at y 25 and stop 35 pixels above the bottom; with a 300-pixel-high
        // screen the height is 300 - 25 - 35 = 240.
        int startY = 25;
        int height = this.field_22790 - startY - 35;
        // The type list occupies x 5 to 125, and the panel starts at x 135 and is 140 pixels
        // narrower than the screen, leaving the gap where render draws its divider at x 130.
        this.method_37063(new SelectionList(this.field_22787, 120, height, 5, startY, 25));
        this.leaderboard = this.method_37063(new LeaderboardWidget(this, this.field_22787, 135, startY, this.field_22789 - 140, height));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The translucent backdrop and the lines are drawn before super so the widgets appear on
        // top of them.
        context.method_25294(0, 20, this.field_22789, this.field_22790 - 30, 0x90000000);

        int lineColor = 0xFFCCCCCC;
        context.method_51738(0, this.field_22789, 20, lineColor);
        // Vertical divider between the type list and the panel.
        context.method_51742(130, 20, this.field_22790 - 30, lineColor);
        context.method_51738(0, this.field_22789, this.field_22790 - 30, lineColor);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    private class SelectionList extends ParentEntryList<SelectionList.Entry> {
        private SelectionList(class_310 client, int width, int height, int x, int y, int itemHeight) {
            super(client, width, height, x, y, itemHeight);
            // One row per enum constant, in declaration order; the row equal to the remembered
            // type starts out selected.
            for (LeaderboardType lb : LeaderboardType.values()) {
                Entry e = new Entry(lb, lb.getTitle().get());
                this.method_25321(e);
                if (lb.equals(selectedLb)) {
                    this.method_25313(e);
                }
            }
        }
        
        /**
         * Both hooks are overridden with empty bodies, so they draw nothing.
         */
        protected void method_57715(class_332 guiGraphics) {}

        protected void method_57713(class_332 guiGraphics) {}

        private class Entry extends ParentEntryList.ParentEntry<Entry> {
            private final LeaderboardType lb;

            private Entry(LeaderboardType lb, class_2561 title) {
                // The row has no child widgets; its only content is the title exposed through the
                // describable.
                super(new EntryBuilder() {
                    @Override public List<EntryChild> buildWidgets() {
                        return List.of();
                    }

                    @Override public Describable getDescribable() {
                        return () -> title;
                    }
                });
                this.lb = lb;
            }

            @Override
            protected void onClick(class_11909 mouseButtonEvent) {
                // Uses the panel stored by the screen's init, so clicks reach whichever panel the
                // screen currently holds.
                VisionLeaderboardScreen.this.leaderboard.select(this.lb);
            }

            @Override
            protected boolean highlightOnHover() {
                return true;
            }
        }
    }
    
    private class LeaderboardWidget extends AbstractContainerWidget {
        public static final int ENTRY_WIDTH = 260;
        /**
         * Backs method_25396; it holds the placeholder or status text, the loaded list and the
         * skin preview, and select empties it.
         */
        private final List<class_364> children = new ArrayList<>();

        private HybridTextLine title = HybridTextLine.newLine();
        
        /**
         * Both are volatile because select writes them from the client thread while the fetch
         * stage runs on another thread.
         */
        private volatile CompletableFuture<?> leaderboardFuture;
        private volatile LeaderboardList leaderboard;

        private static final int SKIN_WIDTH = 85;
        private static final int SKIN_HEIGHT = 120;
        private final boolean allowFullSkinRender;
        private static final int MAX_INFO_WIDTH = 140;
        private final boolean rightSideInfo;
        /**
         * Remembered across frames: moving off a row keeps the last entry, so its skin and side
         * info stay on screen.
         */
        @Nullable private LeaderboardEntry lastHoveredEntry;
        @Nullable private Supplier<class_8685> lastSkin;
        @Nullable private class_8765 skinWidget;

        public LeaderboardWidget(class_437 parent, class_310 client, int x, int y, int width, int height) {
            super(parent, client, x, y, width, height, class_2561.method_43473());

            LeaderboardType lb = selectedLb;
            if (lb == null) {
                class_7842 empty = new class_7842(class_2561.method_43470("Select a leaderboard"), client.field_1772);
                empty.method_55445(width - 10, 10);
                empty.method_48229((x + width) / 2, (y + height) / 2);
                this.children.add(empty);
            } else this.select(lb);

            // Width of each side margin next to the 260-pixel rows; a 500-wide panel gives 120,
            // enough for the full skin (needs 95 and a height over 130) but not for side info
            // (needs 150).
            int space = (width - ENTRY_WIDTH) / 2;
            this.allowFullSkinRender = space >= 95 && height > 130;
            this.rightSideInfo = space >= 150;
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            super.method_48579(context, mouseX, mouseY, delta);

            LeaderboardList leaderboard = this.leaderboard;
            boolean isHoveringEntry = false;
            if (leaderboard != null) {
                // Only the entry widget itself counts as a hit, not the wider row around it; when
                // nothing is hit the remembered entry is kept and isHoveringEntry stays false.
                Optional<LeaderboardEntry> opt = leaderboard.getEntryAt(mouseX, mouseY);
                if (opt.isPresent()) {
                    this.lastHoveredEntry = opt.get();
                    isHoveringEntry = true;
                }
            }

            // Runs every frame, but updatePlayerSkinWidget returns early unless the hovered skin
            // supplier changed.
            if (this.allowFullSkinRender) this.updatePlayerSkinWidget();
            this.renderInfo(context, mouseX, mouseY, isHoveringEntry);

            HybridTextLine title = this.title;
            if (title != null) {
                class_327 font = VisionLeaderboardScreen.this.field_22787.field_1772;
                float scale = 1.75f;
                context.method_51448().pushMatrix();
                // Coordinates are divided by the scale so they land on real pixels after scaling;
                // a panel at x 135 and 360 wide centres between 77 and 282 scaled, that is 135 to
                // 493 on screen.
                context.method_51448().scale(scale);
                title.renderCenter(context, font,
                        (int) (this.method_46426() / scale),
                        (int) ((this.method_46426() + this.method_25368()) / scale),
                        (int) ((this.method_46427() + 5) / scale), -1);
                context.method_51448().popMatrix();
            }
        }

        private void updatePlayerSkinWidget() {
            LeaderboardEntry e = this.lastHoveredEntry;
            if (e == null) return;
            Supplier<class_8685> skinGetter = e.skinGetter;
            // A row whose skin fetch has not finished has a null supplier; the widget is built on
            // a later frame once the fetch sets it.
            if (skinGetter == null || skinGetter.equals(this.lastSkin)) return;
            this.lastSkin = skinGetter;
            if (this.skinWidget != null) this.children.remove(this.skinWidget);
            this.skinWidget = new class_8765(SKIN_WIDTH, SKIN_HEIGHT, VisionLeaderboardScreen.this.field_22787.method_31974(), skinGetter);
            // Centres the 85x120 preview in the left margin: (width - 260) / 4 is the margin's
            // midpoint and 42 is about half the preview width, so a 500-wide panel puts it at x +
            // 60 - 42 = x + 18.
            this.skinWidget.method_48229(this.method_46426() + (this.method_25368() - ENTRY_WIDTH) / 4 - 42, this.method_46427() + (this.method_25364() - SKIN_HEIGHT) / 2);
            // Placed at the front of the child list, ahead of the text and list widgets added by
            // select.
            this.children.addFirst(skinWidget);
        }

        private void renderInfo(class_332 context, int mouseX, int mouseY, boolean hovering) {
            LeaderboardEntry e = this.lastHoveredEntry;
            if (e == null) return;
            TextBlock info = e.infoBlock;
            class_327 font = VisionLeaderboardScreen.this.method_64506();
            // Side placement needs both a wide enough margin and an info block no wider than 140;
            // otherwise the block is shown only as a tooltip, and only while a row is actually
            // under the mouse.
            if (this.rightSideInfo && e.infoWidth <= MAX_INFO_WIDTH) {
                // Centres the block in the right margin; with width 600 the margin midpoint is x +
                // 600 - 85 = x + 515, and the block starts half its width to the left of that.
                int startX = this.method_46426() +  (this.method_25368() - (this.method_25368() - ENTRY_WIDTH) / 4) - e.infoWidth / 2;
                int startY = this.method_46427() + (this.method_25364() - e.infoHeight) / 2;
                info.render(context, startX, startY);
            } else if (hovering) {
                context.method_64038(font, info.getList(), Optional.empty(), mouseX, mouseY);
            }
        }

        private void select(@NotNull LeaderboardType lb) {
            // Cancelling the previous dependent stage keeps its callback from running if it has
            // not fired yet, so a slower earlier request should not overwrite the new board.
            if (this.leaderboardFuture != null) this.leaderboardFuture.cancel(true);
            this.leaderboard = null;
            this.lastHoveredEntry = null;
            this.lastSkin = null;
            this.skinWidget = null;
            // Clears the placeholder, any old list, status text and skin preview; the skin fields
            // were reset above so a new preview is built for the new board.
            this.children.clear();

            selectedLb = lb;
            TextureNode icon = TextureNode.of(lb.getIcon(), 12, 12);
            this.title = HybridTextLine.newLine().addNode(icon).addSpace().addText(lb.getTitle().get());

            class_7842 loading = this.addCenterString(class_2561.method_43470("Loading..."));
            // The cache lookup runs on a common-pool thread; the result is handed to the client's
            // execute so the child list is only changed on the thread that renders it.
            this.leaderboardFuture = CompletableFuture.supplyAsync(() -> VisionLeaderboardCache.get(lb.getApiName())).thenAccept(data ->
                VisionLeaderboardScreen.this.field_22787.execute(() -> {
                    this.children.remove(loading);
                    // A null result from the cache is treated as a failed load and shows red error
                    // text in place of the list.
                    if (data == null) {
                        this.addCenterString(class_2561.method_43470("Error, try again later").method_54663(ColorInteger.RED));
                    } else {
                        // The list sits 20 pixels below the panel top, under the title, and is
                        // given the whole range 0 to size.
                        LeaderboardList leaderboardList = new LeaderboardList(VisionLeaderboardScreen.this.field_22787, field_22758, field_22759 - 20, this.method_46426(), this.method_46427() + 20, 30, lb, data, 0, data.getEntries().size());
                        this.children.add(leaderboardList);
                        this.leaderboard = leaderboardList;
                        List<LeaderboardList.Entry> entries = leaderboardList.method_25396();
                        // Preselecting the first row makes its skin and info visible before the
                        // mouse touches the list.
                        if (!entries.isEmpty()) this.lastHoveredEntry = entries.getFirst().leaderboardEntry;
                    }
                })
            );
        }

        private class_7842 addCenterString(class_2561 string) {
            class_7842 w = new class_7842(string, VisionLeaderboardScreen.this.field_22793);
            // Horizontally centred by the string's measured width; the text's top edge sits at the
            // panel's vertical middle.
            w.method_48229(this.method_46426() + (this.method_25368() - VisionLeaderboardScreen.this.field_22793.method_27525(string)) / 2, this.method_46427() + this.method_25364() / 2);
            this.children.add(w);
            return w;
        }

        @Override
        public List<? extends class_364> method_25396() {
            return this.children;
        }
    }
    
    private class LeaderboardList extends ParentEntryList<LeaderboardList.Entry> {
        private LeaderboardList(class_310 client, int width, int height, int x, int y, int itemHeight, LeaderboardType lb, VisionLeaderboardData data, int start, int end) {
            super(client, width, height, x, y, itemHeight);

            List<VisionLeaderboardEntry> entries = data.getEntries();
            // Also reached when the board has no entries, since start is 0; the list then holds
            // one text row with no entry widget.
            if (start >= entries.size()) {
                this.method_25321(new Entry(new class_7842(class_2561.method_43470("Empty..."), client.field_1772)));
                return;
            }

            // Stops at end or at the list size, whichever comes first, so an end beyond the data
            // is harmless.
            for (int i = start; i < end && entries.size() > i; i++) {
                VisionLeaderboardEntry entry = entries.get(i);
                // first place gets a taller row to fit the full skin
                int h = entry.getPosition() == 1 ? 100 : 30;
                // The row is passed h + 5 while the widget is h tall, so first place gets 105 and
                // the others 35.
                this.method_73370(new Entry(new LeaderboardEntry(h, entry, lb)), h + 5);
            }
        }
        
        protected void method_57715(class_332 guiGraphics) {}
        
        protected void method_57713(class_332 guiGraphics) {}

        @Override protected boolean method_73379() {
            return false;
        }

        public Optional<LeaderboardEntry> getEntryAt(int mouseX, int mouseY) {
            @Nullable Entry e = this.method_25308(mouseX, mouseY);
            // Rows are as wide as the list, but the entry widget is only 260 wide, so a point in
            // the row's empty area returns nothing; text-only rows have a null entry and also
            // return nothing.
            if (e != null && e.leaderboardEntry != null && e.leaderboardEntry.method_25405(mouseX, mouseY)) {
                return Optional.of(e.leaderboardEntry);
            }
            return Optional.empty();
        }

        private static class Entry extends ParentEntryList.ParentEntry<Entry> {
            /**
             * Null only for the text-only row made by the second constructor.
             */
            @Nullable private final LeaderboardEntry leaderboardEntry;

            private Entry(@NotNull LeaderboardEntry le) {
                super(List.of(new EntryChild(le)));
                this.leaderboardEntry = le;
            }
            private Entry(class_339 w) {
                super(List.of(new EntryChild(w)));
                this.leaderboardEntry = null;
            }
        }
    }

    private class LeaderboardEntry extends class_339 {
        private static final class_2960 UNKNOWN_FACE = Constants.Texture.UNKNOWN_PLAYER;
        private static final String CROWN = "👑";
        private static final int SKIN_WIDTH = 60;
        private static final int SKIN_HEIGHT = 95;

        /**
         * Assigned from a background thread once the skin lookup finishes; stays null if the
         * lookup gives nothing, and render then shows the unknown face.
         */
        @Nullable public Supplier<class_8685> skinGetter;
        private final int pos;
        private final int posColor;
        private final class_2561 rankingTag;
        private final class_2561 nameTag;
        private final class_2561 valueTag;

        public final TextBlock infoBlock;
        public final int infoWidth;
        public final int infoHeight;

        public LeaderboardEntry(int height, VisionLeaderboardEntry entry, LeaderboardType lb) {
            // Position is 0,0 here; the owning list places the widget when it lays out rows.
            super(0, 0, LeaderboardWidget.ENTRY_WIDTH, height, class_2561.method_43473());
            this.pos = entry.getPosition();
            CompletableFuture.runAsync(() -> PlayerUtils.fetchSkinGetter(entry.getUuid()).ifPresent(sg -> skinGetter = sg));
            this.nameTag = class_2561.method_43470(entry.getUsername()).method_54663(entry.getRankColor());

            class_5250 rank = class_2561.method_43473();
            rankingTag = rank;
            // Positions 1 to 3 get a crown and a space, so position 2 reads as the crown then "#2"
            // in silver, while position 7 is just "#7" with no colour of its own.
            if (this.pos <= 3) rank.method_27693(CROWN).method_27693(" ");
            rank.method_27693("#" + this.pos);

            // Only the top three get medal colours; every other row uses gray for its background
            // tint and value text.
            this.posColor = switch (this.pos) {
                case 1 -> ColorInteger.RANK_GOLD;
                case 2 -> ColorInteger.RANK_SILVER;
                case 3 -> ColorInteger.RANK_BRONZE;
                default -> ColorInteger.GRAY;
            };
            if (this.pos <= 3) rank.method_54663(this.posColor);

            this.valueTag = class_2561.method_43470(entry.getValue()).method_54663(this.posColor);
            this.infoBlock = makeInfoBlock(entry, lb);
            // Cached once so renderInfo can test the width against MAX_INFO_WIDTH and centre the
            // block without measuring every frame.
            this.infoWidth = this.infoBlock.widest();
            this.infoHeight = this.infoBlock.getHeight();
        }

        public TextBlock makeInfoBlock(VisionLeaderboardEntry entry, LeaderboardType lb) {
            TextBlock block = new TextBlock();
            block.addTitle(WynncraftFontTexts.makeWynncraftBanner("Welraro User Info", ColorInteger.DARK_GREEN));
            block.addLine(class_2561.method_43470("Name: ").method_54663(ColorInteger.GRAY)
                    .method_10852(class_2561.method_43470(entry.getUsername()).method_54663(ColorInteger.YELLOW))
            );
            String uuid = entry.getUuid().toString();
            // A UUID string is 36 characters; the first 18 cover the first three groups and
            // dashes, and the rest starts with a dash, so each line is half as wide and the block
            // stays narrow enough for the side margin.
            block.addLine(class_2561.method_43470("UUID: ").method_54663(ColorInteger.GRAY)
                    .method_10852(class_2561.method_43470(uuid.substring(0, 18)).method_54663(ColorInteger.DARK_GRAY))
            );
            block.addLine(class_2561.method_43470(uuid.substring(18)).method_54663(ColorInteger.DARK_GRAY));
            block.addLine(class_2561.method_43470("Rank: ").method_54663(ColorInteger.GRAY)
                    .method_10852(class_2561.method_43470(TextUtils.toTitleCase(entry.getUserRank())).method_54663(entry.getRankColor()))
            );
            // Blank line that separates the user section from the ranking section.
            block.addLine();
            block.addTitle(WynncraftFontTexts.makeWynncraftBanner("Ranking Info", ColorInteger.AQUA));
            // Reuses the styled ranking tag, so crown and medal colour match the row.
            block.addLine(class_2561.method_43470("Position: ").method_54663(ColorInteger.GRAY).method_10852(this.rankingTag));
            block.addLine(class_2561.method_43470(lb.getValueName() + ": ").method_54663(ColorInteger.GRAY)
                    .method_10852(class_2561.method_43470(entry.getValue()).method_54663(ColorInteger.WHITE))
            );
            block.addLine(class_2561.method_43470("Score: ").method_54663(ColorInteger.GRAY)
                    .method_10852(class_2561.method_43470(entry.getScore() + "").method_54663(ColorInteger.WHITE))
            );

            return block.centralizeTitle();
        }

        @Override
        protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
            class_327 font = VisionLeaderboardScreen.this.field_22787.field_1772;
            int dim = 26;
            // Top y that vertically centres one line of text in the row, shared by the rank and
            // value tags.
            int ssy = this.method_46427() + (this.method_25364() - font.field_2000) / 2;

            context.method_25294(this.method_46426(), this.method_46427(),
                    this.method_46426() + this.method_25368(),
                    this.method_46427() + this.method_25364(),
                    ColorUtils.addAlpha(this.posColor, this.pos <= 3 ? 80 : 37)
            );

            context.method_51439(font, this.rankingTag, this.method_46426() + 10, ssy, -1, true);

            int faceX = LeaderboardEntry.this.method_46426() + 60;
            int faceY = LeaderboardEntry.this.method_46427() + 2;
            if (skinGetter == null) {
                context.method_25291(class_10799.field_56883, UNKNOWN_FACE, faceX, faceY, 0, 0, dim, dim, dim, dim, 0xC0FFFFFF);
            } else if (this.pos == 1) {
                // Starts 30 pixels into the row; in the 100-tall first-place row the model top is
                // y + (100 - 95) / 2 = y + 2.
                int skinX = faceX + 30 - LeaderboardEntry.SKIN_WIDTH;
                class_8685 playerSkin = skinGetter.get();
                class_591 playerModel = playerSkin.comp_1629() == class_7920.field_41122 ? slimModel : wideModel;
                PlayerUtils.renderSkin(playerSkin, playerModel, context, skinX, LeaderboardEntry.this.method_46427() + (LeaderboardEntry.this.method_25364() - LeaderboardEntry.SKIN_HEIGHT) / 2, SKIN_WIDTH, SKIN_HEIGHT);
            } else {
                class_7532.method_52722(context, skinGetter.get(), faceX, faceY, dim);
            }

            float nameScale = 1.3f;
            Matrix3x2fStack pose = context.method_51448();
            pose.pushMatrix();
            pose.scale(nameScale);
            context.method_51439(font, this.nameTag,
                    (int) ((LeaderboardEntry.this.method_46426() + 5 + 60 + dim) / nameScale),
                    (int) ((LeaderboardEntry.this.method_46427() + (LeaderboardEntry.this.method_25364() - nameScale * font.field_2000) / 2) / nameScale), -1, true);
            pose.popMatrix();

            int valueWidth = font.method_27525(this.valueTag);
            // Right-aligned with a 10-pixel inset by subtracting the measured value width from the
            // row's right edge.
            context.method_51439(font, this.valueTag, LeaderboardEntry.this.method_46426() + LeaderboardEntry.this.method_25368() - valueWidth - 10, ssy, -1, true);
        }

        @Override protected void method_47399(class_6382 narrationElementOutput) {}
    }
}
