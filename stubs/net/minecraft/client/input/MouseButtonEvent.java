/* Stand-in for net.minecraft.client.input.MouseButtonEvent (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

/**
 * A mouse button press or release at a GUI-scaled position. {@code button} is the GLFW button
 * (0 left, 1 right, 2 middle) and {@code modifiers} the GLFW modifier bits held at the time.
 */
public record MouseButtonEvent(double x, double y, int button, int modifiers) {

    public MouseButtonEvent(double x, double y, int button) {
        this(x, y, button, 0);
    }

    public boolean hasShiftDown() {
        return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    public boolean hasControlDown() {
        return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
    }
}
