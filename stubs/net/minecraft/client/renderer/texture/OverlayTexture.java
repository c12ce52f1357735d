/* Stand-in for net.minecraft.client.renderer.texture.OverlayTexture (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** Packed overlay coordinates meaning "no hurt or white flash" (u 0, v 10). */
    public static final int NO_OVERLAY = 10 << 16;

    private OverlayTexture() {
    }
}
