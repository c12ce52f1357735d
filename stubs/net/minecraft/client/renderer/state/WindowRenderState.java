/* Stand-in for net.minecraft.client.renderer.state.WindowRenderState (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.state;

/** The size the current frame renders at, in physical pixels. */
public class WindowRenderState {
    public int width;
    public int height;
    public boolean isResized;
}
