/*
 * Converts an HTML string once, at construction, into nested text that keeps colours, bold,
 * underline and fonts, and returns it through getText. Jackson can build an instance from a plain
 * JSON string through fromString. parseElement walks the parsed body recursively. Each element
 * becomes a wrapper around its children's texts, kept in order, and the element's own style is set
 * on that wrapper.
 */
package com.welraro.util.text;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

@JsonFormat(shape = JsonFormat.Shape.STRING)
@Environment(EnvType.CLIENT)
public class RawHTML {
    private final class_2561 text;

    private RawHTML(String rawHtml)
    {
        this.text = convert(rawHtml);
    }

    @JsonCreator
    public static RawHTML fromString(String rawHtml)
    {
        return new RawHTML(rawHtml);
    }

    private class_2561 convert(String html)
    {
        Element body  = Jsoup.parse(html).body();
        return parseElement(body);
    }

    private class_2561 parseElement(Element element)
    {

        Integer color = getColor(element);
        boolean bold = getBold(element);
        boolean underline = getUnderline(element);
        String font = getFont(element);


        class_5250 current = class_2561.method_43473();
        for(Node n : element.childNodes())
        {
            if(n instanceof Element e)
            {
                current.method_10852(parseElement(e));
            }
            else if(n instanceof TextNode tn)
            {
                // Text nodes become plain text. Node kinds other than elements and text nodes are
                // dropped.
                current.method_10852(class_2561.method_43470(tn.text()));
            }
        }

        class_5250 wrapped = class_2561.method_43473().method_10852(current);

        if(color != null)
        {
            wrapped = wrapped.method_54663(color);
        }

        if(bold || underline || font != null)
        {
            wrapped = wrapped.method_27694(style -> {
                style = style.method_10982(bold);
                style = style.method_30938(underline);
                if(font != null)
                {
                    style = style.method_27704(class_2960.method_60655("minecraft", font));
                }
                return style;
            });
        }
        return wrapped;
    }

    /**
     * Reads only the form "color:#" with no space after the colon, in any letter case:
     * "color:#FF8800;" gives 0xFF8800. A value that is not hex makes parseInt throw, and nothing
     * here catches it, so construction fails.
     */
    private Integer getColor(Element element)
    {
        String styleAttribute = element.attr("style").toLowerCase();
        if(styleAttribute.contains("color:#"))
        {
            String color = styleAttribute.split("color:#")[1].split(";")[0].trim();
            return Integer.parseInt(color, 16);
        }
        return null;
    }

    /**
     * Bold and underline are exact substring tests on the lowercased style. Bold needs
     * "font-weight:bolder" with no space, and underline needs "text-decoration: underline" with
     * exactly one space.
     */
    private boolean getBold(Element element)
    {
        String styleAttribute = element.attr("style").toLowerCase();
        return styleAttribute.contains("font-weight:bolder");
    }
    private boolean getUnderline(Element element)
    {
        String styleAttribute = element.attr("style").toLowerCase();
        return styleAttribute.contains("text-decoration: underline");
    }

    /**
     * Only the first class containing "font-" counts. Class "x font-common" gives "common", used
     * as minecraft:common. "font-ascii" gives null, so no font is set.
     */
    private String getFont(Element element)
    {
        String classAttribute = element.attr("class").toLowerCase();
        for(String cls : classAttribute.trim().split("\\s+"))
        {
            if(cls.contains("font-"))
            {
                String font = cls.replace("font-", "");
                if(!font.equals("ascii")) return font;
                return null;
            }
        }
        return null;
    }

    public class_2561 getText() {
        return text;
    }
}
