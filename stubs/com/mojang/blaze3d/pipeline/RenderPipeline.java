/* Stand-in for com.mojang.blaze3d.pipeline.RenderPipeline (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.pipeline;

/** A named drawing pipeline; only a token here. */
public class RenderPipeline {
    private final String name;

    public RenderPipeline(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
