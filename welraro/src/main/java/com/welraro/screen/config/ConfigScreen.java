/*
 * Lays out the config screen on each init: the category buttons, a feature list at most 180 wide
 * or two fifths of the width, and on the right a description panel above a settings list. Choosing
 * a feature clears the hovered setting, scrolls the settings back to the top only when the feature
 * changed, and refills the settings and the description. Render tracks which setting is hovered
 * and rewraps the description only when that changes. The feature constructor writes the shared
 * last selected feature, search and category before init runs, so init picks them up.
 */
package com.welraro.screen.config;

import com.welraro.constant.ColorInteger;
import com.welraro.constant.Constants;
import com.welraro.core.manager.Managers;
import com.welraro.feature.Feature;
import com.welraro.persistent.config.component.ConfigCategory;
import com.welraro.persistent.config.component.ConfigSetting;
import com.welraro.screen.BaseScreen;
import com.welraro.screen.config.widget.FeatureEntryList;
import com.welraro.screen.config.widget.SettingEntryList;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.render.HybridTextLine;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

/**
 * The config screen (/wmcfg): category buttons along the top; on the left the feature list with
 * its search bar; on the right the description of the selected feature (or of the setting under
 * the mouse) above the list of the feature's settings.
 */
public class ConfigScreen extends BaseScreen {
    /**
     * Y of the top of both the feature list and the description panel.
     */
    private static final int TOP = 45;
    /**
     * The settings list starts 5 below the panel, at 45 + 50 + 5 = 100.
     */
    private static final int DESCRIPTION_HEIGHT = 50;

    private FeatureEntryList featureList;
    private SettingEntryList settingList;
    @Nullable private Feature selectedFeature;
    @Nullable private ConfigSetting<?> describedSetting;
    /**
     * Starts empty so that render has something to draw before the first refresh.
     */
    private TextBlock description = new TextBlock();
    private int descriptionX;
    private int descriptionWidth;

    public ConfigScreen() {
        this.customTitle = HybridTextLine.newLine()
                .addTexture(Constants.Texture.WELRARO)
                .addSpace()
                .addText("Welraro Configuration");
    }

    /**
     * Opens with the feature selected, listed under the All category with no search.
     */
    public ConfigScreen(Class<? extends Feature> feature) {
        this();
        FeatureEntryList.setLastSelected(Feature.getInstance(feature));
        FeatureEntryList.setSearch("");
        Managers.configCategory.lastSelected = Managers.configCategory.getCategories().getFirst();
    }

    /**
     * Rebuilds the settings list of the open config screen, e.g. after a setting changed which
     * others are shown; does nothing when the screen is not open.
     */
    public static void repopulateSettings() {
        // The pattern match both tests and casts, so nothing happens when another screen or none
        // is open.
        if (McUtils.getMinecraft().field_1755 instanceof ConfigScreen screen) {
            screen.populateSettings();
        }
    }

    @Override
    protected void method_25426() {
        this.addReturnButton();
        this.addVersionMarker();

        ConfigCategory.createButtons(this, field_22789, 20).forEach(this::method_37063);

        int bottom = field_22790 - 30;
        // E.g. a width of 400 gives min(180, 160) = 160, and a width of 600 gives 180.
        int listWidth = Math.min(180, field_22789 * 2 / 5);
        featureList = new FeatureEntryList(this, field_22787, listWidth, bottom - TOP, 5, TOP, 20);
        method_37063(featureList.getSearchBar());
        method_37063(featureList.getCancelButton());
        method_37063(featureList);

        // The right column starts 12 past the list, at 172 for a 160-wide list, and ends 5 from
        // the right edge.
        descriptionX = listWidth + 12;
        descriptionWidth = field_22789 - descriptionX - 5;
        int settingsY = TOP + DESCRIPTION_HEIGHT + 5;
        // The settings list shares its x and width with the description panel above it.
        settingList = method_37063(new SettingEntryList(field_22787, descriptionWidth, bottom - settingsY, descriptionX, settingsY, 20));

        // Init runs again on resize, so restoring the last selected feature keeps the choice.
        selectFeature(FeatureEntryList.getLastSelected());
    }

    public void selectCategory(ConfigCategory category) {
        featureList.select(category);
    }

    public void selectFeature(Feature feature) {
        // Compared by reference. Reselecting the same feature leaves the scroll where it is.
        boolean changed = feature != selectedFeature;
        selectedFeature = feature;
        describedSetting = null;
        // The null check covers a call that comes before init has built the list.
        if (changed && settingList != null) settingList.method_44382(0);
        populateSettings();
    }

    private void populateSettings() {
        // Before init, or with no feature, the list keeps its entries, but the description is
        // still rebuilt.
        if (settingList != null && selectedFeature != null) {
            settingList.setSettings(selectedFeature.getSettings());
        }
        refreshDescription();
    }

    /**
     * Rebuilds the description panel: the setting under the mouse, else the selected feature with
     * its authors.
     */
    public void refreshDescription() {
        TextBlock block = new TextBlock();
        if (describedSetting != null) {
            block.addLine(class_2561.method_43470(describedSetting.getDisplayName()).method_54663(ColorInteger.YELLOW));
            if (describedSetting.getDescription() != null) block.addLine(describedSetting.getDescription());
        } else if (selectedFeature != null) {
            block.addLine(class_2561.method_43470(selectedFeature.getDisplayName()).method_54663(ColorInteger.YELLOW));
            if (selectedFeature.getDescription() != null && !selectedFeature.getDescription().isBlank()) {
                block.addLine(class_2561.method_43470(selectedFeature.getDescription().strip()).method_54663(ColorInteger.GRAY));
            }
            if (!selectedFeature.getAuthors().isEmpty()) {
                block.addLine(class_2561.method_43470("By " + String.join(", ", selectedFeature.getAuthors())).method_54663(ColorInteger.DARK_GRAY));
            }
        }
        // Leaves 4 pixels of padding on each side and never goes below 20, e.g. a panel 223 wide
        // wraps at 215.
        description = block.wrapLine(Math.max(20, descriptionWidth - 8));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Filled before super draws the widgets, and the text is drawn at the end over both.
        context.method_25294(descriptionX, TOP, descriptionX + descriptionWidth, TOP + DESCRIPTION_HEIGHT, 0x90000000);
        super.method_25394(context, mouseX, mouseY, delta);
        // Render can run before init has built the list, and then only the panel and widgets are
        // drawn.
        if (settingList == null) return;
        SettingEntryList.SettingEntry hovered = settingList.getHovered();
        ConfigSetting<?> setting = hovered == null ? null : hovered.getSetting();
        // The reference comparison avoids rewrapping every frame while the same setting, or none,
        // stays hovered.
        if (setting != describedSetting) {
            describedSetting = setting;
            refreshDescription();
        }
        description.render(context, descriptionX + 4, TOP + 4);
    }
}
