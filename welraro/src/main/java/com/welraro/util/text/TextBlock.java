/*
 * Holds an ordered list of text lines plus a set of indexes marking title lines, and builds,
 * measures, pads, wraps and draws them. Most editing methods change this block and return it, so
 * calls can be chained. addTitle, addFirst, appendBlock, subBlock and wrapLine keep title marks in
 * step with the lines. Widths come from the client's text renderer. The padding methods fill lines
 * with repeats of an aligner text, a single space unless one is given, to reach a shared width.
 */
package com.welraro.util.text;

import com.welraro.persistent.config.OverlayConfig;
import com.welraro.persistent.config.component.Overlay;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5250;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class TextBlock implements Overlay, Iterable<class_2561> {
    private static final class_2561 DEFAULT_ALIGNER = class_2561.method_43470(" ");
    private final List<class_2561> textList;
    /**
     * Indexes into textList; anything that inserts lines before a title must shift them, as
     * addFirst does.
     */
    private final Set<Integer> titleList = new HashSet<>();

    public TextBlock() {
        textList = new ArrayList<>();
    }

    /**
     * The lines are copied, so later changes to the given list do not reach this block.
     */
    public TextBlock(List<class_2561> lines) {
        textList = new ArrayList<>(lines);
    }

    /**
     * Returns a new block built from the list, without title marks; this block is left as it was.
     */
    public TextBlock fromList(List<class_2561> list) {
        TextBlock textBlock = new TextBlock();

        for (class_2561 text : list) {
            textBlock.addLine(text);
        }

        return textBlock;
    }

    /**
     * Returns the live list, so changes made through it edit this block, and title indexes are not
     * adjusted to match.
     */
    public List<class_2561> asList() {
        return textList;
    }

    public List<class_2561> getList() {
        return asList();
    }

    @Override
    public @NotNull Iterator<class_2561> iterator() {
        return textList.iterator();
    }

    public int size() {
        return textList.size();
    }

    public int widest() {
        // Pixel width of the widest line, or 0 for an empty block; getMaxLength gives the same
        // value.
        return textList.stream().mapToInt(class_310.method_1551().field_1772::method_27525).max().orElse(0);
    }

    public int getWidth() {
        return widest();
    }

    /**
     * One font line per text line; an empty block is 0 high.
     */
    public int getHeight() {
        return size() * class_310.method_1551().field_1772.field_2000;
    }

    public void clear() {
        textList.clear();
        titleList.clear();
    }

    public TextBlock addLine() {
        textList.add(class_2561.method_43473());
        return this;
    }

    public TextBlock addLine(String text) {
        return addLine(class_2561.method_43470(text));
    }

    public TextBlock addLine(class_2561 text) {
        textList.add(text);
        return this;
    }

    public TextBlock addTitle(String text) {
        return addTitle(class_2561.method_43470(text));
    }

    public TextBlock addTitle(class_2561 text) {
        addLine(text);
        markTitle(size() - 1);
        return this;
    }

    /**
     * Inserts the line at the top; title marks move down with their lines.
     */
    public TextBlock addFirst(class_2561 text) {
        textList.addFirst(text);
        Set<Integer> shifted = new HashSet<>();
        for (int index : titleList) shifted.add(index + 1);
        titleList.clear();
        titleList.addAll(shifted);
        return this;
    }

    public TextBlock appendList(List<class_2561> lines) {
        lines.forEach(this::addLine);
        return this;
    }

    /**
     * Joins the blocks in order with one empty line between them. Empty blocks are skipped, so
     * they leave no extra gap; titles stay titles.
     */
    public static TextBlock appendBlocksWithSeparator(TextBlock... blocks) {
        TextBlock result = new TextBlock();
        for (TextBlock block : blocks) {
            if (block == null || block.isEmpty()) continue;
            if (!result.isEmpty()) result.addLine();
            result.appendBlock(block);
        }
        return result;
    }

    public TextBlock titleBlock() {
        for (int i = 0; i < size(); i++) markTitle(i);
        return this;
    }

    private boolean isTitle(int index) {
        return titleList.contains(index);
    }

    public boolean isEmpty() {
        return textList.isEmpty();
    }

    /**
     * Tests the flattened string of each line, so a match that spans several styled parts still
     * counts.
     */
    public boolean contains(CharSequence s) {
        for (class_2561 text : textList)
            if (text.getString().contains(s)) return true;
        return false;
    }

    public boolean contains(class_2561 t) {
        for (class_2561 text : textList)
            if (text.equals(t)) return true;
        return false;
    }

    /**
     * Titles of the other block stay titles at their new offset; a title at index 0 there lands at
     * this block's size at that moment.
     */
    public TextBlock appendBlock(TextBlock block) {
        for (int i = 0; i < block.size(); i++) {
            class_2561 text = block.getLine(i);
            if (block.isTitle(i)) addTitle(text);
            else addLine(text);
        }
        return this;
    }

    public TextBlock removeLine(int index) {
        // Indexes outside 0 to size() - 1 are ignored, so removeLast on an empty block does
        // nothing.
        if (textList.size() > index && index >= 0) textList.remove(index);
        return this;
    }

    public TextBlock removeFirst() {
        return removeLine(0);
    }

    public TextBlock removeLast() {
        return removeLine(size() - 1);
    }

    public TextBlock prefixBlock(class_2561 prefix) {
        for (int i = 0; i < size(); i++) {
            // Each line gets its own copy of the prefix, followed by the original line.
            setLine(i, prefix.method_27661().method_10852(getLine(i)));
        }
        return this;
    }

    @Nullable
    public class_2561 getLine(int index) {
        // Only the upper bound is checked: an index past the end gives null, while a negative one
        // reaches the list and throws.
        return textList.size() > index ? textList.get(index) : null;
    }

    public class_2561 getFirst() {
        return isEmpty() ? class_2561.method_43473() : getLine(0);
    }

    public class_2561 getLast() {
        return isEmpty() ? class_2561.method_43473() : getLine(size() - 1);
    }

    public void setLine(int index, class_2561 text) {
        // Pads with empty lines until the index exists. For size 2 and index 4, j is 2 and the
        // loop runs for i = -1, 0, 1, adding three lines so size becomes 5 before the set.
        if (textList.size() <= index) {
            int j = index - textList.size();
            for (int i = -1; i < j; i++) addLine();
        }
        textList.set(index, text);
    }

    public void markTitle(int index) {
        // An index at or past the end is ignored, so only existing lines can become titles.
        if (textList.size() > index) titleList.add(index);
    }

    public TextBlock appendToLine(int index, class_2561 appendText) {
        if (textList.size() > index) {
            class_2561 lineText = textList.get(index);
            // A new empty parent holds the old line and the addition, so the stored line object
            // itself is not appended to.
            class_2561 text = class_2561.method_43473().method_10852(lineText).method_10852(appendText);

            setLine(index, text);
        } else {
            // Past the end, the addition becomes the whole line, after setLine has filled any gap
            // with empty lines.
            setLine(index, appendText);
        }
        return this;
    }

    /**
     * The first line, showing the whole block as its hover text; an empty block gives an empty
     * text.
     */
    public class_2561 toTooltipText() {
        if (isEmpty()) return class_2561.method_43473();
        class_2561 hover = toText();
        return getFirst().method_27661().method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, hover)));
    }

    /**
     * Draws the lines top-down from (x, y), one font line apart, in white with a shadow.
     */
    public void render(class_332 context, int x, int y) {
        class_327 textRenderer = class_310.method_1551().field_1772;
        for (int i = 0; i < size(); i++) {
            context.method_51439(textRenderer, getLine(i), x, y + i * textRenderer.field_2000, 0xFFFFFFFF, true);
        }
    }

    /**
     * Draws every line centred between x1 and x2, the block centred between y1 and y2.
     */
    public void renderCenter(class_332 context, class_327 textRenderer, int x1, int y1, int x2, int y2) {
        int top = (y1 + y2 - size() * textRenderer.field_2000) / 2;
        for (int i = 0; i < size(); i++) {
            class_2561 line = getLine(i);
            int x = (x1 + x2 - textRenderer.method_27525(line)) / 2;
            context.method_51439(textRenderer, line, x, top + i * textRenderer.field_2000, 0xFFFFFFFF, true);
        }
    }

    public void sendChat() {
        // Posts the whole block, joined by newlines, to the chat as one message.
        class_310.method_1551().field_1705.method_1743().method_1812(toText());
    }

    public class_2561 toText() {
        return toText(0, size());
    }

    public class_2561 toText(int start, int end) {
        if (start >= end) return class_2561.method_43473();

        TextBlock block = this;

        // Only a partial range is copied into a sub block; the full range reads this block
        // directly.
        if (start != 0 || end != size()) {
            block = subBlock(start, end);
        }

        class_5250 text = class_2561.method_43473();

        if (!block.isEmpty()) {
            // block is indexed from 0 whether or not it is a sub block
            text = class_2561.method_43473().method_10852(block.getLine(0));
            for (int i = 1; i < block.size(); i++) {
                text.method_27693("\n").method_10852(block.getLine(i));
            }
        }

        return text;
    }

    public TextBlock subBlock(int start, int end) {
        TextBlock block = new TextBlock();

        for (int i = start; i < end; i++) {
            // Title marks are kept but reindexed from 0: with start 3, a title at 5 becomes a
            // title at 2.
            if (titleList.contains(i)) block.addTitle(getLine(i));
            else block.addLine(getLine(i));
        }

        return block;
    }

    public int getMaxLength() {
        class_327 textRenderer = class_310.method_1551().field_1772;

        int maxLength = 0;

        for (class_2561 text : textList) {
            maxLength = Math.max(textRenderer.method_27525(text), maxLength);
        }

        return maxLength;
    }

    public TextBlock centralize() {
        return centralizeExtra(DEFAULT_ALIGNER, 0, false);
    }

    public TextBlock centralize(int extraLength) {
        return centralizeExtra(DEFAULT_ALIGNER, extraLength, false);
    }

    public TextBlock centralize(class_2561 aligner, int extraLength) {
        return centralizeExtra(aligner, extraLength, false);
    }

    public TextBlock centralizeTitle() {
        return centralizeExtra(DEFAULT_ALIGNER, 0, true);
    }

    /**
     * Centres every line in the chat's width with leading spaces only, rounded down, so no line
     * grows past the chat width and wraps.
     */
    public TextBlock centralizeChat() {
        class_327 textRenderer = class_310.method_1551().field_1772;
        int chatWidth = class_310.method_1551().field_1705.method_1743().method_1811();
        int alignerLength = textRenderer.method_27525(DEFAULT_ALIGNER);

        for (int i = 0; i < size(); i++) {
            class_2561 line = getLine(i);
            int padding = Math.max(0, (chatWidth - textRenderer.method_27525(line)) / 2 / alignerLength);
            setLine(i, class_2561.method_43473().method_27693(DEFAULT_ALIGNER.getString().repeat(padding)).method_10852(line));
        }
        return this;
    }

    private TextBlock centralizeExtra(class_2561 aligner, int extraLength, boolean titleOnly) {
        class_327 textRenderer = class_310.method_1551().field_1772;

        int maxLength = getMaxLength() + extraLength;
        int alignerLength = textRenderer.method_27525(aligner);
        // Padding takes the aligner's own style rather than the line's, so a coloured aligner pads
        // in its colour.
        class_2583 alignerStyle = aligner.method_10866();

        for (int i = 0; i < size(); i++) {
            if (!titleOnly || titleList.contains(i)) {
                class_2561 line = getLine(i);
                int lineLength = textRenderer.method_27525(line);

                int dLength = maxLength - lineLength;
                float alignerNeeded = (float) dLength / alignerLength;

                int firstHalf = Math.round(alignerNeeded / 2);
                int secondHalf = Math.round(alignerNeeded - firstHalf);

                class_5250 text = class_2561
                        .method_43473()
                        .method_10852(class_2561.method_43470(aligner.getString().repeat(firstHalf)).method_27694(style -> alignerStyle))
                        .method_10852(line)
                        .method_10852(class_2561.method_43470(aligner.getString().repeat(secondHalf)).method_27694(style -> alignerStyle));

                setLine(i, text);
            }
        }

        align();

        return this;
    }

    public TextBlock align() {
        return alignExtra(DEFAULT_ALIGNER, 0, false);
    }

    public TextBlock align(class_2561 aligner, int extraLength) {
        return alignExtra(aligner, extraLength, false);
    }

    public TextBlock pushRight() {
        return alignExtra(DEFAULT_ALIGNER, 0, true);
    }

    public TextBlock pushRight(class_2561 aligner, int extraLength) {
        return alignExtra(aligner, extraLength, true);
    }

    private TextBlock alignExtra(class_2561 aligner, int extraLength, boolean right) {
        class_327 textRenderer = class_310.method_1551().field_1772;

        int maxLength = getMaxLength() + extraLength;
        int alignerLength = textRenderer.method_27525(aligner);
        class_2583 alignerStyle = aligner.method_10866();

        for (int i = 0; i < size(); i++) {
            class_2561 line = getLine(i);
            int lineLength = textRenderer.method_27525(line);

            int dLength = maxLength - lineLength;
            int alignerNeeded = Math.round((float) dLength / alignerLength);

            class_5250 text = class_2561.method_43473();

            if (!right) {
                text
                        .method_10852(line)
                        .method_10852(class_2561.method_43470(aligner.getString().repeat(alignerNeeded)).method_27694(style -> alignerStyle));
            } else {
                text
                        .method_10852(class_2561.method_43470(aligner.getString().repeat(alignerNeeded)).method_27694(style -> alignerStyle))
                        .method_10852(line);
            }

            setLine(i, text);
        }

        return this;
    }

    public TextBlock joinBlock(@NotNull TextBlock block) {
        // Line i of the other block is appended to line i of this one. Extra lines of a longer
        // block become new lines, and that block's title marks are not carried over.
        for (int i = 0; i < block.size(); i++) {
            class_2561 text = block.getLine(i);
            appendToLine(i, text);
        }
        return this;
    }

    /**
     * Joining first and padding afterwards brings every line to the width of the longest joined
     * line.
     */
    public TextBlock joinAlignLeft(@NotNull TextBlock block, class_2561 aligner, int extraLength) {
        if (!block.isEmpty()) {
            joinBlock(block);
            alignExtra(aligner, extraLength, false);
        }
        return this;
    }

    public TextBlock joinAlignRight(TextBlock block, class_2561 aligner, int extraLength) {
        if (!block.isEmpty()) {
            // This block is padded to one width first, so the other block's lines all start at the
            // same x. pushRight pads the given block in place, so the caller's block changes too.
            align(aligner, extraLength).joinBlock(block.pushRight(aligner, 0));
        }
        return this;
    }

    /**
     * Wraps every line in place into lines no wider than maxWidth (as lineBreakWords does); the
     * pieces of a title line are titles, and empty lines stay.
     */
    public TextBlock wrapLine(int maxWidth) {
        List<class_2561> lines = new ArrayList<>(textList);
        Set<Integer> titles = new HashSet<>(titleList);
        clear();
        for (int i = 0; i < lines.size(); i++) {
            TextBlock wrapped = new TextBlock().addLine(lines.get(i)).lineBreakWords(maxWidth);
            // A line that yields no pieces when wrapped is kept as it was.
            if (wrapped.isEmpty()) wrapped.addLine(lines.get(i));
            for (class_2561 line : wrapped) {
                if (titles.contains(i)) addTitle(line);
                else addLine(line);
            }
        }
        return this;
    }

    // Wraps the words of every line into new lines no wider than maxWidth.
    public TextBlock lineBreakWords(int maxWidth) {
    	class_327 textRenderer = class_310.method_1551().field_1772;
        TextBlock result = new TextBlock();

        int currentIndex = 0;

        for (class_2561 line : textList) {
            // Width is reset for each source line but carried across its styled parts, so parts in
            // different styles can share one output line.
            int currentWidth = 0;

            for (class_2561 component : line.method_44746()) {
                String string = component.getString();

                class_2583 style = component.method_10866();
                StringBuilder currentLine = new StringBuilder();

                // A part that starts with a space keeps it, so it stays apart from the previous
                // part's last word.
                if (string.startsWith(" ")) {
                    currentLine.append(" ");
                }

                for (String word : string.split(" ")) {
                    // Formatting codes, "§" plus the next character, are left out of the measure.
                    // Each word is measured together with one trailing space.
                    String plainWord = word.replaceAll("§.", "");
                    int wordWidth = textRenderer.method_1727(plainWord + " ");

                    // When the next word would pass maxWidth, the words gathered so far go on the
                    // current output line and the rest start the next. With maxWidth 50 and words
                    // measuring 20 each, the third would reach 60, so two words fill the first
                    // line and the third opens the second.
                    if (currentWidth + wordWidth > maxWidth) {
                        result.appendToLine(currentIndex, class_2561.method_43470(currentLine.toString().trim()).method_10862(style));
                        currentLine.setLength(0);
                        currentIndex++;
                        currentWidth = 0;
                    }
                    
                    currentLine.append(word).append(" ");
                    currentWidth += wordWidth;
                }

                // A part keeps its trailing space only when it ended with one itself.
                String appendLast = string.endsWith(" ") ? currentLine.toString() : currentLine.toString().trim();
                result.appendToLine(currentIndex, class_2561.method_43470(appendLast).method_10862(style));
                currentLine.setLength(0);
            }

            // Each source line starts a new output line, however short its last piece was.
            currentIndex++;
        }

        return result;
    }

    @Override
    public void renderOverlay(class_332 context, class_327 textRenderer, double anchorX, double anchorY, OverlayConfig.Alignment alignmentX, OverlayConfig.Alignment alignmentY, OverlayConfig.Alignment alignmentText, double scale, int color) {
        // Drawing is left to a new RenderNodeBlock filled from this block, with the position,
        // alignment, scale and colour arguments passed on unchanged.
        new RenderNodeBlock().appendBlock(this).renderOverlay(context, textRenderer, anchorX, anchorY, alignmentX, alignmentY, alignmentText, scale, color);
    }
}
