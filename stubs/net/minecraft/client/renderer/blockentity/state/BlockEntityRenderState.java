/* Stand-in for net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.blockentity.state;

/** The fields every block entity render state has. */
public class BlockEntityRenderState {
    public int lightCoords;
}
