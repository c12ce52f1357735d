/* Stand-in for Minecraft's LootContextParams (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.util.context.ContextKey;
import net.minecraft.world.level.block.entity.BlockEntity;

public final class LootContextParams {
    /** The block entity of a broken block, when it had one. */
    public static final ContextKey<BlockEntity> BLOCK_ENTITY = new ContextKey<>("block_entity");

    private LootContextParams() {
    }
}
