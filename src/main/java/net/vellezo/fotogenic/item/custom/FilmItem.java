package net.vellezo.fotogenic.item.custom;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * A film roll.
 * Uses vanilla's damage bar + durability: damage = shots used.
 */
public class FilmItem extends Item {
    public FilmItem(Properties properties) {
        super(properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {
        // Remaining shots are max damage minus damage taken. For example, max 12 with damage 3
        // shows 9 of 12.
        int max = stack.getMaxDamage();
        int remaining = max - stack.getDamageValue();
        builder.accept(Component.translatable("item.fotogenic.film.charges", remaining, max)
                .withStyle(ChatFormatting.GRAY));
        if (flag.hasShiftDown()) {
            builder.accept(Component.translatable("item.fotogenic.film.load_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else {
            builder.accept(Component.translatable("item.fotogenic.film.shift_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * Show the damage bar only once the film has actually been used — a fresh (0-damage) roll
     * draws no bar.
     */
    @Override
    public boolean isBarVisible(ItemStack stack) {
        // Damage counts shots used, so the bar appears after the first shot.
        return stack.getDamageValue() > 0;
    }
}
