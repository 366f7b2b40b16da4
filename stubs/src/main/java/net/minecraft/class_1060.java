// Stand-in for Minecraft's class_1060 (client.texture.TextureManager): only what the mod uses.
// Holds the textures registered at run time. As in the game, an identifier that is neither registered
// nor an image of the assets (on the class path) draws the missing texture; the assets' art is not
// all here, so any identifier under textures/ counts as one too.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class class_1060 {
    /** The missing texture's identifier. */
    public static final class_2960 MISSING = class_2960.method_60656("missingno");
    private final Map<class_2960, class_1044> textures = new ConcurrentHashMap<>();

    /** registerTexture. */
    public void method_4616(class_2960 id, class_1044 texture) {
        textures.put(id, texture);
    }

    /** The identifier of what is drawn for this one: itself, or the missing texture. */
    public class_2960 drawn(class_2960 id) {
        boolean asset = id.getPath().startsWith("textures/")
                || class_1060.class.getClassLoader().getResource("assets/" + id.toString().replace(':', '/')) != null;
        return textures.containsKey(id) || asset ? id : MISSING;
    }
}
