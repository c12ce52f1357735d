/* Stand-in for com.mojang.blaze3d.resource.GraphicsResourceAllocator (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.resource;

public interface GraphicsResourceAllocator {
    GraphicsResourceAllocator UNPOOLED = new GraphicsResourceAllocator() {
    };
}
