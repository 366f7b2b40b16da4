/*
 * Shows a paged listing in chat. print(page) turns the page number into a start and end record
 * index and asks the fetch callback for that slice as a TextBlock. It frames the slice with the
 * title, separator lines and a footer of arrows and a page label. The builder methods set page
 * size, record count, title and separator, and every later print call reads them. The footer
 * arrows carry hover text naming the target page and click events that run "/" + commandPrefix + "
 * " + page number.
 */
package com.welraro.util.text;

import com.welraro.constant.ColorInteger;
import com.welraro.util.general.McUtils;

import java.util.function.BiFunction;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3417;
import net.minecraft.class_5250;

import org.apache.commons.lang3.tuple.Pair;

@Environment(EnvType.CLIENT)
public class TextEnumerator {
    /**
     * Records per page. linesPerPage keeps this at 1 or more, and both print and buildBottom
     * multiply and divide by it.
     */
    private int recordPerPage = 10;
    private int records;
    private final String commandPrefix;
    private TextBlock title;
    private class_2561 separator = class_2561.method_43470("-----------------------------------").method_54663(ColorInteger.DARK_GRAY);
    /**
     * Called with (start, end) record indices, end exclusive, and returns the lines for that
     * slice.
     */
    private final BiFunction<Integer ,Integer, TextBlock> fetchFunction;

    private TextEnumerator(int records, String commandPrefix, BiFunction<Integer, Integer, TextBlock> fetchFunction){
        this.records = records;
        this.commandPrefix = commandPrefix;
        this.fetchFunction = fetchFunction;
    }

    public static TextEnumerator of(int records, String commandPrefix, BiFunction<Integer, Integer, TextBlock> fetchFunction){
        return new TextEnumerator(records, commandPrefix, fetchFunction);
    }
    public static TextEnumerator of(String commandPrefix, int records, BiFunction<Integer, Integer, TextBlock> fetchFunction){
        return new TextEnumerator(records, commandPrefix, fetchFunction);
    }
    public static TextEnumerator of(String commandPrefix, BiFunction<Integer, Integer, Pair<TextBlock,Integer>> fetchFunction){
        // The pair callback runs once here with (0, 0), and only its right side, the total record
        // count, is kept. Later calls through the wrapped callback keep only the left TextBlock.
        return new TextEnumerator(fetchFunction.apply(0,0).getRight(), commandPrefix, (num1,num2) -> fetchFunction.apply(num1, num2).getLeft());
    }

    public TextEnumerator linesPerPage(int line){
        // Values below 1 become 1, so a page always holds at least one record.
        recordPerPage = Math.max(line, 1);
        return this;
    }

    public TextEnumerator records(int records){
        this.records = records;
        return this;
    }

    public TextEnumerator title(TextBlock title){
        this.title = title;
        return this;
    }

    public TextEnumerator separator(String separator) {
        return this.separator(class_2561.method_43470(separator).method_54663(ColorInteger.DARK_GRAY));
    }

    public TextEnumerator separator(class_2561 separator) {
        this.separator = separator;
        return this;
    }

    /**
     * Pages are 1-based; page 0 or a negative page shows page 1. A page past the last shows no
     * records, with the arrow back.
     */
    public void print(int page){
        McUtils.playSound(class_3417.field_17481,1,0.85F);
        page = Math.max(page, 1);

        // With 10 per page and 25 records, page 3 gives start 20 and end min(30, 25) = 25. Page 4
        // gives start 30 and end 25, an empty slice that the callback receives as is.
        int startingIndex = (page - 1) * this.recordPerPage;
        int endingIndex = Math.min(startingIndex + this.recordPerPage, this.records);

        new TextBlock()
                .addLine()
                .appendBlock(this.title)
                .addLine(this.separator)
                .centralizeTitle()
                .appendBlock(this.fetchFunction.apply(startingIndex,endingIndex))
                .appendBlock(new TextBlock()
                        .addLine(this.separator)
                        .addTitle(this.buildBottom(page)).centralizeTitle()
                ).sendChat();
    }

    private class_2561 buildBottom(int page){
        // True while records remain past this page. With 25 records, 10 * 2 = 20 < 25 enables the
        // arrow on page 2, but 10 * 3 = 30 does not on page 3.
        boolean nextPage = this.recordPerPage * page < this.records;

        class_5250 bottomText = class_2561.method_43473();
        // The left arrow is yellow, bold and clickable only past page 1. On page 1 it is dark
        // gray, with empty hover text and an empty command.
        bottomText.method_10852(class_2561.method_43470((page > 1 ? "§e" : "§8")+"§l⬅")
                .method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(page > 1 ? "§aPage "+(page - 1): ""))))
                .method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11750, page > 1 ? "/"+this.commandPrefix+" "+(page - 1): ""))));

        // The hover shows the page count as records / perPage rounded up: 25 / 10 gives 3, and 0
        // records gives 0.
        bottomText.method_10852(class_2561.method_43470("  §fPage §7"+page+"  ")
                .method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470("\u00a77Page \u00a7a"+page+"\u00a77 of \u00a7e"+ (int) Math.ceil((float) this.records/(float) this.recordPerPage))))));

        // Mirrors the left arrow, active only when nextPage holds.
        bottomText.method_10852(class_2561.method_43470((nextPage?"§e":"§8")+"§l➡")
                .method_27694(style -> style.method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(nextPage? "§aPage " + (page+1): ""))))
                .method_27694(style -> style.method_10958(new class_2558(class_2558.class_2559.field_11750, nextPage? "/"+this.commandPrefix+" "+(page+1): ""))));

        return bottomText;
    }
}
