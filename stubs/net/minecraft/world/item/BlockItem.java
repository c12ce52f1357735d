/* Stand-in for Minecraft's BlockItem (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/**
 * An item that places its block. The placement itself is done by the stand-in Level (useItemOn),
 * which asks the block for its state and calls its setPlacedBy with the stack.
 */
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties properties) {
        super(properties);
        this.block = block;
    }

    public Block getBlock() {
        return block;
    }
}
