/* Stand-in for com.mojang.blaze3d.platform.Window (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.platform;

/**
 * The game window's size in physical pixels and its GUI scale. There is no real window: handle()
 * is a dummy non-zero value, and as GLFW is never initialised, GLFW calls made with it do nothing.
 */
public class Window {
    private final int width;
    private final int height;
    private final double guiScale;

    public Window(int width, int height, double guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getGuiScale() {
        return guiScale;
    }

    /** Width in GUI pixels: the physical width divided by the GUI scale, rounded up. */
    public int getGuiScaledWidth() {
        return (int) Math.ceil(width / guiScale);
    }

    public int getGuiScaledHeight() {
        return (int) Math.ceil(height / guiScale);
    }

    public long handle() {
        return 1L;
    }
}
