package com.welraro.util.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welraro.HostSession;
import com.welraro.WelraroClient;
import com.welraro.command.WynnCommand;
import com.welraro.service.Services;
import com.welraro.service.welraro.WelraroService;
import com.welraro.util.general.McUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_327;

import org.junit.jupiter.api.Test;

/** Paged chat output (TextEnumerator) and the TextBlock layout rules it and the chat cards rest on. */
class ChatPagesTest {
    private static final String SEPARATOR = "-----------------------------------";

    /** The chat lines of the one paged message in the host's output. */
    private static List<String> page(String shown) {
        // Everything after the first "[chat] " is one paged message, so the output must hold a
        // single chat message.
        String chat = shown.substring(shown.indexOf("[chat] ") + "[chat] ".length());
        return Arrays.asList(chat.split("\n"));
    }

    /** Lines between the separator under the title and the one over the page arrows. */
    private static int records(List<String> lines) {
        int first = -1;
        int last = -1;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).strip().equals(SEPARATOR)) {
                if (first < 0) first = i;
                else last = i;
            }
        }
        // With fewer than two separators the count comes out negative, e.g. none gives -1.
        return last - first - 1;
    }

    @Test
    void helpPagesTheCommandsTenAtATimeWithArrowsAtTheBounds() throws Exception {
        HostSession session = HostSession.get();
        Field permitted001 = WelraroService.class.getDeclaredField("permitted");
        permitted001.setAccessible(true);
        // Both permission flags are set so every command registry adds its help lines on the join
        // below.
        permitted001.setBoolean(Services.welraro, true);
        WelraroClient.permitted = true;
        try {
            // both parts' help lines, as both registries fill the join's dispatcher
            session.run("join play.wynncraft.com");
            int lines = WynnCommand.helpText.size();
            // This is ceiling division: 23 help lines make 3 pages.
            int pages = (lines + 9) / 10;
            assertTrue(pages > 1, "help lines: " + lines);
            List<String> first = page(session.await("Page", "/wmhelp"));
            assertEquals(10, records(first), String.join("\n", first));
            // no page before the first; a next page while records remain
            assertTrue(first.getLast().contains("§8§l⬅") && first.getLast().contains("§e§l➡"), first.getLast());

            List<String> last = page(session.await("Page", "/wmhelp " + pages));
            // The last page holds the remainder, e.g. 3 of 23 lines.
            assertEquals(lines - 10 * (pages - 1), records(last), String.join("\n", last));
            assertTrue(last.getLast().contains("§e§l⬅") && last.getLast().contains("§8§l➡"), last.getLast());

            // past the last page: no records, only the way back
            List<String> past = page(session.await("Page", "/wmhelp " + (pages + 1)));
            assertEquals(0, records(past));
            assertTrue(past.getLast().contains("§e§l⬅") && past.getLast().contains("§8§l➡"), past.getLast());
            // below the first page: the first page
            List<String> zero = page(session.await("Page", "/wmhelp 0"));
            // A page below 1 is treated as page 1.
            assertEquals(first, zero);
        } finally {
            WelraroClient.permitted = false;
            permitted001.setBoolean(Services.welraro, false);
            // The flags are shut first, so this join rebuilds the commands without the gated ones.
            session.run("join play.wynncraft.com");
        }
    }

    @Test
    void titlesCentreOverTheWidestLineAndBlocksJoinAsChatShowsThem() throws Exception {
        HostSession.get();
        class_327 font = McUtils.getTextRenderer();

        // a title centres over the widest line: equal padding on both sides, same width
        TextBlock card = new TextBlock().addTitle(class_2561.method_43470("Title").method_27694(style -> style.method_10982(true)))
                .addLine(SEPARATOR).centralizeTitle();
        String title = card.getLine(0).getString();
        int left = title.length() - title.stripLeading().length();
        int right = title.length() - title.stripTrailing().length();
        // Odd leftover width puts at most one space more on one side.
        assertTrue(Math.abs(left - right) <= 1, "'" + title + "'");
        // The padded title is as wide as the separator, within one space.
        assertTrue(Math.abs(font.method_27525(card.getLine(0)) - font.method_1727(SEPARATOR)) <= font.method_1727(" "));
        assertEquals(SEPARATOR, card.getLine(1).getString().strip());

        // titles stay titles when blocks are joined; empty blocks leave no gap
        TextBlock joined = TextBlock.appendBlocksWithSeparator(
                new TextBlock().addLine("name"), new TextBlock(), new TextBlock().addTitle("rarity").addLine(SEPARATOR));
        // The empty middle block adds nothing, and a single empty line separates the others.
        assertEquals(List.of("name", "", "rarity", SEPARATOR), joined.getList().stream().map(class_2561::getString).toList());
        joined.centralizeTitle();
        // "name" is a plain line and stays unpadded, while the title "rarity" at index 2 is
        // centred.
        assertTrue(joined.getLine(0).getString().startsWith("name"));
        assertTrue(joined.getLine(2).getString().startsWith(" "));

        // a chat card centres each line in the chat's width without passing it (no wrapped line)
        int chatWidth = McUtils.getMinecraft().field_1705.method_1743().method_1811();
        TextBlock chat = new TextBlock().addLine("Raid Streak Updated").addLine("4 ➜ 7 ▲3").centralizeChat();
        for (class_2561 line : chat) {
            String s = line.getString();
            int pad = font.method_1727(s.substring(0, s.length() - s.stripLeading().length()));
            int rest = chatWidth - font.method_27525(line);
            // rounded down: the left side is at most one space short
            assertTrue(pad <= rest && rest - pad < 2 * font.method_1727(" "), "'" + s + "'");
        }

        // wrapping keeps every piece within the width, the pieces of a title titles
        TextBlock wrapped = new TextBlock().addTitle("one two three four five six").addLine().wrapLine(60).centralizeTitle();
        assertEquals(List.of("one two", "three", "four five", "six", ""),
                wrapped.getList().stream().map(l -> l.getString().strip()).toList());
        for (class_2561 line : wrapped) assertTrue(font.method_27525(line) <= 60);
        assertTrue(wrapped.getLine(3).getString().startsWith(" "), "a title piece is centred");
    }
}
