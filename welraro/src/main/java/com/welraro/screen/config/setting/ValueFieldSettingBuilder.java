package com.welraro.screen.config.setting;

import com.welraro.constant.ColorInteger;
import com.welraro.persistent.config.GenericConfig;
import com.welraro.screen.widget.TextButtonWidget;
import com.welraro.screen.widget.TextFieldWidget;
import com.welraro.screen.widget.entrylist.EntryChild;
import com.welraro.util.general.McUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;

/**
 * Row editing a value as text, between a "-" and a "+" button that step it by delta. Text that
 * does not parse is refused: it turns red and the config keeps its value. The config's own bounds
 * then apply; leaving the field shows what was stored.
 */
abstract class ValueFieldSettingBuilder<V, D> implements SettingBuilder {
    protected static final int FIELD_WIDTH = 60;
    protected static final int BUTTON_WIDTH = 10;
    protected static final int HEIGHT = 12;

    protected final GenericConfig<V, ?, ?> config;
    protected D delta;
    private TextFieldWidget field;

    protected ValueFieldSettingBuilder(GenericConfig<V, ?, ?> config, D delta) {
        this.config = config;
        this.delta = delta;
    }

    /**
     * The value the text stands for, or empty when it is not a valid value.
     */
    protected abstract Optional<V> parse(String text);

    protected abstract String format(V value);

    /**
     * The value one delta up (direction 1) or down (direction -1).
     */
    protected abstract V step(V value, int direction);

    @Override
    public List<EntryChild> buildSettingWidgets() {
        // Starts with the stored value, formatted the same way refresh writes it.
        field = new TextFieldWidget(McUtils.getTextRenderer(), FIELD_WIDTH, HEIGHT, class_2561.method_43470(format(config.get())));
        field.method_1863(text -> {
            // Trimmed, so leading or trailing spaces still parse.
            Optional<V> value = parse(text.trim());
            // Only the colour marks bad text; the typed text stays until refresh replaces it.
            field.field_2100 = value.isPresent() ? ColorInteger.WHITE : ColorInteger.RED;
            // Sets only a changed value, so retyping the stored value writes nothing.
            value.filter(v -> !v.equals(config.get())).ifPresent(config::set);
        });
        field.addOnUnfocus(f -> refresh());
        TextButtonWidget minus = new TextButtonWidget(BUTTON_WIDTH, HEIGHT, class_2561.method_30163("-"), ColorInteger.GRAY, ColorInteger.WHITE, b -> add(-1));
        TextButtonWidget plus = new TextButtonWidget(BUTTON_WIDTH, HEIGHT, class_2561.method_30163("+"), ColorInteger.GRAY, ColorInteger.WHITE, b -> add(1));
        // From the end: the reset space, then "+", the field and "-", with 2-pixel gaps between
        // them.
        int end = RESET_WIDTH + 2;
        return List.of(
                new EntryChild(plus).setXEndOffset(end),
                new EntryChild(field).setXEndOffset(end + BUTTON_WIDTH + 2).setFocusableOnClick(true),
                new EntryChild(minus).setXEndOffset(end + BUTTON_WIDTH + FIELD_WIDTH + 4)
        );
    }

    private void add(int direction) {
        // Steps from the stored value, not from text still being typed.
        config.set(step(config.get(), direction));
        refresh();
    }

    @Override
    public void refresh() {
        // Nothing to update before the row is built.
        if (field == null) return;
        field.method_1852(format(config.get()));
    }

    @Override
    public int getTotalSuffixWidth(int entryWidth) {
        // Matches the offsets above: 10 + 2 + 20 + 60 + 4 = 96, plus the small space.
        return RESET_WIDTH + 2 + 2 * BUTTON_WIDTH + FIELD_WIDTH + 4 + getSmallSpace(entryWidth);
    }

    @Override
    public GenericConfig<V, ?, ?> getConfig() {
        return config;
    }
}
