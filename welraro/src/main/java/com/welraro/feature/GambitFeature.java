/*
 * Reads the gambit choices from the raid menu and turns the enabled ones into positioned text
 * lines. While the raid menu is flagged open, each DrawSlots event makes detectGambit scan slots
 * 1, 3, 5 and 7 into a fresh map of title, enabled flag and filtered lore. If no slot aborts the
 * scan, that map replaces gambitMap and renderTextMap is rebuilt. updateRenderList also runs on
 * raid start and raid end. All four fields are public static state.
 */
package com.welraro.feature;

import com.welraro.config.Config;
import com.welraro.event.events.DrawSlotEvent;
import com.welraro.event.events.RaidEvents;
import com.welraro.util.player.status.PlayerState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_1263;
import net.minecraft.class_1277;
import net.minecraft.class_1703;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public class GambitFeature {
    /**
     * Keyed by gambit title string. Each value holds "title" (the name text), "enabled" (a
     * Boolean) and "lore" (the filtered lore list), in slot scan order.
     */
    public static LinkedHashMap<String, HashMap<String, Object>> gambitMap = new LinkedHashMap<>();
    /**
     * Maps each text line to draw to its "x" and "y" screen position; updateRenderList replaces it
     * whole.
     */
    public static LinkedHashMap<class_2561, HashMap<String, Integer>> renderTextMap = new LinkedHashMap<>();
    /**
     * The last "Refreshes in" lore line seen, recoloured; it stays null until one is found.
     */
    public static class_2561 refreshText = null;
    /**
     * True when the last committed scan found an enabled gambit whose name contains Glutton.
     */
    public static boolean Glutton = false;

    public static void register() {
        RaidEvents.Start.EVENT.register(GambitFeature::updateRenderList);
        RaidEvents.End.EVENT.register(raidEnd -> {
            updateRenderList();
        });
        DrawSlotEvent.DrawSlots.EVENT.register((handler, context) -> {
            if (PlayerState.raid.isRaidMenuOpened()) {
                detectGambit(handler);
            }
        });
    }

    private static void detectGambit(class_1703 handler) {
        boolean tempGlutton = false;
        LinkedHashMap<String, HashMap<String, Object>> tempMap = new LinkedHashMap<>();
        if (handler instanceof class_1707 containerScreenHandler) {
            class_1263 inventory = containerScreenHandler.method_7629();
            if (inventory instanceof class_1277 simpleInventory) {
                // If slot 34's name contains Looking for Players, the scan stops and the previous
                // gambitMap and Glutton stay in place.
                String lastSlotName = simpleInventory.method_5438(34).method_7964().getString();
                if (lastSlotName.contains("Looking for Players")) {
                    return;
                }
                ArrayList<Integer> indexList = new ArrayList<>(List.of(1, 3, 5, 7)); // gambit slots
                for (int i : indexList) {
                    class_1799 itemStack = simpleInventory.method_5438(i);
                    if (itemStack.method_7960()) {
                        continue;
                    }
                    class_2561 itemText = itemStack.method_7964();
                    if (!itemText.getString().contains("Gambit")) {
                        continue;
                    }
                    HashMap<String, Object> subMap = new HashMap<>();
                    subMap.put("title", itemText);
                    class_9290 lore = itemStack.method_57353().method_57829(class_9334.field_49632);
                    if (lore == null) {
                        continue;
                    }
                    List<class_2561> loreList = lore.comp_2401();
                    boolean enabled = false;
                    String lastString = loreList.getLast().getString();
                    // An un-ready prompt in the last lore line aborts the whole scan, and tempMap
                    // is never committed.
                    if (lastString.contains("Un-ready to change")) {
                        return;
                    }
                    // The enabled state comes only from the last lore line: Click to Disable means
                    // the gambit is on.
                    if (lastString.contains("Click to Disable")) {
                        enabled = true;
                        if (itemText.getString().contains("Glutton")) {
                            tempGlutton = true;
                        }
                    }
                    subMap.put("enabled", enabled);
                    List<class_2561> realLore = new ArrayList<>();
                    for (class_2561 line : loreList) {
                        String stringLine = line.getString();
                        if (stringLine.contains("Un-ready to change")) {
                            return;
                        }
                        if (stringLine.contains("Refreshes in ")) {
                            // Example: "Refreshes in 2h" becomes "§8Refreshes in §r§f2h".
                            // refreshText is set even if a later return aborts the scan.
                            String modLine = "§8Refreshes in §r§f" + stringLine.replace("Refreshes in ", "");
                            refreshText = class_2561.method_43470(modLine);
                        } else if (!stringLine.contains("You may only enable")) {
                            // Lore from Rewards for Enabling onward is dropped; lines containing
                            // You may only enable are skipped without stopping the loop.
                            if (stringLine.contains("Rewards for Enabling")) {
                                break;
                            }
                            realLore.add(line);
                        }
                    }
                    subMap.put("lore", realLore);
                    // Two slots with the same title overwrite one value, and the entry keeps the
                    // first slot's place in the order.
                    tempMap.put(itemText.getString(), subMap); // keyed by title
                }
                // Both fields are replaced only after the loop, so a partly built tempMap is never
                // stored.
                gambitMap = tempMap;
                Glutton = tempGlutton;
                updateRenderList();
            }
        }
    }

    public static void updateRenderList() {
        class_327 textRenderer = class_310.method_1551().field_1772;
        class_310 client = class_310.method_1551();
        class_1041 window = client.method_22683();
        int screenHeight = window.method_4502();
        int screenWidth = window.method_4486();
        // The anchor is a fraction of the screen size: a screen 400 wide with renderGambitX 0.5
        // gives x = 200.
        int x = (int) (screenWidth * Config.renderGambitX);
        int y = (int) (screenHeight * Config.renderGambitY);
        LinkedHashMap<class_2561, HashMap<String, Integer>> tempMap = new LinkedHashMap<>();
        for (String key : gambitMap.keySet()) {
            HashMap<String, Object> subMap = gambitMap.get(key);
            int textHeight = textRenderer.field_2000;
            // Every entry holds "enabled", because detectGambit sets it before storing; disabled
            // gambits get no line.
            if ((boolean) subMap.get("enabled")) {
                HashMap<String, Integer> subTempMap = new HashMap<>();
                class_2561 gambit = ((class_2561) subMap.get("title"));
                int textWidth = textRenderer.method_27525(gambit);
                // Centres the text on x: a title 60 wide at x = 200 starts at 170, and one 51 wide
                // starts at 175 because -51 / 2 truncates to -25.
                subTempMap.put("x", x + -textWidth / 2);
                subTempMap.put("y", y);
                tempMap.put(gambit, subTempMap);
                y += textHeight;
                if (gambit.getString().contains("Glutton")) {
                    // Glutton information
                    subTempMap = new HashMap<>();
                    // The buff-count line uses one colour code when more than one buff was taken
                    // and another for zero or one.
                    boolean overLimit = PlayerState.raid.getBuffTaken() > 1;
                    gambit = class_2561.method_43470("§7(§fBuff Taken: " + (overLimit ? "§c" : "§a") + PlayerState.raid.getBuffTaken() + "§7)");
                    textWidth = textRenderer.method_27525(gambit);
                    subTempMap.put("x", x + -textWidth / 2);
                    subTempMap.put("y", y);
                    tempMap.put(gambit, subTempMap);
                    y += textHeight;
                }
            }
        }
        renderTextMap = tempMap;
    }
}
