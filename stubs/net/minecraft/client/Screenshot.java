/* Stand-in for net.minecraft.client.Screenshot (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Consumer;

/** Grabs the frame: nothing is rendered, so it is a blank (opaque black) image of the target's size. */
public class Screenshot {
    private Screenshot() {
    }

    /** Hands a new image to {@code callback} right away; the callback owns (and closes) it. */
    public static void takeScreenshot(RenderTarget target, Consumer<NativeImage> callback) {
        NativeImage image = new NativeImage(target.width, target.height, false);
        for (int y = 0; y < target.height; y++) {
            for (int x = 0; x < target.width; x++) {
                image.setPixel(x, y, 0xFF000000);
            }
        }
        callback.accept(image);
    }
}
