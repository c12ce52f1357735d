package net.vellezo.fotogenic.block.custom;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.vellezo.fotogenic.block.entity.TripodBlockEntity;

import org.jspecify.annotations.Nullable;

/**
 * A two-block-tall camera tripod. The block entity holding the mounted camera and its aim lives in
 * the lower half only. FACING is the direction the placing player looked, which a camera mounted
 * before any aiming points along. Mounting, aiming and the shutter go through
 * CameraClientEvents and the tripod payloads, not through using the block.
 */
public class TripodBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<TripodBlock> CODEC = simpleCodec(TripodBlock::new);
    public static final EnumProperty<DoubleBlockHalf> HALF = EnumProperty.create("half", DoubleBlockHalf.class);

    /**
     * Client-only: while true the tripod model is hidden, so looking through a tripod is not
     * blocked by the tripod itself. Set by CameraClientEvents; the same for every tripod.
     */
    public static boolean HIDE_MODEL_CLIENT = false;

    public TripodBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected MapCodec<TripodBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.add(FACING, HALF);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? new TripodBlockEntity(pos, state) : null;
    }

    /** No model while HIDE_MODEL_CLIENT is set, so the tripod does not block its own view. */
    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return HIDE_MODEL_CLIENT ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    /** Needs room for the upper half. */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        if (!context.getLevel().getBlockState(context.getClickedPos().above()).isAir()) {
            return null;
        }
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    /**
     * A half whose partner is gone turns to air, so breaking either half takes the other one with
     * it; the loot table lets only the lower half drop, and the mounted camera drops with the
     * lower half's block entity.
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

    /** A creative player breaking the upper half removes the lower one first, so the tripod does not drop. */
    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        BlockState below = level.getBlockState(pos.below());
        if (!level.isClientSide() && player.isCreative() && state.getValue(HALF) == DoubleBlockHalf.UPPER
                && below.is(this) && below.getValue(HALF) == DoubleBlockHalf.LOWER) {
            level.setBlock(pos.below(), Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        return super.playerWillDestroy(level, pos, state, player);
    }

    /**
     * The tripod block entity for either half at pos, or null when pos holds no tripod or its lower
     * half has none.
     */
    public static @Nullable TripodBlockEntity tripodEntity(Level level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof TripodBlock)) {
            return null;
        }
        BlockPos lower = state.getValue(HALF) == DoubleBlockHalf.UPPER ? pos.below() : pos;
        return level.getBlockEntity(lower) instanceof TripodBlockEntity tripod ? tripod : null;
    }
}
