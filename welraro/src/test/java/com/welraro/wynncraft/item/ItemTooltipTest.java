/*
 * Tests of the tooltip decoration on a hand-built item stack whose lore follows the sections the
 * parsers expect. Each test builds a stack with stack() and lore() and passes it through
 * CachedWynnItem.fromItem and getDecorateTooltip in one StatsStyle mode, then compares plain-text
 * lines. CachedWynnItem.newStyle sets a style shared by all tests, so every test's style is reset
 * afterwards. The weight test also starts the services and fetches static data, then waits until
 * both weight sources are known for the item. The last test calls ItemParser directly to check
 * which lore lines reach which parser.
 */
package com.welraro.wynncraft.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.service.APIStaticDataService;
import com.welraro.service.Services;
import com.welraro.util.text.TextBlock;
import com.welraro.util.text.WynncraftFontTexts;
import com.welraro.wynncraft.item.map.WynncraftItemDatabase;
import com.welraro.wynncraft.item.map.components.StatType;
import com.welraro.wynncraft.item.parser.ParsedItemData;
import com.welraro.wynncraft.item.parser.parsers.ItemBase;
import com.welraro.wynncraft.item.parser.parsers.ItemParser;
import com.welraro.wynncraft.item.stats.WeightScales;
import com.welraro.wynncraft.item.visualizer.StatOrder;
import com.welraro.wynncraft.item.visualizer.args.ItemVisualsStyle;
import com.welraro.wynncraft.item.visualizer.args.StatsStyle;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11719;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_9280;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The Decorate Item Tooltip job's rules on a made-up item in the lore shape the section parsers
 * read: the replacement item database's "Test Sword" (walkSpeed 4..16, rawHealth 90..390,
 * rawStrength fixed 5) and its made-up Nori/Wynnpool scale "Main" (walkSpeed 25, rawHealth 50,
 * rawStrength 25). Display names are blank in the code (StatType shows API names), so the lore
 * names its stats by API name.
 */
class ItemTooltipTest {

    @BeforeAll
    static void loadDatabase() throws Exception {
        HostSession.get();
        // As the entry point does at start.
        WynncraftItemDatabase.initialize();
    }

    @AfterEach
    void defaultStyle() {
        CachedWynnItem.newStyle(new ItemVisualsStyle());
    }

    private static class_5250 font(String text, class_11719 font) {
        return class_2561.method_43470(text).method_27694(style -> style.method_27704(font));
    }

    /**
     * Builds a stat line: the value and the name each in Wynncraft's font, plus a wheel glyph in
     * the roll-wheel font for rolled stats. rawStrength is built without the wheel because it is
     * fixed.
     */
    private static class_2561 stat(String value, String name, boolean wheel) {
        class_5250 line = class_2561.method_43473().method_10852(font(value, WynncraftFontTexts.WYNNCRAFT_FONT))
                .method_10852(font(" " + name, WynncraftFontTexts.WYNNCRAFT_FONT));
        return wheel ? line.method_10852(font("\uE000", WynncraftFontTexts.ID_ROLL_WHEEL)) : line;
    }

    /**
     * Name, rarity, attack speed and base lines; divider; requirements; divider; an optional
     * shiny tracker, then the stats; divider; the page line and a last line.
     */
    private static List<class_2561> lore(int page, String health, boolean shiny) {
        // Builds the lore in section order: header lines, an empty divider, the requirement line
        // (sprite, label, value), and another divider.
        List<class_2561> lore = new ArrayList<>(List.of(
                class_2561.method_43473().method_10852(class_2561.method_43470("\uE100")).method_27693(" Test Sword"),
                class_2561.method_43470("Legendary Spear"),
                class_2561.method_43470("Normal Attack Speed"),
                class_2561.method_43470("\u2723 Neutral Damage: 40-60"),
                class_2561.method_43470("\u2724 Earth Damage: 10-14"),
                class_2561.method_43473(),
                class_2561.method_43473().method_10852(font("\ue006", WynncraftFontTexts.REQ_SPRITE_FONT))
                        .method_10852(class_2561.method_43470(" Combat Lv. Min:")).method_10852(class_2561.method_43470("60")),
                class_2561.method_43473()));
        // The tracker line goes between the requirements divider and the stats, where the parser
        // looks for it.
        if (shiny) lore.add(class_2561.method_43470("\u2B21 Tracked: 12"));
        lore.addAll(List.of(
                stat("+12", "walkSpeed", true),
                stat(health, "rawHealth", true),
                stat("+5", "rawStrength", false),
                stat("+3", "madeUpStat", true),
                class_2561.method_43473(),
                font(String.valueOf(page), WynncraftFontTexts.TOOLTIP_PAGE_FONT),
                class_2561.method_43473()));
        return lore;
    }

