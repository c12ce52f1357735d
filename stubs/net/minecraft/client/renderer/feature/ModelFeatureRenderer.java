/* Stand-in for net.minecraft.client.renderer.feature.ModelFeatureRenderer (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    /** The block-breaking overlay of a block entity being mined. */
    public static class CrumblingOverlay {
    }
}
