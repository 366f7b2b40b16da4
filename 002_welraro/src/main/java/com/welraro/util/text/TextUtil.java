package com.welraro.util.text;

import com.welraro.util.general.ShortUUID;
import com.welraro.util.text.emoji.WelraroChatEmoji;
import com.welraro.util.text.render.WelraroTextLine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5481;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class TextUtil {
    /**
     * Rebuilds a styled text from a character stream by merging runs of consecutive code points
     * that share an equal style into one literal part each.
     */
    public static class_2561 orderedTextToText(class_5481 orderedText){
        class_5250 text = class_2561.method_43473();
        AtomicReference<class_2583> lastStyle = new AtomicReference<>();
        AtomicReference<StringBuilder> builder = new AtomicReference<>(new StringBuilder());

        orderedText.accept((index, style, codePoint) -> {
            if(lastStyle.get() != null) {
                if (!(lastStyle.get().equals(style))){
                    text.method_10852(class_2561.method_43470(builder.get().toString()).method_10862(lastStyle.get()));
                    builder.set(new StringBuilder());
                    lastStyle.set(style);
                }
            }
            else
                lastStyle.set(style);
            // Code points are appended as chars, so supplementary characters keep their surrogate
            // pairs.
            builder.get().append(Character.toChars(codePoint));
            return true;
        });

        // The last run is never flushed inside the visitor, so it is added here; an empty stream
        // gives an empty text.
        if(!builder.get().isEmpty())
            text.method_10852(class_2561.method_43470(builder.get().toString()).method_10862(lastStyle.get()));

        return text;
    }

    /** [:1234:some text] -> [":1234:","some text"] */
    public static List<String> splitColon(String input){
        List<String> result = new ArrayList<>();
        StringBuilder lastBuilder = new StringBuilder();
        StringBuilder builder = new StringBuilder();
        boolean started = false;
        for (char character : input.toCharArray()){
            if(character == ':'){
                // Text collected before the previous opening colon is flushed only now, when the
                // next colon arrives.
                if (!lastBuilder.isEmpty()){
                    result.add(lastBuilder.toString());
                }
                if (!started){
                    started = true;
                    if (!builder.isEmpty()){
                        // Text before an opening colon is held in lastBuilder so that, if no
                        // closing colon follows, it can be rejoined with the rest at the end.
                        lastBuilder = builder;
                        builder = new StringBuilder();
                    }
                    builder.append(character);
                }
                else{
                    started = false;
                    builder.append(character);
                    result.add(builder.toString());
                    lastBuilder = new StringBuilder();
                    builder = new StringBuilder();
                }
            }
            else{
                builder.append(character);
            }
        }
        // Joins any held text with an unclosed token, so "a:b" gives the single part "a:b".
        StringBuilder finalBuilder = lastBuilder.append(builder);
        if(!finalBuilder.isEmpty())
            result.add(finalBuilder.toString());
        return result;
    }

    public static boolean containWelraroTexture(class_5481 text){
        return containWelraroTexture(TextUtil.orderedTextToText(text));
    }

    public static boolean containWelraroTexture(class_2561 text){
        // Checked per sibling component, so a token split across two differently styled components
        // is not found.
        List<class_2561> textList = text.method_44746();
        for (class_2561 component : textList) {
            List<String> results = splitColon(component.getString());
            for (String element : results) {
                if(element.startsWith(":") && element.endsWith(":")){
                    // Always true after the colon checks; a lone ":" passes and yields an empty
                    // identifier.
                    if(element.length() >= 2){
                        String identifier = element.substring(1 , element.length() - 1);
                        // Any exception from the short-id lookup is ignored so the emoji lookup
                        // below still runs.
                        try {
                            if(ShortUUID.isShortUuid(identifier)){
                                WelraroTextLine welraroTextLine = WelraroTextLine.fromShortUuid(identifier);
                                if(welraroTextLine != null)
                                    return true;
                            }
                        }catch (Exception e){
                            //ignore
                        }

                        WelraroChatEmoji texture = WelraroChatEmoji.getTexture(identifier);
                        if(texture != null){
                            return true;
                        }
                    }
                }
            }

        }
        return false;
    }
    private static boolean nodeContainWelraroTexture(class_2561 text){
        List<String> results = TextUtil.splitColon(text.getString());
        for (String element : results) {
            if(element.startsWith(":") && element.endsWith(":")){
                if(element.length() >= 2){
                    String identifier = element.substring(1 , element.length() - 1);
                    // Same test as containWelraroTexture but for one node's whole string, with the
                    // emoji lookup tried first.
                    if(WelraroChatEmoji.getTexture(identifier) != null){
                        return true;
                    }
                    try {
                        if(ShortUUID.isShortUuid(identifier)){
                            WelraroTextLine welraroTextLine = WelraroTextLine.fromShortUuid(identifier);
                            if(welraroTextLine != null)
                                return true;
                        }
                    }catch (Exception e){
                        //ignore
                    }
                }
            }
        }
        return false;
    }

    /**
     * Accepts only the dashed 8-4-4-4-12 hex form; null gives false.
     */
    public static boolean isUUID(String string) {
        String uuidRegex = "^[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}$";
        return string != null && string.matches(uuidRegex);
    }

    /**
     * Example: "THE_GRAND_LIBRARY" becomes "The Grand Library"; empty parts from repeated
     * underscores are skipped.
     */
    public static String snakeToTitle(String input) {
        String[] parts = input.split("_");
        StringBuilder result = new StringBuilder();
        for (String part : parts) {
            if (!part.isEmpty()) {
                result.append(Character.toUpperCase(part.charAt(0)))
                        .append(part.substring(1).toLowerCase())
                        .append(" ");
            }
        }
        return result.toString().trim();
    }

    /**
     * Keeps at most maxLength characters across sibling nodes, cutting the node that reaches the
     * limit and copying its style; a maxLength of 0 or less leaves an empty text.
     */
    public static class_2561 maxLength(class_2561 text, int maxLength){
        class_5250 result = class_2561.method_43473();
        int count = 0;
        for (class_2561 node : text.method_44746()){
            String textString = node.getString();
            if(textString.length() >= maxLength - count){
                result.method_10852(class_2561.method_43470(textString.substring(0, maxLength - count)).method_10862(node.method_10866()));
                break;
            }
            result.method_10852(node);
            count += textString.length();
        }
        return result;
    }
    /**
     * The pattern is matched as a plain substring with contains, not as a regular expression.
     */
    public static class_2561 removeComponentIfContain(class_2561 text, String regex){
        class_5250 result = class_2561.method_43473();

        for (class_2561 node : text.method_44746()) {
            if(!node.getString().contains(regex)){
                result.method_10852(node);
            }
        }
        return result;
    }

    @Nullable
    public static List<class_2561> getLore(class_1799 itemStack){
        class_9290 loreComponent = itemStack.method_57824(class_9334.field_49632);
        if (loreComponent == null){
            return null;
        }
        return loreComponent.comp_2400();
    }
}
