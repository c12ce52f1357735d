/* Stand-in for net.minecraft.client.renderer.state.GameRenderState (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.state;

/** What a frame is rendered with; Minecraft.runFrame resets the window part each frame. */
public class GameRenderState {
    public final WindowRenderState windowRenderState = new WindowRenderState();
}
