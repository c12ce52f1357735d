/*
 * Holds a single digital camera and restores its charge one step at a time while the block
 * entity's server tick runs. The one-slot container accepts only camera items, allows one per slot
 * and marks the block entity dirty on each change. It is saved and loaded with the container
 * helper and opened through RechargeStationMenu. A camera left inside drops when the block is
 * removed.
 */
package net.vellezo.fotogenic.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.item.custom.DigitalCameraItem;
import net.vellezo.fotogenic.menu.RechargeStationMenu;

public class RechargeStationBlockEntity extends BlockEntity implements MenuProvider {
    public static final int CAMERA_SLOT = 0;
    private static final int SIZE = 1;
    /**
     * This is the number of game ticks between charge steps, which is three seconds at the usual
     * 20 ticks per second.
     */
    private static final int RECHARGE_INTERVAL = 60;

    private final SimpleContainer items = new SimpleContainer(SIZE) {
        @Override
        public void setChanged() {
            super.setChanged();
            RechargeStationBlockEntity.this.setChanged();
        }

        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            // The slot index is ignored because the container has only one slot.
            return stack.getItem() instanceof DigitalCameraItem;
        }

        @Override
        public int getMaxStackSize() {
            // A limit of one keeps a single camera in the slot, so each charge step applies to
            // exactly one item.
            return 1;
        }
    };

    public RechargeStationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CAMERA_RECHARGE_STATION_BLOCK_ENTITY.get(), pos, state);
    }

    public Container getContainer() {
        return items;
    }

    /**
     * Returns the live slot stack, not a copy, or an empty list.
     */
    public List<ItemStack> getContents() {
        List<ItemStack> drops = new ArrayList<>();
        ItemStack stack = items.getItem(CAMERA_SLOT);
        if (!stack.isEmpty()) {
            drops.add(stack);
        }
        return drops;
    }

    // Adds one charge to the held camera every RECHARGE_INTERVAL ticks, up to 50
    public void serverTick() {
        // The world's game time is used instead of a per-station counter, so every station charges
        // on the same ticks. A camera inserted just after a multiple of 60 waits up to 59 ticks
        // for its first step. For example, a charge at tick 120 is followed by skips at 121
        // through 179 and the next charge at 180.
        if (level == null || level.getGameTime() % RECHARGE_INTERVAL != 0) {
            return;
        }
        ItemStack cam = items.getItem(CAMERA_SLOT);
        if (!(cam.getItem() instanceof DigitalCameraItem)) {
            return;
        }
        // A camera without a charge component counts as full, so it is never charged and is never
        // given the component.
        int charge = DigitalCameraItem.getCharge(cam);
        if (charge >= DigitalCameraItem.MAX_CHARGE) {
            return;
        }
        // With charge 10, the component becomes 11. cam is the live slot stack, so this changes
        // the slot contents directly. items.setChanged then marks the block entity dirty.
        cam.set(ModDataComponents.CAMERA_CHARGE.get(), charge + 1);
        items.setChanged();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        ContainerHelper.saveAllItems(output, items.getItems());
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        ContainerHelper.loadAllItems(input, items.getItems());
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.fotogenic.camera_recharge_station");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new RechargeStationMenu(containerId, inventory, this);
    }

    /** A camera left in the station drops when the station goes. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null) {
            for (ItemStack stack : getContents()) {
                Block.popResource(level, pos, stack);
            }
        }
    }
}
