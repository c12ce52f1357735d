/* Stand-in for com.mojang.blaze3d.systems.GpuDevice (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBuffer;

import java.nio.ByteBuffer;
import java.util.function.Supplier;

/** The graphics device; buffers it makes hold nothing on a GPU. */
public class GpuDevice {
    public GpuBuffer createBuffer(Supplier<String> label, int usage, ByteBuffer data) {
        return new GpuBuffer(data.remaining());
    }
}
