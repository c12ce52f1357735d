/*
 * Keeps a tripod's state: a mounted camera stack, a stored aim as yaw and pitch, and flags for
 * whether the tripod is armed and whether an aim has been set. Each mutator updates its fields and
 * then calls sync, which marks the entity dirty and, on the server, pushes its data to clients.
 * Saved data and the client update tag use the same five keys. A mounted camera drops when the
 * block is removed.
 */
package net.vellezo.fotogenic.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

public class TripodBlockEntity extends BlockEntity {
    private static final String CAMERA_KEY = "Camera";
    private static final String AIM_YAW_KEY = "AimYaw";
    private static final String AIM_PITCH_KEY = "AimPitch";
    private static final String ARMED_KEY = "Armed";
    private static final String AIMED_KEY = "Aimed";

    /**
     * ItemStack.EMPTY, not null, represents an empty mount.
     */
    private ItemStack camera = ItemStack.EMPTY;
    private float aimYaw;
    private float aimPitch;
    private boolean armed;
    private boolean aimed;

    public TripodBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TRIPOD_BLOCK_ENTITY.get(), pos, state);
    }

    public ItemStack getCamera() {
        return camera;
    }

    public boolean hasCamera() {
        return !camera.isEmpty();
    }

    public float getAimYaw() {
        return aimYaw;
    }

    public float getAimPitch() {
        return aimPitch;
    }

    public boolean isArmed() {
        return armed;
    }

    public boolean isAimed() {
        return aimed;
    }

    public void setCamera(ItemStack stack) {
        this.camera = stack;
        // Mounting always disarms but leaves aimed and the angles as they were. Replacing a camera
        // without removing the old one therefore keeps the previous aim.
        this.armed = false;
        sync();
    }

    public ItemStack removeCamera() {
        ItemStack removed = this.camera;
        this.camera = ItemStack.EMPTY;
        this.armed = false;
        // Removal clears both flags. The angles stay stored, but aimed being false marks them as
        // not set.
        this.aimed = false;
        sync();
        return removed;
    }

    public void setAim(float yaw, float pitch) {
        this.aimYaw = yaw;
        this.aimPitch = pitch;
        // Any call to setAim counts as aiming, whatever the angles are.
        this.aimed = true;
        sync();
    }

    public void setArmed(boolean armed) {
        this.armed = armed;
        sync();
    }

    public void sync() {
        setChanged();
        // Calls on the client only mark the entity dirty. Only the server sends the update to
        // clients.
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Passing null leaves the key out, so an empty mount writes nothing for it, and loading
        // falls back to EMPTY.
        output.storeNullable(CAMERA_KEY, ItemStack.CODEC, camera.isEmpty() ? null : camera);
        output.putFloat(AIM_YAW_KEY, aimYaw);
        output.putFloat(AIM_PITCH_KEY, aimPitch);
        output.putBoolean(ARMED_KEY, armed);
        output.putBoolean(AIMED_KEY, aimed);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        camera = input.read(CAMERA_KEY, ItemStack.CODEC).orElse(ItemStack.EMPTY);
        // Missing keys fall back to zero angles and false flags, which matches a freshly placed
        // tripod.
        aimYaw = input.getFloatOr(AIM_YAW_KEY, 0.0F);
        aimPitch = input.getFloatOr(AIM_PITCH_KEY, 0.0F);
        armed = input.getBooleanOr(ARMED_KEY, false);
        aimed = input.getBooleanOr(AIMED_KEY, false);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients receive the same five fields that a disk save writes.
        return saveCustomOnly(registries);
    }

    @Override
    public void onDataPacket(Connection connection, ValueInput input) {
        loadCustomOnly(input);
    }

    /** The mounted camera drops when the tripod goes. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null && hasCamera()) {
            // The stored stack is spawned as an item entity. The tripod's fields are not cleared
            // here.
            Block.popResource(level, pos, getCamera());
        }
    }
}
