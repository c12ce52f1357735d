package net.vellezo.fotogenic.client.computer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/**
 * Hides the OS cursor via GLFW and blits the mod's own pointer texture at the GUI-scaled mouse
 * position instead.
 */
public final class ComputerCursor {
    private static final Identifier TEXTURE =
            Identifier.fromNamespaceAndPath("fotogenic", "textures/gui/cursor.png");
    /** Drawn size in GUI pixels; the top-left pixel is the hotspot. */
    private static final int SIZE = 16;

    private ComputerCursor() {
    }

    /** Hides the system cursor. */
    public static void hide() {
        // Must be paired with restore(). Otherwise the window keeps the cursor hidden after the
        // screen closes.
        long handle = Minecraft.getInstance().getWindow().handle();
        GLFW.glfwSetInputMode(handle, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_HIDDEN);
    }

    /** Restores the system cursor. */
    public static void restore() {
        long handle = Minecraft.getInstance().getWindow().handle();
        GLFW.glfwSetInputMode(handle, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_NORMAL);
    }

    /** Draws the pointer at {@code mouseX,mouseY}; call after all other GUI drawing so it's on top. */
    public static void draw(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        // UVs 0–1 stretch the whole texture over 16×16 GUI pixels. Its top-left sits at the mouse
        // position, which makes that pixel the hotspot.
        graphics.blit(TEXTURE, mouseX, mouseY, mouseX + SIZE, mouseY + SIZE, 0f, 1f, 0f, 1f);
    }

}
