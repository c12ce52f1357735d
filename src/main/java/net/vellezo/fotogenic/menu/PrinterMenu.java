/*
 * Builds the two-slot printer screen on both sides of the connection. The server builds it from a
 * PrinterBlockEntity. The client constructor reads a block position from the open-menu buffer,
 * looks up the same block entity in its own level, then delegates to the server constructor. Both
 * paths wrap the block entity's container, so slot edits change its stored items directly. The
 * paper slot takes only photo paper, the output slot refuses all placement, and shift-click
 * follows the same rules. stillValid keeps the menu open only while the printer block remains at
 * that position and the player can still interact with it.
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
import net.vellezo.fotogenic.block.entity.PrinterBlockEntity;
import net.vellezo.fotogenic.item.ModItems;

/**
 * The printer's menu layout:
 *
 * <pre>
 *   Slot 0 : PAPER slot (left)
 *   Slot 1 : OUTPUT slot (right, takeout-only)
 *   Slots 2..37 : 36 player inventory + hotbar slots
 * </pre>
 */
public class PrinterMenu extends AbstractContainerMenu {

    public static final int PAPER_SLOT  = 0;
    public static final int OUTPUT_SLOT = 1;

    /**
     * Menu indices 0 and 1 are the container's slots, so player slots run from 2 up to INV_END,
     * 38, exclusive.
     */
    private static final int CONTAINER_SIZE = 2;
    private static final int INV_START      = CONTAINER_SIZE;
    private static final int INV_END        = INV_START + 36;

    private final Container printer;
    private final ContainerLevelAccess access;

    /** Client-side constructor — reads the printer's position from the open-menu data. */
    public PrinterMenu(int containerId, Inventory inventory,
                       RegistryFriendlyByteBuf buf) {
        this(containerId, inventory, blockEntityAt(inventory, buf.readBlockPos()));
    }

    /** Server-side canonical constructor. */
    public PrinterMenu(int containerId, Inventory inventory, PrinterBlockEntity printer) {
        super(ModMenuTypes.PRINTER_MENU.get(), containerId);
        this.printer = printer.getContainer();
        this.access  = ContainerLevelAccess.create(printer.getLevel(), printer.getBlockPos());
        // Throws if the shared container has fewer than two slots, because PAPER_SLOT and
        // OUTPUT_SLOT are used as container indices below.
        checkContainerSize(this.printer, CONTAINER_SIZE);

        // Paper input (left).
        addSlot(new Slot(this.printer, PAPER_SLOT, 44, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.is(ModItems.PHOTO_PAPER.get());
            }
        });

        // Printed output (right) — not pushable from outside.
        addSlot(new Slot(this.printer, OUTPUT_SLOT, 116, 35) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }
        });

        // Player inventory + hotbar.
        addStandardInventorySlots(inventory, 8, 84);
    }

    private static PrinterBlockEntity blockEntityAt(Inventory inv, BlockPos pos) {
        var be = inv.player.level().getBlockEntity(pos);
        if (be instanceof PrinterBlockEntity p) return p;
        throw new IllegalStateException("No printer block entity at " + pos);
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.PRINTER.get());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slotIndex) {
        ItemStack result = ItemStack.EMPTY;
        Slot slot = this.slots.get(slotIndex);
        if (slot == null || !slot.hasItem()) return result;

        ItemStack stack = slot.getItem();
        result = stack.copy();

        // Container slots move into the player range with reverse set, so filling starts from the
        // last-added slots, which are the hotbar.
        if (slotIndex < CONTAINER_SIZE) {
            // From machine -> player inventory.
            if (!moveItemStackTo(stack, INV_START, INV_END, true)) return ItemStack.EMPTY;
        } else {
            // From player -> paper slot if it's paper.
            if (stack.is(ModItems.PHOTO_PAPER.get())) {
                if (!moveItemStackTo(stack, PAPER_SLOT, PAPER_SLOT + 1, false))
                    return ItemStack.EMPTY;
            } else {
                return ItemStack.EMPTY;
            }
        }

        // moveItemStackTo shrinks the stack in place, so a fully moved stack is written back as
        // EMPTY and a partly moved one is only marked changed.
        if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else                 slot.setChanged();
        // Example: shift-clicking 16 paper into a paper slot that can take none leaves 16 against
        // the copied 16, so EMPTY is returned. If 10 move, 6 remains, which differs from 16, so
        // the 16-item copy is returned.
        if (stack.getCount() == result.getCount()) return ItemStack.EMPTY;
        slot.onTake(player, stack);
        return result;
    }
}
