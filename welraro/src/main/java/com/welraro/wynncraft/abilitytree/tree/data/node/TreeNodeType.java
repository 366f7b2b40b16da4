/*
 * Maps a node's type string from the tree JSON to the TreeNode subclass it is deserialized into.
 * The of method resolves the type string, and createNode converts a JSON node into the matching
 * class.
 */
package com.welraro.wynncraft.abilitytree.tree.data.node;

import com.welraro.constant.Constants;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.AbilityNode;
import com.welraro.wynncraft.abilitytree.tree.data.node.type.ConnectorNode;

import tools.jackson.core.JacksonException;
import tools.jackson.databind.JsonNode;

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
     * An unrecognized or null type falls back to ABILITY instead of failing.
     */
    static TreeNodeType of(String type) {
        for (TreeNodeType nodeType : values()) {
            if (nodeType.type.equals(type))
                return nodeType;
        }
        return ABILITY;
    }

    /**
     * Any Jackson error becomes an IllegalArgumentException that names the type which failed.
     */
    TreeNode createNode(JsonNode jsonNode) {
        try {
            return Constants.SAFE_MAPPER.treeToValue(jsonNode, this.nodeClass);
        } catch (JacksonException e) {
            throw new IllegalArgumentException("Invalid JSON structure for type: " + this.type, e);
        }
    }

    public String getType() {
        return this.type;
    }

    public Class<? extends TreeNode> getNodeClass() {
        return this.nodeClass;
    }

}
