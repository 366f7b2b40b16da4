package com.welraro.screen.config.widget;

import com.welraro.persistent.config.component.ConfigSetting;
import com.welraro.screen.widget.entrylist.EntryBuilder;
import com.welraro.screen.widget.entrylist.ParentEntryList;

import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.jetbrains.annotations.Nullable;

/**
 * The settings panel: one row per setting of the selected feature that is shown in the menu,
 * each built by the setting's own builder.
 */
public class SettingEntryList extends ParentEntryList<SettingEntryList.SettingEntry> {
    @Nullable private SettingEntry hovered;

    public SettingEntryList(class_310 client, int width, int height, int x, int y, int itemHeight) {
        super(client, width, height, x, y, itemHeight);
    }

    /**
     * Rebuilds the rows from the settings. The scroll position is kept, so a setting that shows or
     * hides others does not move the list back to the top.
     */
    public void setSettings(List<ConfigSetting<?>> settings) {
        // Read before the rows are dropped, and applied again only after all rows are added.
        double scroll = getScrollY();
        method_25339();
        for (ConfigSetting<?> setting : settings) {
            // Settings hidden from the menu or without a builder get no row. SettingEntry calls
            // the builder directly, so a missing builder would fail there.
            if (!setting.shouldDisplayInMenu() || setting.getSettingBuilder() == null) continue;
            SettingEntry entry = new SettingEntry(setting);
            // The setting is linked to its row before the row joins the list.
            setting.setParentEntry(entry);
            method_25321(entry);
        }
        method_44382(scroll);
    }

    /**
     * Rows are not selected by clicking; clicks only reach their widgets.
     */
    @Override
    protected boolean method_73379() {
        return false;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_48579(context, mouseX, mouseY, delta);
        // Only a row under the mouse while the mouse is inside the list counts. Outside the list,
        // hovered is cleared.
        SettingEntry entry = method_25405(mouseX, mouseY) ? method_25308(mouseX, mouseY) : null;
        hovered = entry;
    }

    /**
     * The row under the mouse at the last draw, or null.
     */
    @Nullable
    public SettingEntry getHovered() {
        return hovered;
    }

    public static class SettingEntry extends ParentEntryList.ParentEntry<SettingEntry> {
        private final ConfigSetting<?> setting;

        public SettingEntry(ConfigSetting<?> setting) {
            // The builder's widgets are built once, when the row is made.
            super(setting.getSettingBuilder().buildWidgets(), titleOf(setting));
            this.setting = setting;
        }

        /**
         * The row is named by the setting (a feature's toggle setting names itself apart from its
         * config); centred section titles keep their builder's title.
         */
        private static EntryBuilder.EntryTitle titleOf(ConfigSetting<?> setting) {
            EntryBuilder.EntryTitle title = setting.getSettingBuilder().getEntryTitle();
            // Centred titles are kept exactly as the builder gives them.
            if (title.centered()) return title;
            // Other titles keep the builder's suffix width but take the setting's display name and
            // are never centred.
            return new EntryBuilder.EntryTitle(() -> class_2561.method_43470(setting.getDisplayName()), title.suffixWidth(), false);
        }

        @Override
        protected boolean highlightOnHover() {
            return true;
        }

        /**
         * A click on a row's name does nothing, so it makes no sound.
         */
        @Override
        protected void playButtonSound() {}

        public ConfigSetting<?> getSetting() {
            return setting;
        }
    }
}
