/*
 * Picks out the shiny tracker line by the shiny icon at the start of its stripped text and keeps
 * that line whole. getShinyText either returns the line unchanged or rebuilds it from its
 * flattened parts with the leading icon and spacing removed.
 */
package com.welraro.wynncraft.item.parser.parsers;

import com.welraro.constant.WynncraftIcon;
import com.welraro.wynncraft.item.parser.ItemParserUtils;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

import org.jetbrains.annotations.Nullable;

/**
 * A shiny item's tracker line, which starts with the shiny icon.
 */
public final class ShinyTracker extends ParsedLine implements ItemParser.ParsedComponent {

    private ShinyTracker(class_2561 line, int index) {
        super(line, index);
    }

    static Parser parser() {
        return new Parser();
    }

    /**
     * The tracker as the lore shows it; without the icon, the leading shiny icon and the spacing
     * after it are left out.
     */
    public class_2561 getShinyText(boolean withIcon) {
        if (withIcon) return line;
        String icon = WynncraftIcon.SHINY.getIcon();
        class_5250 text = class_2561.method_43473();
        // While skipping, each part loses every icon it contains and its leading whitespace, and
        // parts left empty are dropped. The first part with text left is rebuilt with its original
        // style, and every part after it is appended unchanged. For parts icon, " ", "Mobs Killed:
        // 12", the first two are dropped and the third is kept.
        boolean skipping = true;
        for (class_2561 part : ItemParserUtils.cleanFlattenList(line)) {
            String string = part.getString();
            if (skipping) {
                string = string.replace(icon, "").stripLeading();
                if (string.isEmpty()) continue;
                skipping = false;
                part = class_2561.method_43470(string).method_10862(part.method_10866());
            }
            text.method_10852(part);
        }
        return text;
    }

    @Override
    public String toString() {
        return "ShinyTracker[" + getString() + "]";
    }

    static class Parser implements ItemParser.SingleLineParser<ShinyTracker> {
        private @Nullable ShinyTracker shinyTracker;

        private Parser() {}

        @Override
        public boolean accept(class_2561 line, int index, ItemParser.Context context) {
            List<class_2561> parts = ItemParserUtils.cleanFlattenList(line);
            // The icon test looks at the whole line's text, so the icon may sit in any part, as
            // long as no visible text comes before it.
            if (parts.isEmpty() || !line.getString().strip().startsWith(WynncraftIcon.SHINY.getIcon())) return false;
            shinyTracker = new ShinyTracker(line, index);
            return true;
        }

        @Override
        public boolean isFull() {
            return shinyTracker != null;
        }

        @Override
        public Optional<ShinyTracker> collect() {
            return Optional.ofNullable(shinyTracker);
        }
    }
}
