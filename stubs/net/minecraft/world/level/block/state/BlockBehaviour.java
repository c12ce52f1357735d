/* Stand-in for net.minecraft.world.level.block.state.BlockBehaviour (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;

/**
 * What a block does when the world acts on it. The Level calls these hooks through BlockState, as
 * the game does: use on a block (Level.useItemOn), removal and neighbour shapes (Level.setBlock),
 * drops (Block.getDrops). Placement and breaking by a player are on Block.
 */
public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    final Properties properties() {
        return properties;
    }

    /** A codec for a block made from its properties alone; it decodes to a block with default properties. */
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(() -> factory.apply(Properties.of()));
    }

    /**
     * A player uses {@code stack} (maybe empty) on this block. TRY_WITH_EMPTY_HAND goes on to
     * useWithoutItem (main hand only); any other result that does not consume the click goes on to
     * the held item's own placement.
     */
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hitResult) {
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /** A player uses this block after useItemOn asked for it; PASS goes on to the held item's own placement. */
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hitResult) {
        return InteractionResult.PASS;
    }

    /**
     * The neighbour on the {@code direction} side changed to {@code neighborState}; returns this
     * block's new state at pos (air removes it, with its drops).
     */
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess,
                                     BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState,
                                     RandomSource random) {
        return state;
    }

    /** The block at pos was replaced by a different block; its block entity is already gone. */
    protected void affectNeighborsAfterRemoval(BlockState state, ServerLevel level, BlockPos pos, boolean movedByPiston) {
    }

    /** What breaking this state gives: by default what the block's loot table (blocks/<name>) rolls. */
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        Identifier id = BuiltInRegistries.BLOCK.getKey((Block) this);
        if (id == null) {
            return List.of();
        }
        return LootTable.get(Identifier.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()))
                .getRandomItems(state);
    }

    /** How this block's states are drawn; the model unless a block says otherwise. */
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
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
