/*
 * Runs a two-slot printer. Photo paper is loaded into the paper slot, and each print consumes one
 * sheet and puts a photo print item, optionally carrying photo data, into the output slot. Every
 * slot change goes through the inner container's setChanged, which marks the block entity dirty
 * and, on the server, updates the block state flags that show paper and output. Slot contents are
 * saved and loaded with the container helper, opened through PrinterMenu, and dropped when the
 * block is removed.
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
import net.vellezo.fotogenic.block.custom.PrinterBlock;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.menu.PrinterMenu;

import org.jspecify.annotations.Nullable;

public class PrinterBlockEntity extends BlockEntity implements MenuProvider {
    public static final int PAPER_SLOT = 0;
    public static final int OUTPUT_SLOT = 1;
    private static final int SIZE = 2;

    /**
     * The anonymous subclass routes every change, including insertPaper's in-place grow, into the
     * dirty mark and appearance update.
     */
    private final SimpleContainer items = new SimpleContainer(SIZE) {
        @Override
        public void setChanged() {
            super.setChanged();
            PrinterBlockEntity.this.setChanged();
            PrinterBlockEntity.this.updateAppearance();
        }

        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            // Only photo paper in the paper slot passes this check. The output slot rejects
            // everything, so only printPhoto fills it.
            return slot == PAPER_SLOT && stack.is(ModItems.PHOTO_PAPER.get());
        }
    };

    public PrinterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.PRINTER_BLOCK_ENTITY.get(), pos, state);
    }

    public Container getContainer() {
        return items;
    }

    // Mirrors the slot contents into the block state so the model shows paper and output
    private void updateAppearance() {
        // The client skips this step. The server's setBlock with UPDATE_CLIENTS sends the new
        // state to clients.
        if (level == null || level.isClientSide()) {
            return;
        }
        BlockState current = getBlockState();
        // This guard covers the case where the position no longer holds a printer block, since
        // setValue would fail on a state without these properties.
        if (!(current.getBlock() instanceof PrinterBlock)) {
            return;
        }
        BlockState updated = current
                .setValue(PrinterBlock.HAS_PAPER, !items.getItem(PAPER_SLOT).isEmpty())
                .setValue(PrinterBlock.HAS_OUTPUT, !items.getItem(OUTPUT_SLOT).isEmpty());
        // setValue returns the same state instance when the value is unchanged. The identity check
        // therefore skips a redundant setBlock.
        if (updated != current) {
            level.setBlock(worldPosition, updated, Block.UPDATE_CLIENTS);
        }
    }

    /**
     * The list holds the live slot stacks, not copies.
     */
    public List<ItemStack> getContents() {
        List<ItemStack> drops = new ArrayList<>();
        for (int i = 0; i < items.getContainerSize(); i++) {
            ItemStack stack = items.getItem(i);
            if (!stack.isEmpty()) {
                drops.add(stack);
            }
        }
        return drops;
    }

    /**
     * Moves paper out of the held stack, shrinking it in place, and returns how many items moved.
     * For example, with 60 in the slot, a limit of 64 and 10 held, 4 move: the slot ends at 64 and
     * the held stack at 6. If the slot already holds a different item or is full, nothing moves
     * and 0 is returned.
     */
    public int insertPaper(ItemStack held) {
        ItemStack current = items.getItem(PAPER_SLOT);
        int max = Math.min(items.getMaxStackSize(), held.getMaxStackSize());
        if (current.isEmpty()) {
            int moved = Math.min(held.getCount(), max);
            // split removes the moved count from the held stack and returns it as a new stack.
            items.setItem(PAPER_SLOT, held.split(moved));
            return moved;
        }
        if (ItemStack.isSameItemSameComponents(current, held) && current.getCount() < max) {
            int moved = Math.min(held.getCount(), max - current.getCount());
            current.grow(moved);
            held.shrink(moved);
            // grow changes the stack in place without calling setItem, so setChanged must be
            // called explicitly for saving and for the appearance update.
            items.setChanged();
            return moved;
        }
        return 0;
    }

    public boolean canPrint() {
        // Printing requires at least one sheet and an empty output slot, so only one print can
        // wait at a time.
        return !items.getItem(PAPER_SLOT).isEmpty() && items.getItem(OUTPUT_SLOT).isEmpty();
    }

    public boolean printPhoto(@Nullable PhotoData data) {
        if (!canPrint()) {
            return false;
        }
        // One sheet is removed before the print is placed, and each step triggers its own
        // appearance update.
        items.removeItem(PAPER_SLOT, 1);
        ItemStack print = new ItemStack(ModItems.PHOTO_PRINT.get());
        // Null data produces a plain print with no photo component.
        if (data != null) {
            print.set(ModDataComponents.PHOTO_DATA.get(), data);
        }
        items.setItem(OUTPUT_SLOT, print);
        return true;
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
        return Component.translatable("block.fotogenic.printer");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        return new PrinterMenu(containerId, inventory, this);
    }

    /** Loaded paper and a waiting print drop when the printer goes. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null) {
            for (ItemStack stack : getContents()) {
                // Each non-empty slot stack is spawned as an item entity at the block position.
                Block.popResource(level, pos, stack);
            }
        }
    }
}
