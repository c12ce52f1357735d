package net.vellezo.fotogenic.block.custom;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.client.computer.ComputerClient;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.item.custom.SdCardItem;

import org.jspecify.annotations.Nullable;

/**
 * The SD card bank. Using a card on it inserts the card; using it otherwise opens the desktop on
 * the client. The unlocked slot count travels with the item: placing reads COMPUTER_SLOTS and
 * breaking writes it back, while the cards themselves drop loose.
 */
public class ComputerBlock extends Block implements EntityBlock {

    public ComputerBlock(Properties properties) {
        super(properties);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ComputerBlockEntity(pos, state);
    }

    /**
     * A card goes in only while this side's copy has a free slot; anything else, a full computer
     * included, goes on to useWithoutItem, so the desktop opens instead. insertCard leaves the
     * stack alone, so one card is taken here.
     */
    @Override
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                       Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (!(stack.getItem() instanceof SdCardItem)
                || !(level.getBlockEntity(pos) instanceof ComputerBlockEntity computer)
                || !computer.hasFreeSlot()) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        // The client only reports success; the server's insert reaches it through the block update.
        if (!level.isClientSide() && computer.insertCard(stack)) {
            stack.shrink(1);
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.7f, 1.2f);
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                            BlockHitResult hitResult) {
        if (level.isClientSide()) {
            ComputerClient.openDesktop(pos);
        }
        return InteractionResult.SUCCESS;
    }

    /** A computer item without COMPUTER_SLOTS places a computer with the starting slot count. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        Integer slots = stack.get(ModDataComponents.COMPUTER_SLOTS.get());
        if (!level.isClientSide() && slots != null
                && level.getBlockEntity(pos) instanceof ComputerBlockEntity computer) {
            computer.setUnlockedSlots(slots);
        }
    }

    /** One computer item that keeps the unlocked slots, so upgrades are not lost by moving it. */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        ItemStack drop = new ItemStack(this);
        if (params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof ComputerBlockEntity computer) {
            drop.set(ModDataComponents.COMPUTER_SLOTS.get(), computer.getUnlockedSlots());
        }
        return List.of(drop);
    }
}
