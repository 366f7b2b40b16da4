/*
 * Turns HTML snippets taken from JSON data into coloured text, one piece per styled span, with a
 * symbol added before or after a span whose words name a damage type, cost, timing or status.
 * decodeHtmlEntities does the work for one string. htmlDecoderList runs it over each entry of a
 * JSON array and joins the results with line breaks. decodeFromInfo reads a name and a description
 * array under a pages/page/id path and decodes both through those two methods.
 */
package com.welraro.util.text;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@Environment(EnvType.CLIENT)
public class HtmlDecoder {

    /**
     * Each icon is a symbol in its own colour, mostly followed by a space so it stands apart from
     * the span text. Several share a symbol and differ only in colour: effect, cooldown and aoe
     * all show "❖".
     */
    public static class_2561 neutral = class_2561.method_43470("✣ ").method_54663(0xFFAA00);
    public static class_2561 totalDamage = class_2561.method_43470("⚔ ").method_54663(0xFF5555);
    public static class_2561 airDamage = class_2561.method_43470("❋ ").method_54663(0xFFFFFF);
    public static class_2561 fireDamage = class_2561.method_43470("✹ ").method_54663(0xFF5555);
    public static class_2561 earthDamage = class_2561.method_43470("✤ ").method_54663(0x00AA00);
    public static class_2561 thunderDamage = class_2561.method_43470("✦ ").method_54663(0xFFFF55);
    public static class_2561 waterDamage = class_2561.method_43470("❉ ").method_54663(0x55FFFF);

    public static class_2561 manaCost = class_2561.method_43470("✺ ").method_54663(0x66E6FF);
    public static class_2561 effect = class_2561.method_43470("❖ ").method_54663(0xFFFF55);
    public static class_2561 duration = class_2561.method_43470("⬤ ").method_54663(0xFF55FF);
    public static class_2561 cooldown = class_2561.method_43470("❖ ").method_54663(0x5555FF);
    public static class_2561 range = class_2561.method_43470("➼ ").method_54663(0x00AA00);
    public static class_2561 aoe = class_2561.method_43470("❖ ").method_54663(0x00AAAA);
    public static class_2561 psh = class_2561.method_43470("❤ ").method_54663(0xDB5B3C);
    public static class_2561 delay = class_2561.method_43470("⬤ ").method_54663(0xFF55FF);
    public static class_2561 focus = class_2561.method_43470("➽ ").method_54663(0xFFFF55);
    /**
     * blindness, slowness, idEffect, speedBonus and tethered are set only as suffixes. The first
     * four carry no space, and tethered has its space in front, so each sits directly after the
     * text it follows.
     */
    public static class_2561 blindness = class_2561.method_43470("⬣").method_54663(0xFF5555);
    public static class_2561 slowness = class_2561.method_43470("⬤").method_54663(0xFF5555);
    public static class_2561 idEffect = class_2561.method_43470("❖").method_54663(0xFFAA00);
    public static class_2561 corrupted = class_2561.method_43470("☠ ").method_54663(0xAA0000);
    public static class_2561 discombobulated = class_2561.method_43470("⚙ ").method_54663(0xFFFF55);
    public static class_2561 winded = class_2561.method_43470("≈ ").method_54663(0x66E6FF);
    public static class_2561 speedBonus = class_2561.method_43470("⚙").method_54663(0x00AAAA);
    public static class_2561 manaBank = class_2561.method_43470("✺ ").method_54663(0x66E6FF);
    public static class_2561 luring = class_2561.method_43470("❤ ").method_54663(0xFF55FF);
    public static class_2561 overhealth = class_2561.method_43470("❤ ").method_54663(0xFFAA00);
    public static class_2561 marks = class_2561.method_43470("✜ ").method_54663(0xFF5555);
    public static class_2561 clones = class_2561.method_43470("⁂ ").method_54663(0xAA00AA);
    public static class_2561 bloodPool = class_2561.method_43470("⚕ ").method_54663(0xAA0000);
    public static class_2561 tethered = class_2561.method_43470(" ۞").method_54663(0xFF5555);
    public static class_2561 awakened = class_2561.method_43470("♚ ").method_54663(0xFFFFFF);
    public static class_2561 maxPuppets = class_2561.method_43470("⚘ ").method_54663(0xFFAA00);
    public static class_2561 whipped = class_2561.method_43470("⇶ ").method_54663(0xFFAA00);
    public static class_2561 htmlDecoder(String encodedString) {
        return decodeHtmlEntities(encodedString);
    }

