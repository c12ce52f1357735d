/* Stand-in for Minecraft's RenderShape (stubs/: not the real game; only what the mod uses). */
package net.minecraft.world.level.block;

/** How a block state is drawn: by its model, or not at all. */
public enum RenderShape {
    INVISIBLE,
    MODEL
}
