/* Stand-in for net.minecraft.client.renderer.texture.DynamicTexture (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

/** A texture made from an image in memory; it owns the image and closes it when closed. */
public class DynamicTexture implements AutoCloseable {
    private final Supplier<String> label;
    private final NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    public NativeImage getPixels() {
        return pixels;
    }

    /** Sends the image to the GPU: nothing to do here, the image is the texture. */
    public void upload() {
    }

    @Override
    public void close() {
        pixels.close();
    }

    @Override
    public String toString() {
        return "DynamicTexture[" + label.get() + "]";
    }
}
