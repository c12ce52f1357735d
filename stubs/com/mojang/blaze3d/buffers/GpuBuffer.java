/* Stand-in for com.mojang.blaze3d.buffers.GpuBuffer (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.buffers;

/** A GPU buffer: holds nothing. */
public class GpuBuffer implements AutoCloseable {
    public GpuBuffer(long size) {
    }

    @Override
    public void close() {
    }
}
