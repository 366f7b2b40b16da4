// Stand-in for Minecraft's class_1011 (client.texture.NativeImage): only what the mod uses.
// An image read from PNG bytes (with javax.imageio); only its size is kept, as nothing here draws pixels.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

public class class_1011 implements AutoCloseable {
    private final int width;
    private final int height;

    private class_1011(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** read: an IOException when the bytes are no image. */
    public static class_1011 method_4309(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Could not load image");
        return new class_1011(image.getWidth(), image.getHeight());
    }

    @Override
    public String toString() { return width + "x" + height; }

    @Override
    public void close() {}
}
