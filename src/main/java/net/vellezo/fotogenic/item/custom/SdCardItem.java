package net.vellezo.fotogenic.item.custom;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.vellezo.fotogenic.client.card.CardClient;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.SdCardData;

/**
 * Storage card with a capacity in GB and a {@link Tier}. The used space of
 * its stored data is shown as a fill bar on the item.
 */
public class SdCardItem extends Item {

    /** Capacity used when a stack has no card item to take it from. */
    public static final int DEFAULT_CAPACITY = 32;
    /** RGB blue for the fill bar. */
    public static final int BAR_COLOR = 0x4DA6FF;

    public enum Tier {BASE, IRON}

    private final int capacity;
    private final Tier tier;

    public SdCardItem(Properties properties, int capacity, Tier tier) {
        super(properties);
        this.capacity = capacity;
        this.tier = tier;
    }

    public int getCapacity() { return capacity; }
    public Tier getTier() { return tier; }

    /** Number of entries currently stored on the card. */
    public static int storedCount(ItemStack stack) {
        // A stack without card data counts as SdCardData.EMPTY.
        return stack.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY).count();
    }

    /** GB used by the stored data. */
    public static float usedGb(ItemStack stack) {
        return stack.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY).usedGb();
    }

    /** Formats a GB value with one decimal. */
    public static String formatGb(float gb) {
        // Locale.ROOT keeps '.' as the decimal separator whatever the JVM locale is.
        return String.format(Locale.ROOT, "%.1f", gb);
    }

    /**
     * Capacity for this stack — the carrier instance when present, otherwise
     * the card behind {@link ModDataComponents#SD_CARD_ITEM}, otherwise the
     * default.
     */
    public static int capacityOf(ItemStack stack) {
        // A card stack uses its own item's capacity. Other stacks are resolved through the card id
        // they carry.
        if (stack.getItem() instanceof SdCardItem card) return card.getCapacity();
        Identifier id = stack.get(ModDataComponents.SD_CARD_ITEM.get());
        // If the id is missing, unregistered, or names a non-card item, the default capacity is
        // used.
        if (id != null && BuiltInRegistries.ITEM.getValue(id) instanceof SdCardItem card) {
            return card.getCapacity();
        }
        return DEFAULT_CAPACITY;
    }

    /**
     * Fill bar width out of 13 pixels: used GB over the capacity, clamped.
     */
    public static int fillBarWidth(ItemStack stack) {
        // Example: 8 GB used of 32 gives 8 * 13 / 32 = 3.25, which rounds to 3 px. The clamp caps
        // an overfull card at 13. A zero capacity gives 13 when something is used, and 0 when
        // nothing is used, because NaN rounds to 0.
        return Mth.clamp(Math.round(usedGb(stack) * 13f / capacityOf(stack)), 0, 13);
    }

    /**
     * Right-click opens the rename screen on the client, prefilled with the
     * card's current custom name.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // The screen opens only on the client. Both sides return SUCCESS.
        if (level.isClientSide()) {
            Component name = player.getItemInHand(hand).get(DataComponents.CUSTOM_NAME);
            // A card without a custom name opens with an empty field.
            CardClient.openRename(hand, name != null ? name.getString() : "");
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * The capacity here is this item's own field, not capacityOf(stack).
     */
    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        // Used GB against the card's capacity.
        builder.accept(Component.translatable("item.fotogenic.sd_card.photos",
                formatGb(usedGb(stack)), capacity)
                .withStyle(ChatFormatting.GRAY));
        if (flag.hasShiftDown()) {
            builder.accept(Component.translatable("item.fotogenic.sd_card.load_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
            builder.accept(Component.translatable("item.fotogenic.sd_card.rename_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else {
            builder.accept(Component.translatable("item.fotogenic.sd_card.shift_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    /**
     * The item bar shows the card's fill once anything is stored.
     */
    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is hidden at zero entries, whatever usedGb reports.
        return storedCount(stack) > 0;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        return fillBarWidth(stack);
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return BAR_COLOR;
    }
}
