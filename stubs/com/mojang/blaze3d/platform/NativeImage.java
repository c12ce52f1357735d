/* Stand-in for com.mojang.blaze3d.platform.NativeImage (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/**
 * An image held in memory as one packed ARGB int per pixel (alpha in the top byte, then red,
 * green, blue), which is how the mod reads getPixel and writes setPixel (ARGB.red / ARGB.color).
 * PNG files are read and written through javax.imageio. Using a closed image throws.
 */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /** A new image, every pixel 0 (transparent black) whatever {@code useCalloc} says. */
    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The pixel at (x, y) as ARGB. */
    public int getPixel(int x, int y) {
        return pixels()[index(x, y)];
    }

    /** Sets the pixel at (x, y) from an ARGB value. */
    public void setPixel(int x, int y, int argb) {
        pixels()[index(x, y)] = argb;
    }

    /** Writes the image as a PNG file (with alpha). */
    public void writeToFile(File file) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels(), 0, width);
        if (!ImageIO.write(image, "png", file)) {
            throw new IOException("No PNG writer available");
        }
    }

    /** Decodes a PNG (or any format javax.imageio reads) from the stream. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("Could not load image: unknown format");
        }
        NativeImage out = new NativeImage(image.getWidth(), image.getHeight(), false);
        // getRGB converts every source format to ARGB.
        image.getRGB(0, 0, out.width, out.height, out.pixels, 0, out.width);
        return out;
    }

    public static NativeImage read(byte[] bytes) throws IOException {
        return read(new ByteArrayInputStream(bytes));
    }

    /** Frees the pixels; the image cannot be used afterwards. Closing twice is allowed. */
    @Override
    public void close() {
        pixels = null;
    }

    private int[] pixels() {
        if (pixels == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height) {
            throw new IllegalArgumentException(
                    "(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }
}
