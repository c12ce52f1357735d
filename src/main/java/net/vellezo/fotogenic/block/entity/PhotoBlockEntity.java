/*
 * Stores an optional photo record for a placed photo block and keeps the server and client copies
 * in step. The photo is written under one key in saved data, and the same data is sent to clients
 * as the block entity update tag and packet. Setting the photo marks the entity dirty and asks the
 * level to resend it. On the client side, each instance is handed to the photo cleanup helper when
 * it receives its level.
 */
package net.vellezo.fotogenic.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.vellezo.fotogenic.client.photo.PhotoCleanup;
import net.vellezo.fotogenic.data.PhotoData;

import org.jspecify.annotations.Nullable;

public class PhotoBlockEntity extends BlockEntity {
    private static final String PHOTO_KEY = "PhotoData";

    /**
     * Null means no photo. In that case nothing is written on save.
     */
    private @Nullable PhotoData photoData;

    public PhotoBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PHOTO_BLOCK_ENTITY.get(), pos, state);
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        if (level.isClientSide()) {
            PhotoCleanup.registerPhotoBlock(this);
        }
    }

    public @Nullable PhotoData getPhotoData() {
        return photoData;
    }

    public void setPhotoData(@Nullable PhotoData data) {
        this.photoData = data;
        setChanged();
        if (level != null) {
            // The old and new states passed are the same because only block entity data changed.
            // UPDATE_CLIENTS makes the server send the packet built by getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        if (photoData != null) {
            output.store(PHOTO_KEY, PhotoData.CODEC, photoData);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key yields null. When the server clears the photo, the key is left out of the
        // update tag, so the client copy clears too when the packet arrives.
        photoData = input.read(PHOTO_KEY, PhotoData.CODEC).orElse(null);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag reuses saveCustomOnly, so clients receive the same fields as a disk save,
        // including the photo.
        return saveCustomOnly(registries);
    }

    @Override
    public void onDataPacket(Connection connection, ValueInput input) {
        // loadCustomOnly runs loadAdditional, so the client copy takes the server's photo or null.
        loadCustomOnly(input);
    }
}
