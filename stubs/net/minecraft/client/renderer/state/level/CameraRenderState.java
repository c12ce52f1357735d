/* Stand-in for net.minecraft.client.renderer.state.level.CameraRenderState (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.state.level;

/** The camera a frame is drawn from (no fields are read by the mod). */
public class CameraRenderState {
}
