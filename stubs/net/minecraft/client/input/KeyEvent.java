/* Stand-in for net.minecraft.client.input.KeyEvent (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

/** A key press: the GLFW key code, its scancode and the GLFW modifier bits held. */
public record KeyEvent(int key, int scancode, int modifiers) {

    public KeyEvent(int key) {
        this(key, 0, 0);
    }

    public boolean hasShiftDown() {
        return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    public boolean hasControlDown() {
        return (modifiers & GLFW.GLFW_MOD_CONTROL) != 0;
    }

    /** Ctrl+A. */
    public boolean isSelectAll() {
        return key == GLFW.GLFW_KEY_A && hasControlDown() && !hasShiftDown() && (modifiers & GLFW.GLFW_MOD_ALT) == 0;
    }
}
