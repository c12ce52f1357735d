/*
 * Hooks into JEI through three callbacks: the plugin UID, recipe registration and catalyst
 * registration. Recipe registration builds display-only shaped crafting recipes for SD cards with
 * JEI's vanilla recipe factory. These are dye recipes for every tier and non-black color, plus
 * iron upgrades for every base-tier card, each wrapped in a holder with a fotogenic:jei/... id. It
 * then attaches translated information pages to the mod's items, and the printer is registered as
 * a catalyst for the crafting category.
 */
package net.vellezo.fotogenic.compat.jei;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.recipe.vanilla.IVanillaRecipeFactory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.item.custom.SdCardItem;

/**
 * JEI integration. Adds crafting recipes for the SD card variants and
 * information pages for the mod's items.
 */
@JeiPlugin
public class FotoGenicJeiPlugin implements IModPlugin {

    private static final Identifier UID = Identifier.fromNamespaceAndPath("fotogenic", "jei");

    @Override
    public Identifier getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // The factory only creates recipe objects, and the recipes built with it here are passed
        // to JEI alone.
        IVanillaRecipeFactory factory = registration.getVanillaRecipeFactory();
        registration.addRecipes(RecipeTypes.CRAFTING, buildSdCardRecipes(factory));
        registerInfoPages(registration);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // This makes the printer appear as a station for JEI's crafting category, so looking up
        // its uses lists crafting recipes.
        registration.addRecipeCatalyst(new ItemStack(ModItems.PRINTER_ITEM.get()), RecipeTypes.CRAFTING);
    }

    /**
     * Generates JEI crafting recipes for every SD card variant: dye recipes
     * for each tier plus the shaped iron upgrades.
     */
    private static List<RecipeHolder<CraftingRecipe>> buildSdCardRecipes(IVanillaRecipeFactory factory) {
        List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();

        // DyeColor has 16 values and black is skipped, so each tier contributes 15 dye recipes.
        for (SdCardItem.Tier tier : SdCardItem.Tier.values()) {
            // The black variant of the tier is the input card for every dye recipe in that tier.
            Item plainCard = ModItems.sdCardFor(DyeColor.BLACK, tier);

            // Black card + dye = dyed card
            for (DyeColor color : DyeColor.values()) {
                // Skipping black avoids a recipe whose input card and result would be the same
                // item.
                if (color == DyeColor.BLACK) {
                    continue;
                }
                // The dye item is found by its vanilla id built from the color name; for example,
                // RED gives "minecraft:red_dye".
                Item dye = BuiltInRegistries.ITEM.getValue(
                        Identifier.withDefaultNamespace(color.getName() + "_dye"));
                Item result = ModItems.sdCardFor(color, tier);
                // The single-row pattern "CD" places the card on the left and the dye directly to
                // its right.
                CraftingRecipe recipe = factory.createShapedRecipeBuilder(CraftingBookCategory.MISC, slot(result))
                        .define('C', Ingredient.of(plainCard))
                        .define('D', Ingredient.of(dye))
                        .pattern("CD")
                        .build();
                // Tier and color together keep ids unique; for example, tier BASE and red give
                // "sd_dye_base_red", which becomes fotogenic:jei/sd_dye_base_red.
                recipes.add(holder("sd_dye_" + tier.name().toLowerCase() + "_" + color.getName(), recipe));
            }
        }

        // Iron upgrade: 8 iron ingots around each base-tier card, any color
        List<Item> baseCards = new ArrayList<>();
        // SD_CARD is added directly, and the loop below skips black. The list therefore holds
        // SD_CARD plus one base-tier card for each other color.
        baseCards.add(ModItems.SD_CARD.get());
        for (DyeColor color : DyeColor.values()) {
            if (color != DyeColor.BLACK) {
                baseCards.add(ModItems.sdCardFor(color, SdCardItem.Tier.BASE));
            }
        }
        // A single iron ingredient is shared by every upgrade recipe.
        Ingredient iron = Ingredient.of(Items.IRON_INGOT);
        for (Item baseCard : baseCards) {
            // Each base card maps to its own upgraded counterpart, so dyed cards upgrade into
            // matching iron cards.
            Item result = ModItems.upgradedCardFor(baseCard);
            CraftingRecipe recipe = factory.createShapedRecipeBuilder(CraftingBookCategory.MISC, slot(result))
                    .define('I', iron)
                    .define('C', Ingredient.of(baseCard))
                    .pattern("III")
                    .pattern("ICI")
                    .pattern("III")
                    .build();
            // The id reuses the input card's registry path, so a card at path "sd_card" yields
            // fotogenic:jei/sd_upgrade_sd_card. Ids stay distinct as long as the cards' paths
            // differ.
            recipes.add(holder("sd_upgrade_" + BuiltInRegistries.ITEM.getKey(baseCard).getPath(), recipe));
        }

        return recipes;
    }

    /**
     * Each call attaches one translated page to either a single stack or a list of stacks. A list
     * shares one text across all of its items in JEI.
     */
    private static void registerInfoPages(IRecipeRegistration registration) {
        registration.addItemStackInfo(new ItemStack(ModItems.DIGITAL_CAMERA.get()),
                Component.translatable("jei.fotogenic.digital_camera.info"));

        registration.addItemStackInfo(new ItemStack(ModItems.POLAROID_CAMERA.get()),
                Component.translatable("jei.fotogenic.polaroid_camera.info"));

        registration.addItemStackInfo(List.of(
                        new ItemStack(ModItems.ZOOM_LENS.get()),
                        new ItemStack(ModItems.SUPER_ZOOM_LENS.get()),
                        new ItemStack(ModItems.PRIME_LENS.get()),
                        new ItemStack(ModItems.MACRO_LENS.get()),
                        new ItemStack(ModItems.FISHEYE_LENS.get())),
                Component.translatable("jei.fotogenic.lens.info"));

        registration.addItemStackInfo(new ItemStack(ModItems.FILM.get()),
                Component.translatable("jei.fotogenic.film.info"));

        List<ItemStack> baseCards = new ArrayList<>();
        baseCards.add(new ItemStack(ModItems.SD_CARD.get()));
        // Only the map's keys are used: each color is turned into a base-tier card through
        // sdCardFor, and the list follows the map's iteration order.
        for (var e : ModItems.DYED_SD_CARDS.entrySet()) {
            baseCards.add(new ItemStack(ModItems.sdCardFor(e.getKey(), SdCardItem.Tier.BASE)));
        }
        registration.addItemStackInfo(baseCards, Component.translatable("jei.fotogenic.sd_card.info"));

        List<ItemStack> ironCards = new ArrayList<>();
        ironCards.add(new ItemStack(ModItems.IRON_SD_CARD.get()));
        // Works the same way as the base list, but reads colors from the iron map and builds IRON
        // tier cards.
        for (var e : ModItems.DYED_IRON_SD_CARDS.entrySet()) {
            ironCards.add(new ItemStack(ModItems.sdCardFor(e.getKey(), SdCardItem.Tier.IRON)));
        }
        registration.addItemStackInfo(ironCards, Component.translatable("jei.fotogenic.iron_sd_card.info"));

        registration.addItemStackInfo(List.of(
                        new ItemStack(ModItems.PHOTO.get()),
                        new ItemStack(ModItems.PHOTO_PRINT.get())),
                Component.translatable("jei.fotogenic.photo.info"));

        registration.addItemStackInfo(new ItemStack(ModItems.PHOTO_PAPER.get()),
                Component.translatable("jei.fotogenic.photo_paper.info"));

        registration.addItemStackInfo(new ItemStack(ModItems.TRIPOD_ITEM.get()),
                Component.translatable("jei.fotogenic.tripod.info"));

        registration.addItemStackInfo(new ItemStack(ModItems.JOURNEY_GUIDE.get()),
                Component.translatable("jei.fotogenic.journey_guide"));

        registration.addItemStackInfo(List.of(
                        new ItemStack(ModItems.CAMERA_BODY.get()),
                        new ItemStack(ModItems.IMAGE_SENSOR.get()),
                        new ItemStack(ModItems.LENS_MOUNT.get()),
                        new ItemStack(ModItems.SHUTTER_ASSEMBLY.get())),
                Component.translatable("jei.fotogenic.camera_parts.info"));

        registration.addItemStackInfo(List.of(
                        new ItemStack(ModItems.SD_CONTROLLER.get()),
                        new ItemStack(ModItems.MEMORY_BUS.get()),
                        new ItemStack(ModItems.CACHE_MODULE.get()),
                        new ItemStack(ModItems.FLASH_ARRAY.get())),
                Component.translatable("jei.fotogenic.computer_parts.info"));

        registration.addItemStackInfo(new ItemStack(ModItems.COMPUTER_ITEM.get()),
                Component.translatable("jei.fotogenic.computer.info"));

        registration.addItemStackInfo(new ItemStack(ModItems.PRINTER_ITEM.get()),
                Component.translatable("jei.fotogenic.printer.info"));

        registration.addItemStackInfo(new ItemStack(ModItems.RING_LIGHT_ITEM.get()),
                Component.translatable("jei.fotogenic.ring_light.info"));

        registration.addItemStackInfo(new ItemStack(ModItems.CAMERA_RECHARGE_STATION_ITEM.get()),
                Component.translatable("jei.fotogenic.camera_recharge_station.info"));

        registration.addItemStackInfo(new ItemStack(ModItems.PHOTO_ALBUM.get()),
                Component.translatable("jei.fotogenic.photo_album.info"));

        registration.addItemStackInfo(new ItemStack(ModItems.MASTER_PHOTOGRAPHER_TROPHY.get()),
                Component.translatable("jei.fotogenic.master_photographer_trophy.info"));
    }

    /**
     * Wraps the item's built-in registry holder as a fixed single-item slot, which is used as each
     * recipe's displayed result.
     */
    private static SlotDisplay slot(Item item) {
        return new SlotDisplay.ItemSlotDisplay(item.builtInRegistryHolder());
    }

    /**
     * Places every generated recipe under the jei/ path of the fotogenic namespace; for example,
     * "sd_dye_iron_blue" becomes fotogenic:jei/sd_dye_iron_blue in the recipe registry.
     */
    private static RecipeHolder<CraftingRecipe> holder(String path, CraftingRecipe recipe) {
        ResourceKey<Recipe<?>> key = ResourceKey.create(Registries.RECIPE,
                Identifier.fromNamespaceAndPath("fotogenic", "jei/" + path));
        return new RecipeHolder<>(key, recipe);
    }
}
