/*
 * Defines the config categories that group features and builds the category buttons for the config
 * screen. Each category adds itself to the shared manager when it is constructed, so the manager's
 * list follows creation order, and the static helpers below expect ALL at index 0. Registering a
 * feature in any other category also registers it in ALL, unless addToAll is false. A
 * CategoryButton's press callback selects the category on the parent screen and records it as
 * lastSelected. Rendering then uses lastSelected to draw that category's name in yellow.
 */
package com.welraro.persistent.config.component;

import com.google.common.base.CaseFormat;
import com.welraro.constant.ColorInteger;
import com.welraro.core.manager.Managers;
import com.welraro.feature.Feature;
import com.welraro.screen.config.ConfigScreen;
import com.welraro.util.general.McUtils;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.render.AbstractRenderNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_10799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_8666;
import net.minecraft.class_9848;

/**
 * Each feature is assigned one or more ConfigCategories.<br>
 *     Categories can optionally be given an AbstractRenderNode texture to display on the config screen.
 */
public class ConfigCategory {
    /**
     * The shared manager is read once when the class loads, and every constructor call and static
     * helper below goes through it.
     */
    private static final ConfigCategoryManager manager = Managers.configCategory;

    private final String key;
    private final String name;
    private final AbstractRenderNode<?> texture;
    /**
     * Mutable, and getFeatures returns this same list rather than a copy.
     */
    private final List<Feature> features = new ArrayList<>();

    private ConfigCategory(String key, String name, AbstractRenderNode<?> texture) {
        this.key = key;
        this.name = name;
        this.texture = texture;

        // Registration happens here, so the order in which categories are created fixes their
        // index in the manager, and ConfigCategories declares ALL first.
        manager.addCategory(this);
    }

    public void registerFeature(Feature feature) {
        registerFeature(feature, true);
    }

    public void registerFeature(Feature feature, boolean addToAll) {
        features.add(feature);
        // Passing false when forwarding to ALL stops ALL from forwarding to itself. Registering
        // directly on ALL adds the feature only once.
        if (this != ConfigCategories.ALL && addToAll) {
            ConfigCategories.ALL.registerFeature(feature, false);
        }
    }

    /**
     * The list is sorted by display name and copied, then cleared, and each feature is handed back
     * through registerSelfAndChildren with this category. The list's final contents therefore come
     * from those calls, in alphabetical order.
     */
    public void orderAndPopulateChildren() {
        // Sort features
        features.sort(Comparator.comparing(Feature::getDisplayName));

        // Populate their children so they can store all features
        List<Feature> orderedFeatures = new ArrayList<>(features);
        // Clearing before re-registration means features already in the list are not added a
        // second time.
        features.clear();
        orderedFeatures.forEach(feature -> feature.registerSelfAndChildren(this));
    }

    static ConfigCategory create(String name) {
        return create(name, null);
    }

