package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.core.persistent.field.GenericDataField;
import com.welraro.persistent.config.Config;
import com.welraro.persistent.config.FixedValueConfig;
import com.welraro.persistent.config.GenericConfig;
import com.welraro.persistent.config.ListConfig;
import com.welraro.persistent.config.component.ConfigSetting;
import com.welraro.persistent.config.component.VolatileConfigSetting;
import com.welraro.screen.widget.Describable;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.entrylist.EntryBuilder;
import com.welraro.screen.widget.entrylist.EntryChild;

import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_7919;

/**
 * Builds the row of one setting in the settings list: the setting's name, its own widgets
 * (buildSettingWidgets) and a reset button at the row's end.
 *
 * @param <T> the value the row edits
 * @param <F> the field holding that value
 * @param <C> the config of that field
 * @param <S> the setting the row shows (getConfig)
 * @param <W> the row's main widget
 * @param <B> the builder itself
 */
public interface SettingBuilder<T, F extends GenericDataField<T>, C extends GenericConfig<T, F, C>,
        S extends ConfigSetting<?>, W extends class_339, B extends SettingBuilder<T, F, C, S, W, B>> extends EntryBuilder {

    /**
     * Width of the reset button, part of the space a row keeps at its end.
     */
    int RESET_WIDTH = 10;

    /**
     * Picks the builder for a config by its kind and value type; null when no builder edits it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static SettingBuilder builder(GenericConfig config) {
        // Lists and fixed-value configs are matched by kind, the rest by the type of their
        // default. The first match wins.
        if (config instanceof FixedValueConfig<?> fixed) return new FixedValueSettingBuilder(fixed);
        if (config instanceof ListConfig<?> list) return new ListSettingBuilder(list);
        // A null default matches no type, so such a config gets no builder.
        Object value = config.getDefault();
        if (value instanceof Boolean) return new BooleanSettingBuilder(config);
        if (value instanceof Integer) return new IntegerSettingBuilder(config);
        if (value instanceof Double) return new DoubleSettingBuilder(config);
        if (value instanceof Duration) return new DurationSettingBuilder(config);
        if (value instanceof LocalTime) return new LocalTimeSettingBuilder(config);
        // Strings are only edited through a Config; any other config holding a string gets null.
        if (value instanceof String && config instanceof Config) return new StringSettingBuilder((Config<String>) config);
        return null;
    }

    /**
     * The setting's own widgets, laid out from the row's end (after the reset button's space).
     */
    List<EntryChild> buildSettingWidgets();

    /**
     * The setting's widgets and, for settings holding a value, a reset button.
     */
    @Override
    default List<EntryChild> buildWidgets() {
        List<EntryChild> widgets = new ArrayList<>(buildSettingWidgets());
        ConfigSetting<?> config = getConfig();
        // No reset button when there is no config or the setting is volatile, since such settings
        // store nothing to reset.
        if (config != null && !(config instanceof VolatileConfigSetting<?>)) {
            TextButtonWidget reset = new TextButtonWidget(RESET_WIDTH, 12, class_2561.method_30163("\u21ba"), ColorInteger.GRAY, ColorInteger.RED, b -> {
                // Reset first, then refresh so the widgets show the default.
                config.toDefault();
                refresh();
            });
            reset.method_47400(class_7919.method_47407(class_2561.method_43470("Reset to default").method_54663(ColorInteger.RED)));
            // Offset 0 puts it at the very end. The setting's own widgets start RESET_WIDTH + 2
            // from the end to leave room for it.
            widgets.add(new EntryChild(reset).setXEndOffset(0));
        }
        return widgets;
    }

    @Override
    default Describable getDescribable() {
        return () -> class_2561.method_43470(getConfig().getDisplayName());
    }

    /**
     * Shows the config's current value in the row's widgets again; builders keeping no widget
     * state have nothing to do.
     */
    default void refresh() {}

    /**
     * Width a row reserves at its end for its widgets and gaps. It must cover the offsets and
     * widths that buildSettingWidgets uses.
     */
    @Override
    int getTotalSuffixWidth(int entryWidth);

    /**
     * Gap between two widgets of a row: 1.25% of the row, at least 2 pixels.
     */
    default int getSmallSpace(int entryWidth) {
        // A 400-pixel row gets 5. A 100-pixel row gets 1.25, truncated to 1, so the minimum of 2
        // applies.
        return Math.max(2, (int) (0.0125f * entryWidth));
    }

    S getConfig();
}
