/*
 * Builds the recharge station screen: one container slot for a camera, followed by the 36 player
 * slots. The buffer constructor runs on the client. It reads the station's position, finds the
 * matching block entity, and delegates to the server constructor, which wraps that block entity's
 * container. The camera slot accepts only DigitalCameraItem stacks and holds at most one item.
 * Shift-click moves cameras into it and anything from it back to the player. stillValid closes the
 * menu once the station block is gone or out of the player's reach.
 */
package net.vellezo.fotogenic.menu;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.vellezo.fotogenic.block.ModBlocks;
import net.vellezo.fotogenic.block.entity.RechargeStationBlockEntity;
import net.vellezo.fotogenic.item.custom.DigitalCameraItem;

/**
 * Recharge station layout:
 *
 * <pre>
 *   Slot 0    : SINGLE large slot (centre) — camera in/out
 *   Slots 1..36: player inventory + hotbar
 * </pre>
 *
 * Slot acceptance is narrow — only stacks holding a
 * {@link DigitalCameraItem} can be inserted.
 */
public class RechargeStationMenu extends AbstractContainerMenu {

    public static final int CAMERA_SLOT = 0;

    /**
     * Menu index 0 is the camera slot; player slots run from 1 up to INV_END, 37, exclusive.
     */
    private static final int CONTAINER_SIZE = 1;
    private static final int INV_START     = CONTAINER_SIZE;
    private static final int INV_END       = INV_START + 36;

    private final Container station;
    private final ContainerLevelAccess access;

    public RechargeStationMenu(int containerId, Inventory inventory,
                               RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, blockEntityAt(inventory, buf.readBlockPos()));
    }

    public RechargeStationMenu(int containerId, Inventory inventory, RechargeStationBlockEntity be) {
        super(ModMenuTypes.RECHARGE_STATION_MENU.get(), containerId);
        this.station = be.getContainer();
        this.access  = ContainerLevelAccess.create(be.getLevel(), be.getBlockPos());
        checkContainerSize(this.station, CONTAINER_SIZE);

        // The single big camera slot — only accepts camera items.
        addSlot(new Slot(this.station, CAMERA_SLOT, 80, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Tests the item's class, so any DigitalCameraItem subclass is accepted whatever
                // data its stack carries.
                return stack.getItem() instanceof DigitalCameraItem;
            }

            @Override
            public int getMaxStackSize() {
                return 1; // never stack two cameras in one slot
            }
        });

        addStandardInventorySlots(inventory, 8, 84);
    }

    /**
     * Runs on the client; it throws when the block entity at the read position isn't a recharge
     * station.
     */
    private static RechargeStationBlockEntity blockEntityAt(Inventory inv, BlockPos pos) {
        var be = inv.player.level().getBlockEntity(pos);
        if (be instanceof RechargeStationBlockEntity r) return r;
        throw new IllegalStateException("No recharge station block entity at " + pos);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.CAMERA_RECHARGE_STATION.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(slotIndex);
        if (slot == null || !slot.hasItem()) return result;
        ItemStack stack = slot.getItem();
        result = stack.copy();

        if (slotIndex < CONTAINER_SIZE) {
            if (!moveItemStackTo(stack, INV_START, INV_END, true)) return ItemStack.EMPTY;
        } else {
            // Only camera items move from the player inventory by shift-click; any other item
            // returns EMPTY and stays where it is.
            if (stack.getItem() instanceof DigitalCameraItem) {
                if (!moveItemStackTo(stack, CAMERA_SLOT, CAMERA_SLOT + 1, false))
                    return ItemStack.EMPTY;
            } else {
                return ItemStack.EMPTY;
            }
        }

        // When the camera fully left the slot, EMPTY is written back so the container sees the
        // slot cleared.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else                 slot.setChanged();
        // Because the slot holds one item, shift-clicking a camera while the slot is occupied
        // moves nothing. Both counts are then 1, so EMPTY is returned.
        if (stack.getCount() == result.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return result;
    }
}