    /**
     * For ["a","b"] the result is a, a newline, then b, with no newline after the last entry. An
     * empty array, or a node without elements such as a missing one, gives an empty text.
     */
    public static class_2561 htmlDecoderList(JsonNode encodedString) {
        class_2561 decodedText = class_2561.method_43470("");
        for (int i = 0; i < encodedString.size(); i++) {
            String lineSkip = "\n";
            if (i == encodedString.size() - 1) {
                lineSkip = "";
            }
            // Each pass copies the text built so far and appends the decoded entry and its
            // separator to that copy.
            decodedText = decodedText.method_27661().method_10852(decodeHtmlEntities(encodedString.get(i).asText())).method_10852(class_2561.method_43470(lineSkip));
        }
        return decodedText;
    }

    /**
     * Returns null when the whole document text is "null" or when any step throws. An input
     * without styled spans gives an empty text.
     */
    public static class_2561 decodeHtmlEntities(String encodedString) {
        class_2561 prefixIcon = class_2561.method_43470("");
        class_2561 suffixIcon = class_2561.method_43470("");
        class_2561 result = class_2561.method_43470("");
        try {
            // Each "%" is carried through parsing as "!percent" and turned back only where a
            // span's text is emitted.
            encodedString = encodedString.replace("%", "!percent");
            Document doc = Jsoup.parse(encodedString);
            // Jackson's asText renders a JSON null as "null", and such an input gives null here
            // instead of a text.
            if (doc.text().equals("null")) {
                return null;
            }
            Elements spans = doc.select("span[style]");
            // The colour lives outside the loop, so a span whose style has no colour reuses the
            // last colour seen. Before any colour is seen it is "", which falls to white below.
            String color = "";
            boolean flag = false;
            String i_class_text = "";
            for (Element span : spans) {
                String style = span.attr("style");
                if (style.contains("color")) {
                    // Keeps what follows "color:" up to the next ";": "color: #ff5555;
                    // font-weight: bold" gives "#ff5555". A style containing "color" but not
                    // "color:" fails at index [1], and the outer catch then returns null.
                    color = style.split("color:")[1].split(";")[0].trim();
                }
                // Only the span's own text is read; text in nested spans is emitted when select
                // reaches those spans in turn.
                String text = span.wholeOwnText();
                // Only a span whose own text is exactly one space is skipped. An empty span still
                // emits its icons around empty text.
                if (!text.equals(" ")) {
                    // "Fire Damage:" first matches "Damage:" and gets neutral, then the Fire check
                    // below replaces it with fireDamage. "Total Damage:" and "Main Attack Damage:"
                    // take totalDamage before the plain "Damage:" branch can apply.
                    if (text.contains("Total Damage:")) prefixIcon = totalDamage;
                    else if (text.contains("Main Attack Damage:")) prefixIcon = totalDamage;
                    else if (text.contains("Damage:")) prefixIcon = neutral;
                    if (text.contains("Fire:") || text.contains("Fire Damage:")) prefixIcon = fireDamage;
                    if (text.contains("Water:") || text.contains("Water Damage:")) prefixIcon = waterDamage;
                    if (text.contains("Air:") || text.contains("Air Damage:")) prefixIcon = airDamage;
                    if (text.contains("Earth:") || text.contains("Earth Damage:")) prefixIcon = earthDamage;
                    if (text.contains("Thunder:") || text.contains("Thunder Damage:")) prefixIcon = thunderDamage;

                    if (text.contains("Mana Cost:")) prefixIcon = manaCost;

                    if (text.contains("Effects:") || text.contains("Effect:")) prefixIcon = effect;
                    if (text.contains("Duration:")) prefixIcon = duration;
                    if (text.contains("Cooldown:")) prefixIcon = cooldown;
                    if (text.contains("Range:")) prefixIcon = range;
                    if (text.contains("Vision:") || text.contains("Area of Effect:")) prefixIcon = aoe;
                    if (text.contains("Pulse Self Heal:")) prefixIcon = psh;
                    if (text.contains("Delay:")) prefixIcon = delay;
                    // When several keywords match, the last check wins.
                    if (text.contains("Focus ")) suffixIcon = focus;
                    if (text.contains("Discombobulated ")) suffixIcon = discombobulated;
                    if (text.contains("Corrupted ")) suffixIcon = corrupted;
                    if (text.contains("Winded ")) suffixIcon = winded;
                    if (text.contains("Luring ")) suffixIcon = luring;
                    if (text.contains("Marks ") || text.contains("Marked ")) suffixIcon = marks;
                    if (text.contains("Clones ")) suffixIcon = clones;
                    if (text.contains("Blood Pool ")) suffixIcon = bloodPool;
                    if (text.contains("Tethered")) suffixIcon = tethered;
                    if (text.contains("Whipped ")) suffixIcon = whipped;
                    if (text.contains("Awakened ")) suffixIcon = awakened;
                    if (text.contains("Max Puppets ")) suffixIcon = maxPuppets;
                    if (text.contains("Overhealth ")) suffixIcon = overhealth;
                    if (text.contains("Blindness (")) suffixIcon = blindness;
                    if (text.contains("Damage Bonus (")) suffixIcon = totalDamage;
                    if (text.contains("Slowness (")) suffixIcon = slowness;
                    if (text.contains("ID Effectiveness (")) suffixIcon = idEffect;
                    if (text.contains("Mana Bank ")) suffixIcon = manaBank;
                    if (text.contains("Speed Bonus (")) suffixIcon = speedBonus;


                    int finalColor = 0xFFFFFF;
                    try {
                        // "#ff5555" loses its "#" and parses to 0xFF5555. An empty or named colour
                        // throws and is looked up in the switch instead; an unknown name keeps
                        // white.
                        finalColor = Integer.parseInt(color.replace("#", ""), 16);
                    } catch (NumberFormatException e) {
                        switch (color) {
                            case "abilityTree.nodeWhite":  finalColor = 0xFFFFFF; break;
                            case "abilityTree.nodeYellow": finalColor = 0xFFE14D; break;
                            case "abilityTree.nodeRed": finalColor = 0xFF0800; break;
                            case "abilityTree.nodePurple": finalColor = 0xFF0DC6; break;
                            case "abilityTree.nodeBlue": finalColor = 0x8AF1FF; break;
                        }
                    }
                    // Appends the prefix, the coloured text with "%" restored, and the suffix, in
                    // that order, to a copy of the result.
                    result = result.method_27661().method_10852(prefixIcon).method_10852(class_2561.method_43470(text.replace( "!percent","%")).method_54663(finalColor)).method_10852(suffixIcon);
                    // Icons are reset after each emitted span so they don't carry into the next
                    // one; the colour is not reset.
                    prefixIcon = class_2561.method_43470("");
                    suffixIcon = class_2561.method_43470("");
                }
            }
            return result;
        } catch (Exception e) {
            // Any exception while decoding, from parsing, splitting or appending, yields null
            // instead of a partial text.
            return null;
        }
    }

