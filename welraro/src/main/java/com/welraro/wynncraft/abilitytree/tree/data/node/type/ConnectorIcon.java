/*
 * Enum of connector pieces, keyed by the string the API sends. Each constant builds its base and
 * active texture locations and its list of directions once, when the enum is loaded. Jackson maps
 * a JSON string to a constant through fromString.
 */
package com.welraro.wynncraft.abilitytree.tree.data.node.type;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.welraro.util.navigation.Direction;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_2960;

/**
 * A connector piece of the ability tree; the constant name lists the directions it joins, e.g.
 * UP_DOWN joins the cells above and below it.
 */
@JsonFormat(shape = JsonFormat.Shape.STRING)
public enum ConnectorIcon {
    UP_RIGHT_DOWN("connector_up_right_down"),
    RIGHT_DOWN("connector_right_down"),
    RIGHT_LEFT("connector_right_left"),
    UP_RIGHT_LEFT("connector_up_right_left"),
    UP_DOWN("connector_up_down"),
    UP_RIGHT_DOWN_LEFT("connector_up_right_down_left"),
    DOWN_LEFT("connector_down_left"),
    RIGHT_DOWN_LEFT("connector_right_down_left"),
    UP_DOWN_LEFT("connector_up_down_left");

    private final String apiValue;
    private final class_2960 baseTexture;
    private final class_2960 activeTexture;
    private final List<Direction> directions;

    /**
     * This is a compile-time constant, so it is inlined and already set while the constants are
     * being built.
     */
    private static final String connectorTexturePath = "textures/wynncraft/tree/connector/";

    ConnectorIcon(String apiValue) {
        this.apiValue = apiValue;
        // The API value is used as is, without snake-casing, so UP_DOWN reads
        // "textures/wynncraft/tree/connector/connector_up_down.png".
        this.baseTexture = class_2960.method_60655("welraro", connectorTexturePath + this.getApiValue() + ".png");
        this.activeTexture = class_2960.method_60655("welraro", connectorTexturePath + this.getApiValue() + "_active.png");
        // The constant name is split on "_", so RIGHT_DOWN_LEFT gives [RIGHT, DOWN, LEFT]. Each
        // part must be a Direction constant, or loading the enum fails. The resulting list is
        // unmodifiable.
        this.directions = Arrays.stream(name().split("_")).map(Direction::valueOf).toList();
    }

    @JsonCreator
    public static ConnectorIcon fromString(String value) {
        for (ConnectorIcon icon : ConnectorIcon.values()) {
            if (icon.apiValue.equalsIgnoreCase(value)) {
                return icon;
            }
        }
        throw new IllegalArgumentException("Invalid connector icon type: " + value);
    }

    public String getApiValue() {
        return this.apiValue;
    }

    public class_2960 getBaseTexture() {
        return this.baseTexture;
    }

    public class_2960 getActiveTexture() {
        return this.activeTexture;
    }

    public List<Direction> getDirections() {
        return this.directions;
    }
}
