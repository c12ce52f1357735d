/* Stand-in for com.mojang.blaze3d.buffers.GpuBuffer (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.buffers;

/** A GPU buffer: only its size is kept. */
public class GpuBuffer implements AutoCloseable {
    private final long size;

    public GpuBuffer(long size) {
        this.size = size;
    }

    public long size() {
        return size;
    }

    @Override
    public void close() {
    }
}
