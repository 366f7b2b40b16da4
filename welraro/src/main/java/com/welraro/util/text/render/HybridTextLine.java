/*
 * Builds and draws one line of mixed text and texture nodes laid out left to right from a start
 * position. fromText splits each part of a text with TextUtils.splitColon: an element naming a
 * registered short-UUID line splices in that line's nodes, one naming an emoji becomes a
 * TextureNode, and anything else becomes a TextNode keeping the part's style. register() stores
 * the node list under a new short UUID and returns it as :id:, so a line can travel inside
 * ordinary text and be rebuilt by fromShortUuid. render advances an x pointer by each node's
 * width, and getStyle uses the same widths to map a screen x back to a node's style.
 */
package com.welraro.util.text.render;

import com.welraro.util.general.ShortUUID;
import com.welraro.util.text.TextUtils;
import com.welraro.util.text.emoji.WelraroChatEmoji;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.apache.commons.lang3.mutable.MutableInt;
import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class HybridTextLine {
    /**
     * The access-ordered map with removeEldestEntry acts as a least-recently-used cache: once a
     * put takes it past 3000 entries, the entry used longest ago is dropped, and its :id: token
     * then falls through to emoji lookup or plain text.
     */
    private final static Map<String, List<AbstractRenderNode<?>>> registeredLines = new LinkedHashMap<>(3000, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, List<AbstractRenderNode<?>>> eldest) {
            return this.size() > 3000;
        }
    };
    private final List<AbstractRenderNode<?>> renderNodes = new ArrayList<>();
    private int initialX;
    private int initialY;

    private final MutableInt currentX = new MutableInt();
    private final MutableInt currentY = new MutableInt();
    /**
     * Read each time a texture is added, so it must be set before any texture node is created;
     * fromText does this before processText.
     */
    private boolean tooltipTexture = true;

    private HybridTextLine(int startX, int startY) {
        this.initialX = startX;
        this.initialY = startY;
        this.currentX.setValue(startX);
        this.currentY.setValue(startY);
    }

    private HybridTextLine(List<AbstractRenderNode<?>> renderNodes) {
        this.initialX = 0;
        this.initialY = 0;
        this.currentX.setValue(this.initialX);
        this.currentY.setValue(this.initialY);
        this.renderNodes.addAll(renderNodes);
    }

    public static HybridTextLine fromNodes(List<AbstractRenderNode<?>> renderNodes) {
        HybridTextLine line = new HybridTextLine(renderNodes);
        line.currentX.setValue(line.getTotalWidth());
        return line;
    }

    public static HybridTextLine newLine() {
        return of(0, 0);
    }

    public static HybridTextLine of(int x, int y) {
        return new HybridTextLine(x, y);
    }

    public static HybridTextLine fromText(class_2561 text, class_327 textRenderer, int startX, int startY) {
        return fromText(text, textRenderer, startX, startY, true);
    }

    public static HybridTextLine fromTextNoTooltip(class_2561 text, class_327 textRenderer, int startX, int startY) {
        return fromText(text, textRenderer, startX, startY, false);

    }

    private static HybridTextLine fromText(class_2561 text, class_327 textRenderer, int startX, int startY, boolean tooltipTexture) {
        HybridTextLine hybridTextLine = HybridTextLine.of(startX, startY);
        hybridTextLine.setTooltipTexture(tooltipTexture);
        hybridTextLine.processText(text);
        return hybridTextLine;
    }

    public static HybridTextLine fromShortUuid(String uuid) {
        if (registeredLines.containsKey(uuid)) {
            // The new line copies the stored list, but the nodes are the same instances, so node
            // state such as a FlashAnimationNode's start tick is shared by every line built from
            // the same id.
            return HybridTextLine.fromNodes(registeredLines.get(uuid));
        }
        return null;
    }

    public String register() {
        String shortUuid = ShortUUID.shortUUID();
        // The map keeps this line's own list, not a copy, so nodes added to this line after
        // registering also appear when the id is looked up.
        registeredLines.put(shortUuid, this.renderNodes);
        return ":" + shortUuid + ":";
    }

    public void render(class_332 context, class_327 textRenderer, int color) {
        render(context, textRenderer, this.initialX, this.initialY, color);
    }

    /**
     * Draws the line centred between x1 and x2, its top at y.
     */
    public void renderCenter(class_332 context, class_327 textRenderer, int x1, int x2, int y, int color) {
        // For x1 = 0, x2 = 100 and a total width of 30 the line starts at 35; integer division
        // drops an odd half pixel.
        render(context, textRenderer, (x1 + x2 - getTotalWidth()) / 2, y, color);
    }

    public void render(class_332 context, class_327 textRenderer, int x, int y, int color) {
        int pointerX = x;
        int pointerY = y;

        // Every node gets the same top y, so nodes of different heights are aligned at the top.
        for (AbstractRenderNode<?> node : this.renderNodes) {
            node.render(context, textRenderer, pointerX, pointerY, color);
            pointerX += node.width;
        }
    }

    @Nullable
    public class_2583 getStyle(int x) {
        // Measures from initialX, so it matches render(context, textRenderer, color) but not draws
        // placed at another x, such as renderCenter.
        if (this.initialX > x) return null;

        int pointer = this.initialX;

        for (AbstractRenderNode<?> node : this.renderNodes) {
            int width = node.width;

            pointer += width;
            // A node's right edge counts as inside it: with initialX 10 and widths 8 and 20, x =
            // 18 returns the first style, x = 19 the second and x = 39 null.
            if (x <= pointer) {
                return node.style;
            }
        }

        return null;
    }

    public HybridTextLine moveInitialPos(int newX, int newY) {
        this.initialX = newX;
        this.initialY = newY;
        return this;
    }

    public int getTotalWidth() {
        int width = 0;
        for (AbstractRenderNode<?> node : this.renderNodes) {
            width += node.width;
        }
        return width;
    }

    /**
     * The tallest node's height.
     */
    public int getHeight() {
        int height = 0;
        for (AbstractRenderNode<?> node : this.renderNodes) {
            height = Math.max(height, node.getHeight());
        }
        return height;
    }

    public boolean isBlank() {
        return renderNodes.isEmpty();
    }

    public HybridTextLine addTexture(WelraroChatEmoji texture) {
        return this.addNode(TextureNode.of(texture, this.tooltipTexture));
    }

    public HybridTextLine addTexture(class_2960 texture) {
        return this.addTexture(texture, null);
    }

    private HybridTextLine addTexture(class_2960 texture, String identifier) {
        return this.addNode(TextureNode.of(texture, this.tooltipTexture ? identifier : null));
    }

    public HybridTextLine addText(String text) {
        return this.addText(class_2561.method_43470(text));
    }

    public HybridTextLine addText(class_2561 text) {
        // Each part from method_44746 becomes its own TextNode, so each carries its own width and
        // style for getStyle.
        List<class_2561> texts = text.method_44746();
        texts.forEach((part) -> {
            this.addNode(TextNode.of(part));
        });
        return this;
    }

    public HybridTextLine addSpace() {
        return this.addSpace(4);
    }

    public HybridTextLine addSpace(int width) {
        return this.addNode(EmptyNode.of(width));
    }

    public HybridTextLine addNode(AbstractRenderNode<?> node) {
        this.renderNodes.add(node);
        this.currentX.add(node.width);
        return this;
    }

    /**
     * Only the node list grows; the appended line's start position is not used, and its nodes are
     * drawn after this line's nodes.
     */
    public HybridTextLine appendLine(HybridTextLine line) {
        this.renderNodes.addAll(line.renderNodes);
        return this;
    }

    private void processText(class_2561 text) {
        List<class_2561> textList = text.method_44746();

        for (class_2561 component : textList) {
            class_2583 style = component.method_10866();
            List<String> results = TextUtils.splitColon(component.getString());

            for (String element : results) {
                // The length check keeps a lone ":", which passes both colon tests, from reaching
                // substring, where it would throw; "::" gives an empty identifier.
                if (element.startsWith(":") && element.endsWith(":") && element.length() >= 2) {
                    String identifier = element.substring(1, element.length() - 1);
                    // A short-UUID match is tried before emoji lookup, so a registered line wins
                    // over an emoji of the same name.
                    if (ShortUUID.isShortUuid(identifier)) {
                        HybridTextLine hybridTextLine = fromShortUuid(identifier);
                        if (hybridTextLine != null) {
                            this.appendLine(hybridTextLine);
                            continue;
                        }
                    }

                    // This lookup honours Config.useEmoji, so with emoji off the token stays as
                    // text.
                    WelraroChatEmoji texture = WelraroChatEmoji.getTexture(identifier);
                    if (texture != null) {
                        this.addTexture(texture);
                        continue;
                    }
                }

                // Fallback: the element keeps the style of the part it came from.
                class_2561 styledText = class_2561.method_43470(element).method_10862(style);
                this.addText(styledText);
            }
        }
    }

    /**
     * @deprecated Use HybridTextLine.processText instead.
     */
    @Deprecated
    private HybridTextLine processTextNode(class_2561 text) {
        // Works on a single text part; a matched short-UUID line is returned as a separate line
        // rather than appended, exceptions from that lookup are ignored, and null is returned
        // otherwise.
        class_2583 style = text.method_10866();
        List<String> results = TextUtils.splitColon(text.getString());

        for (String element : results) {
            if (element.startsWith(":") && element.endsWith(":") && element.length() >= 2) {
                String identifier = element.substring(1, element.length() - 1);
                try {
                    if (ShortUUID.isShortUuid(identifier)) {
                        HybridTextLine hybridTextLine = HybridTextLine.fromShortUuid(identifier);
                        if (hybridTextLine != null) {
                            return hybridTextLine;
                        }
                    }
                } catch (Exception ignored) {

                }

                WelraroChatEmoji texture = WelraroChatEmoji.getTexture(identifier);
                if (texture != null) {
                    this.addTexture(texture);
                    continue;
                }
            }

            class_2561 styledText = class_2561.method_43470(element).method_10862(style);
            this.addText(styledText);
        }

        return null;
    }

    public void setTooltipTexture(boolean tooltipTexture) {
        this.tooltipTexture = tooltipTexture;
    }
}