    /**
     * The custom name wraps the item name in the same two-character sequence on both sides. The
     * model-data component carries the string item_tier_legendary.
     */
    private static class_1799 stack(String name, List<class_2561> lore) {
        class_1799 stack = new class_1799(class_1802.field_8251);
        stack.set(class_9334.CUSTOM_NAME, class_2561.method_43473().method_27693("\udafc\udc00").method_27693(name).method_27693("\udafc\udc00"));
        stack.set(class_9334.field_49632, new class_9290(lore));
        stack.set(class_9334.field_49637, new class_9280(List.of(), List.of("item_tier_legendary")));
        return stack;
    }

    private static String tooltip(class_1799 stack, StatsStyle.Type type) {
        // Both lookups throw if the stack is not read as a Wynncraft item or the mode gives no
        // tooltip, which makes the test fail.
        CachedWynnItem item = CachedWynnItem.fromItem(stack).orElseThrow();
        TextBlock block = item.getDecorateTooltip(type).orElseThrow();
        return String.join("\n", block.getList().stream().map(class_2561::getString).toList());
    }

    private static String lineWith(String tooltip, String text) {
        // When no line matches, the fallback string holds the whole tooltip, so a failed
        // assertEquals shows what was there.
        return tooltip.lines().filter(line -> line.contains(text)).findFirst().orElse("(no line with " + text + ")\n" + tooltip);
    }

    @Test
    void loreStatsComeBackWithTheirPercentageInTheDatabaseRange() {
        String shown = tooltip(stack("Test Sword", lore(1, "+300", false)), StatsStyle.Type.PERCENTAGE);
        // (12 - 4) / (16 - 4) and (300 - 90) / (390 - 90); the fixed stat and the unknown one get no tag
        assertEquals("+12 walkSpeed[66.6%]", lineWith(shown, "walkSpeed"));
        assertEquals("+300 rawHealth[70.0%]", lineWith(shown, "rawHealth"));
        assertEquals("+5 rawStrength", lineWith(shown, "rawStrength"));
        assertEquals("+3 madeUpStat\uE000", lineWith(shown, "madeUpStat"));
        // the name carries the mean of the rolls
        assertEquals("Test Sword [68.3%]", shown.lines().findFirst().orElseThrow());
        // everything else of the lore stays
        assertTrue(shown.contains("Normal Attack Speed") && shown.contains("Combat Lv. Min:60"), shown);
    }

    @Test
    void rollOutsideTheDatabaseRangeIsNew() {
        String shown = tooltip(stack("Test Sword", lore(1, "+400", false)), StatsStyle.Type.PERCENTAGE);
        // 400 is above the rawHealth maximum of 390, so no percentage can be given.
        assertEquals("+400 rawHealth[NEW]", lineWith(shown, "rawHealth"));
    }

    @Test
    void weightsOfTheEnabledSourcesApplyToTheRolls() throws Exception {
        // A health roll of 330 gives (330 - 90) / 300 = 80%.
        class_1799 stack = stack("Test Sword", lore(1, "+330", false));
        ParsedItemData parsed = ItemParser.parseNew(stack).orElseThrow();
        // As the entry point does at start: the services register, then the static data is fetched.
        new Services();
        APIStaticDataService.fetchAll();
        ItemVisualsStyle both = new ItemVisualsStyle().setUseNori(true).setUseWynnpool(true);
        for (long end = System.currentTimeMillis() + 10_000; WeightScales.ofItem(parsed).map(s -> s.enabled(both).size()).orElse(0) < 2
                && System.currentTimeMillis() < end; ) Thread.sleep(20);

        // Only Nori is enabled here: (25 × 66.67 + 50 × 80) / 75 = 75.56, cut to 75.5.
        CachedWynnItem.newStyle(new ItemVisualsStyle().setUseNori(true));
        String shown = tooltip(stack, StatsStyle.Type.WEIGHT_DISTRIBUTION);
        // (25 * 66.67 + 50 * 80) / 75: the fixed rawStrength has no roll to weigh
        assertEquals("\u00BB Nori Main: [75.5%]", lineWith(shown, "Main:"));
        assertFalse(shown.contains("Wynnpool"), shown);
        // In this mode the stat shows its share of the scale's weights: 25 out of 25 + 50 + 25 is
        // 25.0%.
        assertEquals("+12 walkSpeed\uE000 [25.0%]", lineWith(shown, "walkSpeed"));

        CachedWynnItem.newStyle(both);
        // With both sources on, each one gets its own scale line, even in percentage mode.
        shown = tooltip(stack, StatsStyle.Type.PERCENTAGE);
        assertTrue(shown.contains("Nori Main: [75.5%]") && shown.contains("Wynnpool Main: [75.5%]"), shown);
    }

