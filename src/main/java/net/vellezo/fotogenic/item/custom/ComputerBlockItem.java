package net.vellezo.fotogenic.item.custom;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.data.ModDataComponents;

/**
 * Block item that shows the computer's slot count in its tooltip.
 */
public class ComputerBlockItem extends BlockItem {
    public ComputerBlockItem(Block block, Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        // A stack without the COMPUTER_SLOTS component is shown with the starting slot count, out
        // of the computer's maximum.
        Integer slots = stack.get(ModDataComponents.COMPUTER_SLOTS.get());
        int count = slots != null ? slots : ComputerBlockEntity.STARTING_SLOTS;
        builder.accept(Component.translatable("item.fotogenic.computer.slots", count, ComputerBlockEntity.MAX_CARDS)
                .withStyle(ChatFormatting.GRAY));
    }
}
