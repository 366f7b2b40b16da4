/*
 * Holds what a parser has read from one item stack: its name, identification values keyed by stat
 * name, stat type names that could not be mapped, powders as type and tier pairs, and a roll
 * count. Subclasses fill it through the setters and decide in getRollValue how a stored value
 * turns into a shown stat.
 */
package com.welraro.util.wynncraft.item.data;

import com.llamalad7.mixinextras.lib.apache.commons.tuple.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public abstract class AbstractItemData {

    String itemName;
    Map<String, Integer> identificationMap;
    List<String> unknownMap;
    List<Pair<String, Integer>> powderList;
    Integer identificationRolls;

    {
        // These defaults mean that a parser which fills only some fields leaves the other getters
        // returning empty collections or zero rather than null.
        itemName = "Unknown";
        identificationMap = new HashMap<>();
        unknownMap = new ArrayList<>();
        powderList = new ArrayList<>();
        identificationRolls = 0;
    }

    /**
     * raw is the base stat and value is the stored number; one subclass returns value unchanged,
     * the other treats it as a percentage of raw.
     */
    public abstract int getRollValue(int raw, int value);

    public String getItemName() {
        return this.itemName;
    }

    public Map<String, Integer> getIdentificationMap() {
        return this.identificationMap;
    }

    public List<String> getUnknownMap() {
        return this.unknownMap;
    }

    public List<Pair<String, Integer>> getPowderList() {
        return this.powderList;
    }

    public Integer getIdentificationRolls() {
        return this.identificationRolls;
    }


    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setIdentificationMap(Map<String, Integer> identificationMap) {
        this.identificationMap = identificationMap;
    }

    public void setUnknownMap(List<String> unknownMap) {
        this.unknownMap = unknownMap;
    }

    public void setPowderList(List<Pair<String, Integer>> powderList) {
        this.powderList = powderList;
    }

    public void setIdentificationRolls(Integer identificationRolls) {
        this.identificationRolls = identificationRolls;
    }
}
