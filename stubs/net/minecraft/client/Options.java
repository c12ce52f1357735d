/* Stand-in for net.minecraft.client.Options (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client;

import net.minecraft.resources.Identifier;

import org.lwjgl.glfw.GLFW;

/** Game options: the use key (right mouse button), the drop key (Q) and the field of view (70). */
public class Options {
    public final KeyMapping keyUse = new KeyMapping("key.use", true, GLFW.GLFW_MOUSE_BUTTON_RIGHT,
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("minecraft", "gameplay")));
    /** The drop key (Q). */
    public final KeyMapping keyDrop = new KeyMapping("key.drop", GLFW.GLFW_KEY_Q,
            new KeyMapping.Category(Identifier.fromNamespaceAndPath("minecraft", "inventory")));
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    public OptionInstance<Integer> fov() {
        return fov;
    }
}
