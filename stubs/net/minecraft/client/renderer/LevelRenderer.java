/* Stand-in for net.minecraft.client.renderer.LevelRenderer (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer;

/** Draws the world: nothing here. */
public class LevelRenderer {
    public void setBlocksDirty(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
    }
}
