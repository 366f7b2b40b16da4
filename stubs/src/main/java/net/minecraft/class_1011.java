// Stand-in for Minecraft's class_1011 (client.texture.NativeImage): only what the mod uses.
// An image read from PNG bytes (checked with javax.imageio); no pixels are kept, as nothing here draws them.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 {
    private class_1011() {}

    /** read: an IOException when the bytes are no image. */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        if (ImageIO.read(stream) == null) throw new IOException("Could not load image");
        return new class_1011();
    }
}
