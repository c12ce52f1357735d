/* Stand-in for net.minecraft.world.level.block.Blocks (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The vanilla blocks the mod and the stand-in name. */
public final class Blocks {
    /** What an empty position holds. */
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().noCollision());
    /** The invisible light source the camera flash places for a few frames. */
    public static final Block LIGHT = new Block(BlockBehaviour.Properties.of().noCollision().lightLevel(state -> 15));
    /** Water, as a plain block without collision: an entity whose eyes are in it is under water. */
    public static final Block WATER = new Block(BlockBehaviour.Properties.of().noCollision());

    private Blocks() {
    }
}