    public static class_2561 decodeHtmlEntities2(String encodedString) {
        class_2561 result = class_2561.method_43470("");
        try {
            encodedString = encodedString.replace("%", "!percent").replace("\ue01f", "⬤");
            Document doc = Jsoup.parse(encodedString);
            if (!doc.text().equals("null")) {
                return result;
            }
        } catch (Exception e) {
            return result;
        }
        return result;
    }

    /**
     * Returns [name, description] from /pages/<page>/<id>/name, one HTML string, and
     * /pages/<page>/<id>/description, an array of them. A null node gives null and an exception
     * gives an empty list. A missing name or description is read as empty and decodes to an empty
     * text.
     */
    public static List<class_2561> decodeFromInfo(JsonNode j_node, String page, String id) {
        if (j_node == null) return null;
        List<class_2561> finalObject = new ArrayList<>();
        try {
            String result = j_node.at(String.format("/pages/" + page + "/"+ id +"/name")).asText();
            class_2561 finalResult = htmlDecoder(result);
            JsonNode result_d = j_node.at(String.format("/pages/" + page + "/"+ id +"/description"));
            class_2561 finalResult_d = htmlDecoderList(result_d);

            finalObject.add(finalResult);
            finalObject.add(finalResult_d);
        } catch (Exception ignored) {
            finalObject = new ArrayList<>();
        }
        return finalObject;
    }
}
