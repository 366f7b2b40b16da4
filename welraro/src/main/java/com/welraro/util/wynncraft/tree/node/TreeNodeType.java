/*
 * Maps a node's "type" string to a concrete TreeNode subclass, then binds the JSON into that class
 * with Jackson.
 */
package com.welraro.util.wynncraft.tree.node;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welraro.util.wynncraft.tree.node.type.AbilityNode;
import com.welraro.util.wynncraft.tree.node.type.ConnectorNode;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum TreeNodeType {
    ABILITY("ability", AbilityNode.class),
    CONNECTOR("connector", ConnectorNode.class);

    private final String type;
    private final Class<? extends TreeNode> nodeClass;

    TreeNodeType(String type, Class<? extends TreeNode> nodeClass) {
        this.type = type;
        this.nodeClass = nodeClass;
    }

    /**
     * The match on the type string is exact and case-sensitive. Any other value, even "Connector",
     * falls back to ABILITY instead of failing.
     */
    static TreeNodeType of(String type) {
        for (TreeNodeType nodeType : TreeNodeType.values()) {
            if (nodeType.type.equals(type)) {
                return nodeType;
            }
        }
        return ABILITY;
    }

    TreeNode createNode(JsonNode jsonNode) {
        // A new mapper is made on each call. A binding error is rethrown as an
        // IllegalArgumentException that names this type and keeps the Jackson error as its cause.
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.treeToValue(jsonNode, nodeClass);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException("Invalid JSON structure for type: " + type, e);
        }
    }

    public String getType() {
        return type;
    }

    public Class<? extends TreeNode> getNodeClass() {
        return nodeClass;
    }
}
