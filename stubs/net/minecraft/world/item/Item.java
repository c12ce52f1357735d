/* Stand-in for Minecraft's Item (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * One kind of item. Its name comes from the id it is registered under in BuiltInRegistries.ITEM
 * ("item.ns.path", or "block.ns.path" with useBlockDescriptionPrefix).
 */
public class Item implements ItemLike {
    /** Components every stack of this item has unless the stack overrides them. */
    final Map<DataComponentType<?>, Object> components;
    private final int maxStackSize;
    private final int maxDamage;
    private final boolean blockDescriptionPrefix;
    private final ResourceKey<Item> id;
    private String descriptionId;

    public Item(Properties properties) {
        this.id = properties.id;
        this.maxDamage = properties.maxDamage;
        this.maxStackSize = properties.maxDamage > 0 ? 1 : properties.maxStackSize;
        this.blockDescriptionPrefix = properties.blockDescriptionPrefix;
        this.components = new LinkedHashMap<>(properties.components);
    }

    @Override
    public Item asItem() {
        return this;
    }

    /** Right-click with the item in hand (not aimed at a block). */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Adds the item's own tooltip lines. */
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
    }

    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamaged();
    }

    /** Bar width out of 13 pixels: the durability left. */
    public int getBarWidth(ItemStack stack) {
        int max = stack.getMaxDamage();
        if (max <= 0) return 13;
        return Math.round(13.0F - stack.getDamageValue() * 13.0F / max);
    }

    /** Green at full durability, red when used up. */
    public int getBarColor(ItemStack stack) {
        int max = stack.getMaxDamage();
        float f = max <= 0 ? 1.0F : Math.max(0.0F, (max - (float) stack.getDamageValue()) / max);
        return java.awt.Color.HSBtoRGB(f / 3.0F, 1.0F, 1.0F) & 0xFFFFFF;
    }

    /** Called when the player drops this stack with the drop key; false keeps it in the inventory. */
    public boolean onDroppedByPlayer(ItemStack stack, Player player) {
        return true;
    }

    /**
     * A slot click where the cursor holds {@code other} over this stack in {@code slot}.
     * True means the item handled the click.
     */
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action,
                                            Player player, SlotAccess carriedItem) {
        return false;
    }

    /** A slot click where the cursor holds this stack over {@code slot}. True means handled. */
    public boolean overrideStackedOnOther(ItemStack stack, Slot slot, ClickAction action, Player player) {
        return false;
    }

    /** Called on the stack taken out of a crafting result. */
    public void onCraftedBy(ItemStack stack, Player player) {
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public int getMaxDamage(ItemStack stack) {
        return maxDamage;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            Identifier id = this.id != null ? this.id.identifier() : BuiltInRegistries.ITEM.getKey(this);
            if (id == null) return "item.unregistered";
            descriptionId = (blockDescriptionPrefix ? "block." : "item.") + id.getNamespace() + "." + id.getPath();
        }
        return descriptionId;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(getDescriptionId());
    }

    /** The registry holder of this item. */
    public Holder<Item> builtInRegistryHolder() {
        return BuiltInRegistries.ITEM.wrapAsHolder(this);
    }

    @Override
    public String toString() {
        Identifier id = BuiltInRegistries.ITEM.getKey(this);
        return id != null ? id.toString() : getClass().getSimpleName();
    }

    /** What the tooltip code may look up (nothing in the stand-in). */
    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {
        };
    }

    /** Settings an item is built from. */
    public static class Properties {
        private int maxStackSize = 64;
        private int maxDamage;
        private boolean blockDescriptionPrefix;
        private ResourceKey<Item> id;
        private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** Damageable with this many uses; a damageable item stacks to 1. */
        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        /** Not kept: nothing reads an item's rarity. */
        public Properties rarity(Rarity rarity) {
            return this;
        }

        /** The id the item is registered under (its name is then taken from it). */
        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /** Names the item "block.ns.path" instead of "item.ns.path". */
        public Properties useBlockDescriptionPrefix() {
            this.blockDescriptionPrefix = true;
            return this;
        }

        /** A default component of every stack of the item (used for the vanilla dyes). */
        <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
