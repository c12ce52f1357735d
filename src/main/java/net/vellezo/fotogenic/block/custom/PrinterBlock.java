package net.vellezo.fotogenic.block.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.vellezo.fotogenic.block.entity.PrinterBlockEntity;
import net.vellezo.fotogenic.item.ModItems;

import org.jspecify.annotations.Nullable;

/**
 * The photo printer. HAS_PAPER and HAS_OUTPUT mirror its two slots; only PrinterBlockEntity sets
 * them. Photo paper used on it is loaded straight into the paper slot; any other use opens the
 * printer menu.
 */
public class PrinterBlock extends Block implements EntityBlock {
    public static final BooleanProperty HAS_PAPER = BooleanProperty.create("has_paper");
    public static final BooleanProperty HAS_OUTPUT = BooleanProperty.create("has_output");

    public PrinterBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState()
                .setValue(HAS_PAPER, false)
                .setValue(HAS_OUTPUT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.add(HAS_PAPER, HAS_OUTPUT);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PrinterBlockEntity(pos, state);
    }

    /**
     * insertPaper shrinks the held stack itself. Any other item, or paper when nothing fits (a
     * full slot), goes on to useWithoutItem, which opens the menu. The client copy's slots are
     * not synced, so the client just reports success for paper.
     */
    @Override
    public InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                       Player player, InteractionHand hand, BlockHitResult hitResult) {
        if (!stack.is(ModItems.PHOTO_PAPER.get())) {
            return InteractionResult.TRY_WITH_EMPTY_HAND;
        }
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (level.getBlockEntity(pos) instanceof PrinterBlockEntity printer && printer.insertPaper(stack) > 0) {
            level.playSound(null, pos, SoundEvents.ITEM_FRAME_ADD_ITEM, SoundSource.BLOCKS, 0.6f, 1.3f);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    /** The position is written for PrinterMenu's client constructor, which looks the printer up by it. */
    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                            BlockHitResult hitResult) {
        if (!level.isClientSide()
                && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof PrinterBlockEntity printer) {
            serverPlayer.openMenu(printer, buf -> buf.writeBlockPos(pos));
        }
        return InteractionResult.SUCCESS;
    }
}
