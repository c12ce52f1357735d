package net.vellezo.fotogenic.block.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.vellezo.fotogenic.block.entity.ModBlockEntities;
import net.vellezo.fotogenic.block.entity.RechargeStationBlockEntity;

import org.jspecify.annotations.Nullable;

/**
 * Charging dock for digital cameras. It has a single state, which is also the camera
 * technician's job site (see ModPoiTypes), and opens the recharge menu when used.
 */
public class CameraRechargeStationBlock extends Block implements EntityBlock {

    public CameraRechargeStationBlock(Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new RechargeStationBlockEntity(pos, state);
    }

    /**
     * Charging runs on the server only; the client copy has no ticker.
     */
    @Override
    public <T extends BlockEntity> @Nullable BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                            BlockEntityType<T> type) {
        if (level.isClientSide() || type != ModBlockEntities.CAMERA_RECHARGE_STATION_BLOCK_ENTITY.get()) {
            return null;
        }
        return (tickLevel, pos, tickState, blockEntity) -> ((RechargeStationBlockEntity) blockEntity).serverTick();
    }

    /**
     * Opens the menu on the server; the position is written for RechargeStationMenu's client
     * constructor, which looks the station up by it.
     */
    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                            BlockHitResult hitResult) {
        if (!level.isClientSide()
                && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof RechargeStationBlockEntity station) {
            serverPlayer.openMenu(station, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.SUCCESS;
    }
}
