/* Stand-in for Minecraft's Items (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * The vanilla items the mod names, each registered as minecraft:&lt;name&gt; in
 * BuiltInRegistries.ITEM when this class loads (Bootstrap.bootStrap loads it first). The sixteen
 * dyes carry their DyeColor as the DYE component, since the mod looks them up as
 * minecraft:&lt;colour&gt;_dye.
 */
public class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item.Properties());
    public static final Item BOOK = register("book", new Item.Properties());
    public static final Item COPPER_BLOCK = register("copper_block", new Item.Properties());
    public static final Item COPPER_INGOT = register("copper_ingot", new Item.Properties());
    public static final Item DIAMOND = register("diamond", new Item.Properties());
    public static final Item GLASS = register("glass", new Item.Properties());
    public static final Item GLASS_PANE = register("glass_pane", new Item.Properties());
    public static final Item GLOWSTONE_DUST = register("glowstone_dust", new Item.Properties());
    public static final Item GOLD_BLOCK = register("gold_block", new Item.Properties());
    public static final Item GOLD_INGOT = register("gold_ingot", new Item.Properties());
    public static final Item INK_SAC = register("ink_sac", new Item.Properties());
    public static final Item IRON_BLOCK = register("iron_block", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item IRON_NUGGET = register("iron_nugget", new Item.Properties());
    public static final Item LEATHER = register("leather", new Item.Properties());
    public static final Item PAPER = register("paper", new Item.Properties());
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item REDSTONE_BLOCK = register("redstone_block", new Item.Properties());
    public static final Item SPYGLASS = register("spyglass", new Item.Properties().stacksTo(1));
    public static final Item STICK = register("stick", new Item.Properties());
    public static final Item SUGAR_CANE = register("sugar_cane", new Item.Properties());

    public static final Item WHITE_DYE = dye(DyeColor.WHITE);
    public static final Item ORANGE_DYE = dye(DyeColor.ORANGE);
    public static final Item MAGENTA_DYE = dye(DyeColor.MAGENTA);
    public static final Item LIGHT_BLUE_DYE = dye(DyeColor.LIGHT_BLUE);
    public static final Item YELLOW_DYE = dye(DyeColor.YELLOW);
    public static final Item LIME_DYE = dye(DyeColor.LIME);
    public static final Item PINK_DYE = dye(DyeColor.PINK);
    public static final Item GRAY_DYE = dye(DyeColor.GRAY);
    public static final Item LIGHT_GRAY_DYE = dye(DyeColor.LIGHT_GRAY);
    public static final Item CYAN_DYE = dye(DyeColor.CYAN);
    public static final Item PURPLE_DYE = dye(DyeColor.PURPLE);
    public static final Item BLUE_DYE = dye(DyeColor.BLUE);
    public static final Item BROWN_DYE = dye(DyeColor.BROWN);
    public static final Item GREEN_DYE = dye(DyeColor.GREEN);
    public static final Item RED_DYE = dye(DyeColor.RED);
    public static final Item BLACK_DYE = dye(DyeColor.BLACK);

    private Items() {
    }

    /**
     * Registers a plain Item under minecraft:<name>, so this stub's item registry holds only the
     * items declared in this class, unlike the game, which registers every vanilla item.
     */
    private static Item register(String name, Item.Properties properties) {
        Item item = new Item(properties);
        BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(name), item);
        return item;
    }

    private static Item dye(DyeColor color) {
        return register(color.getName() + "_dye", new Item.Properties().component(DataComponents.DYE, color));
    }
}
