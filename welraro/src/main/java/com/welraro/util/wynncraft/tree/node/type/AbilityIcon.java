/*
 * Enum of ability-node icons, keyed by the string the API sends. Each constant builds its base,
 * pulse and active texture locations once, when the enum is loaded. Jackson turns a JSON string
 * into a constant through fromString.
 */
package com.welraro.util.wynncraft.tree.node.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.welraro.util.general.GeneralUtils;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

@Environment(EnvType.CLIENT)
@JsonFormat(shape = JsonFormat.Shape.STRING)
public enum AbilityIcon {
    WHITE("abilityTree.nodeWhite"),
    BLUE("abilityTree.nodeBlue"),
    YELLOW("abilityTree.nodeYellow"),
    PURPLE("abilityTree.nodePurple"),
    RED("abilityTree.nodeRed"),
    ASSASSIN("abilityTree.nodeAssassin"),
    SHAMAN("abilityTree.nodeShaman"),
    MAGE("abilityTree.nodeMage"),
    WARRIOR("abilityTree.nodeWarrior"),
    ARCHER("abilityTree.nodeArcher");

    private final String apiValue;
    private final class_2960 baseTexture;
    private final class_2960 pulseTexture;
    private final class_2960 activeTexture;

    /**
     * This is a compile-time constant, so it is inlined and has its value while the constants
     * above are built. A non-constant static field here would still be null at that point.
     */
    private static final String abilityTexturePath = "textures/wynncraft/tree/ability/";

    /**
     * apiValue must be set before the texture lines, because they read it back through
     * getApiValue. Each path is the texture folder plus the snake-cased API value, followed by "",
     * "_pulse" or "_active", then ".png".
     */
    AbilityIcon(String apiValue) {
        this.apiValue = apiValue;
        this.baseTexture = class_2960.method_60655("welraro", abilityTexturePath + GeneralUtils.toSnakeCase(this.getApiValue()) + ".png");
        this.pulseTexture = class_2960.method_60655("welraro", abilityTexturePath + GeneralUtils.toSnakeCase(this.getApiValue()) + "_pulse.png");
        this.activeTexture = class_2960.method_60655("welraro", abilityTexturePath + GeneralUtils.toSnakeCase(this.getApiValue()) + "_active.png");
    }

    @JsonCreator
    public static AbilityIcon fromString(String value) {
        for (AbilityIcon icon : AbilityIcon.values()) {
            if (icon.apiValue.equalsIgnoreCase(value)) {
                return icon;
            }
        }
        throw new IllegalArgumentException("Invalid ability icon type: " + value);
    }

    public String getApiValue() {
        return this.apiValue;
    }

    public class_2960 getBaseTexture() {
        return this.baseTexture;
    }

    public class_2960 getPulseTexture() {
        return this.pulseTexture;
    }

    public class_2960 getActiveTexture() {
        return this.activeTexture;
    }
}
