/*
 * Shows the features of one config category as a scrollable list under a search bar with a clear
 * button, and reports the picked feature to the owning screen. Choosing a category and typing a
 * search both go through repopulateEntry, which resets scroll, clears the list, adds a centred
 * category header and then adds the matching features ranked by match quality. The search text and
 * last selected feature are static, so they carry over when the list is rebuilt and are reapplied
 * to the new entries.
 */
package com.welraro.screen.config.widget;

import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategory;
import com.welraro.persistent.config.component.EmptyFeature;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.entrylist.EntryBuilder;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.screen.widget.entrylist.ParentEntryList;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_7919;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FeatureEntryList extends ParentEntryList<FeatureEntryList.AbstractEntry> {
    protected final ConfigScreen parent;
    /**
     * Shared across instances; the constructor puts it back into the new search bar.
     */
    private static String search = "";
    private final class_342 searchBar;
    private final TextButtonWidget cancelButton;

    private static final int searchBarHeight = 25;
    private static final int searchBarSpacing = 10;
    /**
     * Default shown before any feature is picked; kept static so a rebuilt list reselects the same
     * feature when its entry is added.
     */
    private static Feature lastSelected = new EmptyFeature(
            "Welraro Configuration",
            "Select a Feature from the left panel to configure its settings, filter features using category buttons on the top and the search bar above feature list",
            false,
            null,
            false
    );

    public FeatureEntryList(ConfigScreen parent, class_310 client, int width, int height, int x, int y, int itemHeight) {
        // The list starts below the search bar: its top moves down and its height shrinks by the
        // bar height plus spacing, 35 pixels in total.
        super(client, width, height - searchBarHeight - searchBarSpacing, x, y + searchBarHeight + searchBarSpacing, itemHeight);
        this.parent = parent;
        // Fills the list from the static search text before the search bar exists, so the first
        // population does not depend on the bar.
        this.select(Managers.configCategory.getLastSelected());
        int barWidth = (int) (width * 0.9f);
        int cancelLength = 12;
        // Centres the bar, a 5-pixel gap and the square cancel button as one group; for example,
        // width 200 gives barWidth 180 and a group of 197, so startX is x + 1 and endX is x + 198.
        int startX = x + (width - (barWidth + 5 + cancelLength)) / 2;
        int endX = startX + barWidth + 5 + cancelLength;
        searchBar = new class_342(McUtils.getTextRenderer(), startX, y, barWidth, searchBarHeight, class_2561.method_43473());
        searchBar.method_1863(text -> {
            if (text.isEmpty()) {
                searchBar.method_1887("\uD83D\uDD0D Search for a feature...");
            } else {
                searchBar.method_1887(null);
            }
            // Rebuilding only when the text differs from the stored search means setting the bar
            // to the current search, as just below, does not rebuild the list a second time.
            if (!text.equals(search)) {
                search = text;
                repopulateEntry(Managers.configCategory.getLastSelected(), text);
            }
        });
        searchBar.method_1852(search);
        // Clearing goes through the bar's text, so the listener above updates the search and
        // rebuilds the list.
        cancelButton = new TextButtonWidget(cancelLength, cancelLength, class_2561.method_30163("\u2716"), ColorInteger.WHITE, ColorInteger.RED, w -> searchBar.method_1852(""));
        cancelButton.method_48229(endX - cancelLength, y + (searchBarHeight - cancelLength) / 2);
        cancelButton.method_47400(class_7919.method_47407(class_2561.method_43470("Clear search bar").method_54663(ColorInteger.RED)));
    }

    public void select(@Nullable ConfigCategory category) {
        // A null category leaves the current entries untouched, unlike repopulateEntry, which
        // clears them first.
        if (category == null) return;
        this.repopulateEntry(category, search);
    }

    protected void buildAndAddHeader(@NotNull ConfigCategory category) {
        TextBlock block = new TextBlock().addLine(class_2561.method_43470(category.getName()).method_54663(ColorInteger.DARK_GRAY));
        // Wrapped 20 pixels narrower than the list, and the header row is given the wrapped
        // block's height.
        block.wrapLine(field_22758 - 20);
        this.method_73370(new HeaderEntry(block), block.getHeight());
    }

    private void repopulateEntry(ConfigCategory category, String search) {
        // Scroll goes back to the top and all entries are removed before rebuilding, so a null
        // category ends with an empty list.
        this.method_44382(0.0);
        this.method_25339();
        if (category == null) return;
        buildAndAddHeader(category);
        populateEntry(category.getFeatures(), search);
    }

    private void populateEntry(List<Feature> features) {
        for (Feature feature : features) {
            appendToEntry(feature);
        }
    }

    private void appendToEntry(Feature feature) {
        FeatureEntry entry = new FeatureEntry(feature);
        this.method_25321(entry);
        // Reselecting the remembered feature calls the parent's selection directly, bypassing the
        // override below, so the screen is not notified again during a rebuild.
        if (Objects.equals(feature, lastSelected)) {
            super.method_25313(entry);
        }
    }

    /**
     * Buckets each feature by its match relation to the search text, then joins the buckets in the
     * enum's declaration order, dropping NONE; within a bucket, features keep their category
     * order.
     */
    private void populateEntry(List<Feature> features, String matcher) {
        Map<Feature.Relation, List<Feature>> map = Feature.Relation.constructMap();
        for (Feature feature : features) {
            Feature.Relation relation = feature.match(matcher);
            map.get(relation).add(feature);
        }
        List<Feature> order = new ArrayList<>();
        for (Feature.Relation value : Feature.Relation.values()) {
            if (!value.equals(Feature.Relation.NONE)) {
                order.addAll(map.get(value));
            }
        }
        populateEntry(order);
    }

    @Override
    public void method_25313(@Nullable AbstractEntry entry) {
        // Only feature entries can be selected; a header or null is ignored, while a feature is
        // remembered statically and passed to the owning screen.
        if (entry instanceof FeatureEntry fe) {
            super.method_25313(entry);
            lastSelected = fe.feature;
            parent.selectFeature(fe.feature);
        }
    }

    public static void setSearch(String search) {
        FeatureEntryList.search = search;
    }

    public class_342 getSearchBar() {
        return searchBar;
    }

    public TextButtonWidget getCancelButton() {
        return cancelButton;
    }

    public static Feature getLastSelected() {
        return lastSelected;
    }

    public static void setLastSelected(Feature lastSelected) {
        FeatureEntryList.lastSelected = lastSelected;
    }

    public static class AbstractEntry extends ParentEntryList.ParentEntry<AbstractEntry> {
        protected AbstractEntry(EntryBuilder entry) {
            super(entry);
        }

        protected AbstractEntry(List<EntryChild> children, EntryBuilder.@Nullable EntryTitle title) {
            super(children, title);
        }
    }

    public static class HeaderEntry extends AbstractEntry {
        private final TextBlock title;

        protected HeaderEntry(TextBlock title) {
            super(List.of(), null);
            this.title = title;
        }

        @Override
        public void method_25343(class_332 guiGraphics, int mouseX, int mouseY, boolean hovered, float delta) {
            super.method_25343(guiGraphics, mouseX, mouseY, hovered, delta);
            // The header text is centred within the entry's own bounds.
            this.title.renderCenter(guiGraphics, McUtils.getTextRenderer(), this.method_46426(), this.method_46427(), this.method_46426() + this.method_25368(), this.method_46427() + this.method_25364());
        }
    }

    public static class FeatureEntry extends AbstractEntry {
        private final Feature feature;

        private FeatureEntry(Feature feature) {
            // The entry's child widgets come from the feature's setting builder.
            super(feature.getSettingBuilder());
            this.feature = feature;
            // Features without a description get no tooltip.
            if (feature.getDescription() != null) {
                setTooltip(class_7919.method_47407(class_2561.method_43470(feature.getDescription()).method_54663(ColorInteger.GRAY)));
            }
        }

        @Override
        protected boolean highlightOnHover() {
            return true;
        }
    }
}
