// Stand-in for Minecraft's class_8824 (text.TextCodecs): only what the mod uses.
// field_46597 encodes a Text as the game's JSON text form: {"text":..., style keys, "extra":[...]}.
package net.minecraft;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

/**
 * Encodes a text as a JSON object holding its literal content, each set style key, click and hover
 * events and its siblings under extra, recursing into hover texts and siblings; unlike the game's
 * codec, which writes an unstyled text without siblings as a bare string, it always writes an
 * object.
 */
public class class_8824 {
    public static final Codec<class_2561> field_46597 = class_8824::toJson;

    public static JsonElement toJson(class_2561 text) {
        JsonObject json = new JsonObject();
        json.addProperty("text", text.contentString());
        class_2583 style = text.method_10866();
        if (style.method_10973() != null) json.addProperty("color", style.method_10973().getName());
        if (style.getShadowColor() != null) json.addProperty("shadow_color", style.getShadowColor());
        if (style.isBold()) json.addProperty("bold", true);
        if (style.isItalic()) json.addProperty("italic", true);
        if (style.isUnderlined()) json.addProperty("underlined", true);
        if (style.isStrikethrough()) json.addProperty("strikethrough", true);
        if (style.isObfuscated()) json.addProperty("obfuscated", true);
        if (style.getInsertion() != null) json.addProperty("insertion", style.getInsertion());
        if (style.method_27708() instanceof class_11719.class_11721 font) json.addProperty("font", font.id().toString());
        else if (style.method_27708() != null) json.addProperty("font", style.method_27708().toString());
        if (style.method_10970() != null) {
            JsonObject click = new JsonObject();
            click.addProperty("action", style.method_10970().getAction().getName());
            click.addProperty(switch (style.method_10970().getAction()) {
                case OPEN_URL -> "url";
                case field_11750 -> "command";
                case field_21462 -> "value";
            }, style.method_10970().getValue());
            json.add("click_event", click);
        }
        if (style.method_10969() != null) {
            JsonObject hover = new JsonObject();
            class_2568 event = style.method_10969();
            hover.addProperty("action", event.method_10892().getName());
            Object value = event.method_10891(event.method_10892());
            if (value instanceof class_2561 t) hover.add("value", toJson(t));
            else if (value != null) hover.addProperty("value", value.toString());
            json.add("hover_event", hover);
        }
        if (!text.method_10855().isEmpty()) {
            JsonArray extra = new JsonArray();
            for (class_2561 sibling : text.method_10855()) extra.add(toJson(sibling));
            json.add("extra", extra);
        }
        return json;
    }
}
