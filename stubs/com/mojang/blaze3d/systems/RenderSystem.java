/* Stand-in for com.mojang.blaze3d.systems.RenderSystem (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.systems;

public class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return DEVICE;
    }
}
