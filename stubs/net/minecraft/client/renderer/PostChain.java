/* Stand-in for net.minecraft.client.renderer.PostChain (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;

import net.minecraft.resources.Identifier;

/** A post-processing chain: does nothing. */
public class PostChain {
    public static final Identifier MAIN_TARGET_ID = Identifier.fromNamespaceAndPath("minecraft", "main");

    public void process(RenderTarget target, GraphicsResourceAllocator allocator) {
    }
}
