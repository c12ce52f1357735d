/* Stand-in for net.minecraft.world.level.block.state.BlockBehaviour (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.BlockHitResult;

/**
 * What a block does when the world acts on it. The Level calls these hooks: use on a block
 * (Level.useItemOn), removal (Level.setBlock), breaking by a player (Level.playerDestroyBlock).
 * Placement hooks are on Block.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    final Properties properties() {
        return properties;
    }

    /**
     * A player uses {@code stack} (not empty) on this block. PASS goes on to useWithoutItem, then
     * to the held item's own placement.
     */
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                       Player player, InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    /** A player uses this block; PASS goes on to the held item's own placement. */
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                            BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    /**
     * The block at pos was replaced by a different block ({@code newState}, often air). Called
     * after the change, while this block's block entity can still be read at pos.
     */
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
    }

    /** A player is about to break this block; it is still in place. */
    /** How this block's states are drawn; the model unless a block says otherwise. */
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    public void playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
    }

    /** Block settings read by the stand-in (strength, sound and occlusion are kept but unused). */
    public static class Properties {
        float destroyTime;
        float explosionResistance;
        SoundType soundType = SoundType.STONE;
        boolean canOcclude = true;
        boolean hasCollision = true;
        boolean requiresCorrectToolForDrops;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        /** The registry key the block is registered under (set by the registration). */
        public Properties setId(ResourceKey<Block> id) {
            return this;
        }

        public Properties strength(float strength) {
            this.destroyTime = strength;
            this.explosionResistance = strength;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties noOcclusion() {
            this.canOcclude = false;
            return this;
        }

        /** Rays and entities pass through (air, light). */
        public Properties noCollision() {
            this.hasCollision = false;
            return this;
        }

        public Properties requiresCorrectToolForDrops() {
            this.requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }
    }
}
