package net.vellezo.fotogenic.block.custom;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.vellezo.fotogenic.client.ringlight.RingLightClient;

import org.jspecify.annotations.Nullable;

/**
 * A two-block-tall ring light on a stand. Both halves carry the same FACING, HEIGHT and LEVEL;
 * LEVEL is also the light each half gives off. Only the lower half drops the item, as its loot
 * table in ModBlockLootTableProvider says.
 */
public class RingLightBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<RingLightBlock> CODEC = simpleCodec(RingLightBlock::new);
    public static final EnumProperty<DoubleBlockHalf> HALF = EnumProperty.create("half", DoubleBlockHalf.class);
    /** Ring position on the stand, 0 (lowest) to 4. */
    public static final IntegerProperty HEIGHT = IntegerProperty.create("height", 0, 4);
    /** Brightness, 0 (off) to 15, and the light level of both halves. */
    public static final IntegerProperty LEVEL = IntegerProperty.create("level", 0, 15);

    public RingLightBlock(Properties properties) {
        super(properties.lightLevel(state -> state.getValue(LEVEL)));
        registerDefaultState(defaultBlockState()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(HEIGHT, 0)
                .setValue(LEVEL, 15));
    }

    @Override
    protected MapCodec<RingLightBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.add(FACING, HALF, HEIGHT, LEVEL);
    }

    /** Needs room for the upper half; the light faces the player who places it. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        if (!context.getLevel().getBlockState(context.getClickedPos().above()).isAir()) {
            return null;
        }
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    /** The editor screen opens on the client; its changes come back through applyEdit. */
    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                            BlockHitResult hitResult) {
        if (level.isClientSide()) {
            RingLightClient.openScreen(pos);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * A half whose partner is gone turns to air, so breaking either half takes the other one with
     * it; the loot table lets only the lower half drop, so the light drops once.
     */
    @Override
    protected BlockState updateShape(BlockState state, LevelReader level, ScheduledTickAccess scheduledTickAccess,
                                     BlockPos pos, Direction direction, BlockPos neighborPos, BlockState neighborState,
                                     RandomSource random) {
        DoubleBlockHalf half = state.getValue(HALF);
        if (direction == (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN)
                && !(neighborState.is(this) && neighborState.getValue(HALF) != half)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, level, scheduledTickAccess, pos, direction, neighborPos, neighborState, random);
    }

    /** A creative player breaking the upper half removes the lower one first, so nothing drops. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockPos below = pos.below();
        if (!level.isClientSide() && player.isCreative() && state.getValue(HALF) == DoubleBlockHalf.UPPER
                && isHalf(level.getBlockState(below), DoubleBlockHalf.LOWER)) {
            level.setBlock(below, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /**
     * Applies the editor's values to the ring light at {@code pos}, which may be either half; both
     * halves are rewritten. Does nothing when there is no ring light at pos. Height and brightness
     * are clamped to their ranges, and a vertical facing is ignored.
     */
    public static void applyEdit(ServerLevel level, BlockPos pos, Direction facing, int height, int brightness) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof RingLightBlock)) {
            return;
        }
        BlockPos lowerPos = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        for (BlockPos half : List.of(lowerPos, lowerPos.above())) {
            BlockState current = level.getBlockState(half);
            if (!(current.getBlock() instanceof RingLightBlock)) {
                continue;
            }
            BlockState updated = current
                    .setValue(HEIGHT, Mth.clamp(height, 0, 4))
                    .setValue(LEVEL, Mth.clamp(brightness, 0, 15));
            if (FACING.getPossibleValues().contains(facing)) {
                updated = updated.setValue(FACING, facing);
            }
            level.setBlock(half, updated, Block.UPDATE_ALL);
        }
    }

    private boolean isHalf(BlockState state, DoubleBlockHalf half) {
        return state.is(this) && state.getValue(HALF) == half;
    }
}