    /**
     * Derives the key from the name. For example, "Build & Gear" becomes "BUILD_&_GEAR" and then
     * "build&Gear", and "Lootrun" becomes "lootrun".
     */
    static ConfigCategory create(String name, AbstractRenderNode<?> texture) {
        return new ConfigCategory(
                CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, name.toUpperCase().replace(" ", "_")),
                name,
                texture
        );
    }

    // For rendering width
    public static int widestText() {
        // Starting at zero means an empty manager yields a width of 0.
        int width = 0;
        class_327 textRenderer = McUtils.getTextRenderer();
        for (ConfigCategory category : manager.getCategories()) {
            int textWidth = textRenderer.method_1727(category.getName());
            if (textWidth > width) {
                width = textWidth;
            }
        }
        return width;
    }

    // For rendering amount, subtracting for the All category
    public static int categoryAmount() {
        // With the eleven categories in ConfigCategories, this returns 10.
        return manager.size() - 1;
    }

    public static CategoryButton createAllButton(ConfigScreen parent, int x, int y, int width, int height) {
        return createButton(parent, ConfigCategories.ALL, x, y, width, height);
    }

    public static CategoryButton createButtonFromIndex(ConfigScreen parent, int index, int x, int y, int width, int height) {
        // Wraps the index over the non-ALL categories. For example, with 10 of them, index 13
        // becomes 3 and picks list entry 4. This requires at least one category besides ALL, or
        // the modulo divides by zero.
        index %= categoryAmount();
        return createButton(parent, manager.getCategories().get(index + 1), x, y, width, height); // Adding 1 for the All category
    }

    public static CategoryButton createButton(ConfigScreen parent, ConfigCategory category, int x, int y, int width, int height) {
        return new CategoryButton(parent, category, x, y, width, height);
    }

    public static List<CategoryButton> createButtons(ConfigScreen parent, int width, int y) {
        List<CategoryButton> buttons = new ArrayList<>();

        int buttonHeight = 20;
        // Uses 2.5% of the width, capped at 20. For example, a width of 400 gives 10 at each end.
        int endSpacing = Math.min(20, (int) (0.025F * width));
        int separatorSpacing = Math.min(20, (int) (0.025F * width));

        int categorySize = manager.size();
        // With width 400 and 11 categories, this is (400 - 20 - 10*10) / 11 ≈ 25.45, and each
        // button is drawn 25 wide.
        float finalButtonWidth = (float) (width - endSpacing * 2 - separatorSpacing * (categorySize - 1)) / categorySize;

        for (int i = 0; i < categorySize; i++) {
            ConfigCategory category = manager.getCategories().get(i);
            // Positions come from the float width, so rounding does not build up across buttons.
            // For example, button 3 sits at 10 + (int)(35.45*3) = 116.
            int x = endSpacing + (int) ((finalButtonWidth + separatorSpacing) * i);
            CategoryButton button = new CategoryButton(parent, category, x, y, (int) finalButtonWidth, buttonHeight);
            buttons.add(button);
        }

        return buttons;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public static class CategoryButton extends class_4185 {
        private static final class_8666 TEXTURES = new class_8666(
                class_2960.method_60656("widget/button"),
                class_2960.method_60656("widget/button_disabled"),
                class_2960.method_60656("widget/button_highlighted")
        );
        private final AbstractRenderNode<?> icon;
        private final ConfigCategory category;

        protected CategoryButton(ConfigScreen parent, ConfigCategory category, int x, int y, int width, int height) {
            // Pressing updates both the screen and lastSelected, and the render method reads
            // lastSelected to pick the text colour.
            super(x, y, width, height, class_2561.method_30163(category.getName()), button -> {
                parent.selectCategory(category);
                manager.lastSelected = category;
            }, field_40754);

            // This is null for categories made with create(name), and rendering then skips the
            // icon and its spacing.
            this.icon = category.texture;
            this.category = category;
        }

        @Override
        public void method_75752(class_332 context, int mouseX, int mouseY, float delta) {
            class_310 minecraftClient = class_310.method_1551();
            // The background is drawn first, so the icon and text land on top of it.
            context.method_52707(
                    class_10799.field_56883,
                    this.field_45339.method_52729(field_22763, method_25367()),
                    this.method_46426(), this.method_46427(), this.method_25368(), this.method_25364(),
                    class_9848.method_61317(this.field_22765)
            );

            int centerX = this.method_46426() + this.method_25368() / 2;
            int centerY = this.method_46427() + this.method_25364() / 2;
            int iconSpace = 4;
            int margin = 2;
            if (icon != null) {
                // The icon, the gap and the label are centred as one group. The start is clamped
                // to the left margin, so a group wider than the button starts at the margin
                // instead of past the left edge.
                int totalWidth = icon.getWidth() + iconSpace + minecraftClient.field_1772.method_27525(this.method_25369());
                int startX = Math.max(this.method_46426() + margin, centerX - totalWidth / 2);
                int startY = centerY - icon.getHeight() / 2;
                icon.render(context, McUtils.getTextRenderer(), startX, startY, -1);
            }

            boolean selected = this.category.equals(manager.lastSelected);
            class_2561 text = this.method_25369().method_27661().method_54663(selected ? ColorInteger.YELLOW : ColorInteger.WHITE);
            // When there is an icon, the text area starts after the icon width plus half the gap,
            // and it ends at the right margin.
            TextUtils.drawScrollableText(context, minecraftClient.field_1772, text, centerX,
                    this.method_46426() + margin + (icon != null ? icon.getWidth() + iconSpace / 2 : 0),
                    this.method_46427(), this.method_46426() + this.method_25368() - margin, this.method_46427() + this.method_25364(),
                    -1);
        }
    }
}
