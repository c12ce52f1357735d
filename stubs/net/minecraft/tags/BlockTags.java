/* Stand-in for net.minecraft.tags.BlockTags (stubs/: not the real host; only what the mod calls). */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;

/** The block tags the mod names. */
public final class BlockTags {
    private BlockTags() {
    }

    public static final TagKey<Block> MINEABLE_WITH_PICKAXE =
            TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("mineable/pickaxe"));
}
