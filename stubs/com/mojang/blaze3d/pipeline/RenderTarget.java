/* Stand-in for com.mojang.blaze3d.pipeline.RenderTarget (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.pipeline;

/** A frame buffer, reduced to its size (nothing is drawn into it). */
public class RenderTarget {
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
