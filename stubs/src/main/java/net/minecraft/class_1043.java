// Stand-in for Minecraft's class_1043 (client.texture.NativeImageBackedTexture): only what the mod uses.
// A texture made from an image in memory (1.21.5+ form: a name for debugging, then the image).
package net.minecraft;

import java.util.function.Supplier;

public class class_1043 extends class_1044 {
    public class_1043(Supplier<String> nameSupplier, class_1011 image) {}
}
