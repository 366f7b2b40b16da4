/*
 * Turns a Jackson JsonNode tree into indented "key: value" lines, once as a plain string and once
 * as Minecraft text with gray keys and white values. Each field starts a new line, indented two
 * spaces per nesting level, and nested objects recurse one level deeper.
 */
package com.welraro.util.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.welraro.util.general.GeneralUtils;

import java.util.Iterator;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

@Environment(EnvType.CLIENT)
public class decomposer {
    public static String decompose(JsonNode node, int indentLevel) {
        StringBuilder result = new StringBuilder();
        String indent = "  ".repeat(indentLevel);

        // Objects list their fields. An array has no named fields for fields() to return, so it
        // adds nothing.
        if (node.isContainerNode()) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> entry = fields.next();
                result.append("\n")
                        .append(indent)
                        .append(entry.getKey())
                        .append(": ")
                        .append(decompose(entry.getValue(),indentLevel + 1));
            }
        } else {
            // Scalars print through asText, so a JSON null prints as "null".
            result.append(node.asText());
        }

        return result.toString();
    }
    public static class_2561 decomposeNodeToText(JsonNode node, int indentLevel) {
        class_5250 result = class_2561.method_43473();
        String indent = "  ".repeat(indentLevel);

        if (node.isContainerNode()) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> entry = fields.next();
                // Fields named leaderboardName, in any letter case, are left out together with
                // their whole subtree.
                if(entry.getKey().equalsIgnoreCase("leaderboardName")) continue;
                result.method_27693("\n")
                        .method_27693(indent)
                        .method_27693("§7"+GeneralUtils.capitalize(GeneralUtils.splitObjectIdentifier(entry.getKey())))
                        .method_27693(": ")
                        .method_10852(decomposeNodeToText(entry.getValue(),indentLevel + 1));
            }
        } else {
            result.method_27693("§f"+node.asText());
        }

        return result;
    }
}
