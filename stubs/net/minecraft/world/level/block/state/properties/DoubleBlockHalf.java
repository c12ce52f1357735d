/* Stand-in for net.minecraft.world.level.block.state.properties.DoubleBlockHalf (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.block.state.properties;

/** Which half of a two-blocks-tall block a state is. */
public enum DoubleBlockHalf {
    UPPER,
    LOWER
}
