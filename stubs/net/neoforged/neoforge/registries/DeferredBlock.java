/* Stand-in for NeoForge's DeferredBlock (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** A DeferredHolder for a block. */
public class DeferredBlock<T extends Block> extends DeferredHolder<Block, T> {
    protected DeferredBlock(Identifier id) {
        super(Registries.BLOCK, id);
    }
}