    @Test
    void rollChancesFollowTheScrolledAmplifier() {
        class_1799 stack = stack("Test Sword", lore(1, "+300", false));
        String shown = tooltip(stack, StatsStyle.Type.ROLL_CHANCE);
        assertEquals("Amplifier: [None] I II III", lineWith(shown, "Amplifier"));
        // a reroll of 12 in 4..16: above 12.5 raises it, below 11.5 lowers it, 15.5 and up is 16
        assertEquals("+12 walkSpeed\uE000 \u25B229.1% \u25BC62.5% \u26054.1%", lineWith(shown, "walkSpeed"));

        CachedWynnItem item = CachedWynnItem.fromItem(stack).orElseThrow();
        // The amplifier is stored on the cached item: the tooltip() call below, made through
        // fromItem again, sees tier I. Scrolling back in finally keeps it from reaching other
        // tests.
        item.scrolled(StatsStyle.Type.ROLL_CHANCE, 1);
        try {
            shown = tooltip(stack, StatsStyle.Type.ROLL_CHANCE);
            assertEquals("Amplifier: None [I] II III", lineWith(shown, "Amplifier"));
            // tier I keeps the better of two rolls
            assertEquals("+12 walkSpeed\uE000 \u25B249.8% \u25BC39.0% \u26058.1%", lineWith(shown, "walkSpeed"));
        } finally {
            item.scrolled(StatsStyle.Type.ROLL_CHANCE, -1);
        }
    }

    @Test
    void legacyTooltipRebuildsTheItemInTheChosenStatOrder() {
        class_1799 stack = stack("Test Sword", lore(1, "+300", false));
        CachedWynnItem.newStyle(new ItemVisualsStyle().setLegacyTooltip(true).setStatOrder(StatOrder.LEGACY));
        List<String> shown = tooltip(stack, StatsStyle.Type.PERCENTAGE).lines().toList();
        // The legacy view rebuilds the name with its glyph and adds the mean tag after a space.
        assertEquals("\uE100 Test Sword [68.3%]", shown.getFirst());
        int strength = shown.indexOf("+5 rawStrength");
        // the identification table's groups, split by empty lines; unknown stats last
        assertEquals(List.of("+5 rawStrength", "", "+300 rawHealth [70.0%]", "", "+12 walkSpeed [66.6%]", "", "+3 madeUpStat"),
                shown.subList(strength, strength + 7), String.join("\n", shown));
        // Requirements are rebuilt with a check mark and "Lv" with no period, and the rarity line
        // is rebuilt from the tier as "Legendary Item".
        assertTrue(shown.contains("\u2714 Combat Lv Min: 60") && shown.contains("\u2723 Neutral Damage: 40-60")
                && shown.contains("Legendary Item"), String.join("\n", shown));

        CachedWynnItem.newStyle(new ItemVisualsStyle().setLegacyTooltip(true).setStatOrder(StatOrder.WYNNCRAFT));
        shown = tooltip(stack, StatsStyle.Type.PERCENTAGE).lines().toList();
        // The Wynncraft order keeps the lore's order of the known stats, with no empty lines
        // between them.
        int walk = shown.indexOf("+12 walkSpeed [66.6%]");
        assertEquals(List.of("+12 walkSpeed [66.6%]", "+300 rawHealth [70.0%]", "+5 rawStrength"), shown.subList(walk, walk + 3));
    }

    @Test
    void loreSectionsGoToTheirParsers() {
        ParsedItemData parsed = ItemParser.parseNew(stack("Shiny Test Sword", lore(1, "+300", true))).orElseThrow();
        // the tracker line makes the item shiny: the database name has no "Shiny "
        assertEquals("Test Sword", parsed.itemName());
        assertNotNull(parsed.shinyTracker());
        assertEquals("Normal Attack Speed", parsed.attackSpeed().attackSpeed().getDisplayName());
        assertEquals(ItemBase.MainStat.Type.WEAPON, parsed.base().mainStat().type());
        assertEquals("40-60", parsed.base().elements().get(ItemBase.Element.NEUTRAL));
        assertEquals(1, parsed.requirements().getReqLines().size());
        assertEquals(12, parsed.stats().getStats().get(StatType.WALK_SPEED).getValue());
        // madeUpStat is not a known StatType, so it goes into the unknowns.
        assertEquals(1, parsed.stats().getUnknowns().size());

        // requirements are read on the first page only
        ParsedItemData second = ItemParser.parseNew(stack("Test Sword", lore(2, "+300", false))).orElseThrow();
        assertEquals(2, second.page());
        assertNull(second.requirements());
        // On page 2 the three known stats are still read, even though the requirements are not.
        assertEquals(3, second.stats().getStats().size());
    }
}
