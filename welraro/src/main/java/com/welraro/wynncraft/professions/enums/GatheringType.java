package com.welraro.wynncraft.professions.enums;

import com.welraro.constant.ColorInteger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * Gathering professions with the material each click side yields (left: INGOT, WOOD, STRING, OIL
 * — the types GatheringMaterial.Type.isLeftMaterial names).
 */
public enum GatheringType {
    /**
     * Arguments per constant: plural node noun, past-tense verb, left-click material, right-click
     * material, display color.
     */
    MINING("Ores", "Mined", GatheringMaterial.Type.INGOT, GatheringMaterial.Type.GEM, ColorInteger.AQUA),
    WOODCUTTING("Trees", "Chopped", GatheringMaterial.Type.WOOD, GatheringMaterial.Type.PAPER, ColorInteger.GREEN),
    FARMING("Crops", "Harvested", GatheringMaterial.Type.STRING, GatheringMaterial.Type.GRAINS, ColorInteger.YELLOW),
    FISHING("Fish", "Caught", GatheringMaterial.Type.OIL, GatheringMaterial.Type.MEAT, ColorInteger.BLUE),
    /**
     * Fallback type. It yields SPECIAL on both click sides and is left out of validValues and
     * fromString.
     */
    UNKNOWN("Nodes", "Gathered", GatheringMaterial.Type.SPECIAL, GatheringMaterial.Type.SPECIAL, ColorInteger.GRAY);

    private final String pluralName;
    private final String verb;
    private final GatheringMaterial.Type leftMaterial;
    private final GatheringMaterial.Type rightMaterial;
    private final int color;

    GatheringType(String pluralName, String verb, GatheringMaterial.Type leftMaterial, GatheringMaterial.Type rightMaterial, int color) {
        this.pluralName = pluralName;
        this.verb = verb;
        this.leftMaterial = leftMaterial;
        this.rightMaterial = rightMaterial;
        this.color = color;
    }

    /**
     * Every real gathering type, without UNKNOWN.
     */
    public static GatheringType[] validValues() {
        // Builds a new array on each call, so callers may modify the result.
        return Arrays.stream(values()).filter(t -> t != UNKNOWN).toArray(GatheringType[]::new);
    }

    /**
     * Case-insensitive, e.g. the profession keys of the Wynncraft API ("mining"); only real types.
     */
    public static Optional<GatheringType> fromString(String string) {
        // "MINING" and "mining" both match. "unknown", any other unmatched string, or null gives
        // empty.
        return Arrays.stream(validValues()).filter(t -> t.name().equalsIgnoreCase(string)).findFirst();
    }

    public int getColor() {
        return color;
    }

    public String pluralName() {
        return pluralName;
    }

    public String getVerb() {
        return verb;
    }

    /**
     * The materials of this gathering type, in declaration order.
     */
    public GatheringMaterial[] possibleMaterials() {
        // Scans every material on each call. A type with no materials gives an empty array.
        return Arrays.stream(GatheringMaterial.values()).filter(m -> m.getGatheringType() == this).toArray(GatheringMaterial[]::new);
    }

    public GatheringMaterial.Type getLeftMaterial() {
        return leftMaterial;
    }

    public GatheringMaterial.Type getRightMaterial() {
        return rightMaterial;
    }

    /**
     * A new mutable list each call (GatheringMaterial.possibleTypes appends SPECIAL to it).
     */
    public List<GatheringMaterial.Type> getMaterialTypes() {
        return new ArrayList<>(List.of(leftMaterial, rightMaterial));
    }

    public GatheringMaterial.Type getMaterial(boolean leftClick) {
        return leftClick ? leftMaterial : rightMaterial;
    }

    /**
     * "Mining"; used as display name and (lower-cased) in config keys.
     */
    @Override
    public String toString() {
        // Example: WOODCUTTING becomes "Woodcutting". Only the first letter keeps its case.
        return name().charAt(0) + name().substring(1).toLowerCase();
    }
}
