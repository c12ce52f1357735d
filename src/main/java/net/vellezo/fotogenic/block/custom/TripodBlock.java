package net.vellezo.fotogenic.block.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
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
    public @Nullable BlockState getStateForPlacement(Level level, BlockPos pos, Direction clickedFace,
                                                     Direction playerFacing) {
        if (!level.getBlockState(pos.above()).isAir()) {
            return null;
        }
        return defaultBlockState().setValue(FACING, playerFacing);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    /**
     * Either half going takes the other one with it, without drops; the mounted camera drops when
     * the lower half goes.
     */
    @Override
    public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState) {
        boolean lower = state.getValue(HALF) == DoubleBlockHalf.LOWER;
        if (lower && !level.isClientSide()
                && level.getBlockEntity(pos) instanceof TripodBlockEntity tripod && tripod.hasCamera()) {
            Block.popResource(level, pos, tripod.getCamera());
        }
        BlockPos other = lower ? pos.above() : pos.below();
        BlockState otherState = level.getBlockState(other);
        if (otherState.is(this) && otherState.getValue(HALF) != state.getValue(HALF)) {
            level.setBlock(other, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        }
        super.onRemove(state, level, pos, newState);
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
