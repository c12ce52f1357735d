/*
 * Generates crafting recipes. buildRecipes registers shaped recipes for the cameras, film, ring
 * light, lenses, photo paper, SD cards and the tripod, printer, computer and recharge station
 * blocks. It also adds two special recipes whose matching lives in SdCardDyeRecipe and
 * SdCardUpgradeRecipe. The nested Runner is what the data generator runs; it creates a
 * ModRecipeProvider with the registry lookup and recipe output, and each save(output) writes
 * through that output. Each shaped recipe unlocks once the player obtains its trigger item.
 */
package net.vellezo.fotogenic.datagen;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.recipes.RecipeCategory;
import net.minecraft.data.recipes.RecipeOutput;
import net.minecraft.data.recipes.RecipeProvider;
import net.minecraft.data.recipes.SpecialRecipeBuilder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Items;
import net.vellezo.fotogenic.block.ModBlocks;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.recipe.SdCardDyeRecipe;
import net.vellezo.fotogenic.recipe.SdCardUpgradeRecipe;

public class ModRecipeProvider extends RecipeProvider {

    public ModRecipeProvider(HolderLookup.Provider registries, RecipeOutput output) {
        // The base class stores the output in the inherited field that every save(output) call
        // below writes to.
        super(registries, output);
    }

    /**
     * Each shaped builder chains pattern rows, key definitions, an unlock criterion and save.
     * Every non-space pattern character must be defined and every defined key must appear in the
     * pattern, or the builder rejects the recipe. Pattern rows in one recipe must all be the same
     * width.
     */
    @Override
    protected void buildRecipes() {
        // Polaroid Camera
        // I G I
        // L G L
        //  S
        shaped(RecipeCategory.TOOLS, ModItems.POLAROID_CAMERA.get())
                .pattern("IGI")
                .pattern("LGL")
                .pattern(" S ")
                .define('I', Items.IRON_INGOT)
                .define('G', Items.GLASS_PANE)
                .define('L', Items.LEATHER)
                .define('S', Items.STICK)
                .unlockedBy("has_iron_ingot", has(Items.IRON_INGOT))
                .save(output);

        // Film
        // PP
        // PS
        shaped(RecipeCategory.TOOLS, ModItems.FILM.get())
                .pattern("PP")
                .pattern("PS")
                .define('P', Items.PAPER)
                .define('S', Items.SUGAR_CANE)
                .unlockedBy("has_paper", has(Items.PAPER))
                .save(output);

        // Ring Light Item
        // GGG
        // IRI
        //  I
        shaped(RecipeCategory.TOOLS, ModItems.RING_LIGHT_ITEM.get())
                .pattern("GGG")
                .pattern("IRI")
                .pattern(" I ")
                .define('G', Items.GLOWSTONE_DUST)
                .define('I', Items.IRON_INGOT)
                .define('R', Items.REDSTONE)
                .unlockedBy("has_glowstone", has(Items.GLOWSTONE_DUST))
                .save(output);

        // Tripod
        //  I
        //  S
        // I I
        shaped(RecipeCategory.TOOLS, ModBlocks.TRIPOD.get())
                .pattern(" I ")
                .pattern(" S ")
                .pattern("I I")
                .define('I', Items.IRON_INGOT)
                .define('S', Items.STICK)
                .unlockedBy("has_iron_ingot", has(Items.IRON_INGOT))
                .save(output);

        // Photo Paper x8
        // PPP
        // PWP
        // PPP
        shaped(RecipeCategory.TOOLS, ModItems.PHOTO_PAPER.get(), 8)
                .pattern("PPP")
                .pattern("PWP")
                .pattern("PPP")
                .define('P', Items.PAPER)
                .define('W', Items.WHITE_DYE)
                .unlockedBy("has_paper", has(Items.PAPER))
                .save(output);

        // Printer
        // III
        // ISI
        // RSR
        shaped(RecipeCategory.TOOLS, ModBlocks.PRINTER.get())
                .pattern("III")
                .pattern("ISI")
                .pattern("RSR")
                .define('I', Items.IRON_BLOCK)
                .define('S', Items.INK_SAC)
                .define('R', Items.REDSTONE_BLOCK)
                .unlockedBy("has_ink_sac", has(Items.INK_SAC))
                .save(output);

        // Digital Camera
        // B L
        // E H
        shaped(RecipeCategory.TOOLS, ModItems.DIGITAL_CAMERA.get())
                .pattern("BL")
                .pattern("EH")
                .define('B', ModItems.CAMERA_BODY.get())
                .define('L', ModItems.LENS_MOUNT.get())
                .define('E', ModItems.IMAGE_SENSOR.get())
                .define('H', ModItems.SHUTTER_ASSEMBLY.get())
                .unlockedBy("has_camera_body", has(ModItems.CAMERA_BODY.get()))
                .save(output);

        // Camera Recharge Station
        // I R I
        // R C R
        // I I I
        shaped(RecipeCategory.DECORATIONS, ModBlocks.CAMERA_RECHARGE_STATION.get())
                .pattern("IRI")
                .pattern("RCR")
                .pattern("III")
                .define('I', Items.IRON_INGOT)
                .define('R', Items.REDSTONE)
                .define('C', Items.COPPER_BLOCK)
                .unlockedBy("has_copper_block", has(Items.COPPER_BLOCK))
                .save(output);

        // Prime Lens
        //  G
        // G A G
        //  I
        shaped(RecipeCategory.TOOLS, ModItems.PRIME_LENS.get())
                .pattern(" G ")
                .pattern("GAG")
                .pattern(" I ")
                .define('G', Items.GLASS_PANE)
                .define('A', Items.AMETHYST_SHARD)
                .define('I', Items.IRON_INGOT)
                .unlockedBy("has_amethyst_shard", has(Items.AMETHYST_SHARD))
                .save(output);

        // Macro Lens
        //  S
        // G A G
        //  I
        shaped(RecipeCategory.TOOLS, ModItems.MACRO_LENS.get())
                .pattern(" S ")
                .pattern("GAG")
                .pattern(" I ")
                .define('S', Items.SPYGLASS)
                .define('G', Items.GLASS_PANE)
                .define('A', Items.AMETHYST_SHARD)
                .define('I', Items.IRON_INGOT)
                .unlockedBy("has_amethyst_shard", has(Items.AMETHYST_SHARD))
                .save(output);

        // Zoom Lens
        //  D
        // G A G
        //  I
        shaped(RecipeCategory.TOOLS, ModItems.ZOOM_LENS.get())
                .pattern(" D ")
                .pattern("GAG")
                .pattern(" I ")
                .define('G', Items.GLASS_PANE)
                .define('A', ModItems.MACRO_LENS.get())
                .define('I', Items.IRON_INGOT)
                .define('D', Items.DIAMOND)
                .unlockedBy("has_amethyst_shard", has(Items.AMETHYST_SHARD))
                .save(output);

        // super_zoom_lens
        // D D D
        // G Z G
        // I I I
        shaped(RecipeCategory.TOOLS, ModItems.SUPER_ZOOM_LENS.get())
                .pattern("DDD")
                .pattern("GZG")
                .pattern("III")
                .define('D', Items.DIAMOND)
                .define('G', Items.GLASS_PANE)
                .define('Z', ModItems.ZOOM_LENS.get())
                .define('I', Items.IRON_INGOT)
                .unlockedBy("has_zoom_lens", has(ModItems.ZOOM_LENS.get()))
                .save(output);

        // Fisheye Lens
        // G G G
        // G A G
        //  I
        shaped(RecipeCategory.TOOLS, ModItems.FISHEYE_LENS.get())
                .pattern("GGG")
                .pattern("GAG")
                .pattern(" I ")
                .define('G', Items.GLASS_PANE)
                .define('A', Items.AMETHYST_SHARD)
                .define('I', Items.IRON_INGOT)
                .unlockedBy("has_amethyst_shard", has(Items.AMETHYST_SHARD))
                .save(output);

        // Computer
        // III
        // DDD
        // RGR
        shaped(RecipeCategory.TOOLS, ModBlocks.COMPUTER.get())
                .pattern("III")
                .pattern("DDD")
                .pattern("RGR")
                .define('I', Items.IRON_BLOCK)
                .define('D', Items.DIAMOND)
                .define('R', Items.REDSTONE_BLOCK)
                .define('G', Items.GOLD_BLOCK)
                .unlockedBy("has_diamond_shard", has(Items.DIAMOND))
                .save(output);

        // This is the undyed SD card recipe: redstone down the left column, with black dye above
        // iron in the right column. Its recipe id comes from the result item.
        shaped(RecipeCategory.TOOLS, ModItems.SD_CARD.get())
                .pattern("RB")
                .pattern("RI")
                .define('I', Items.IRON_INGOT)
                .define('B', Items.BLACK_DYE)
                .define('R', Items.REDSTONE)
                .unlockedBy("has_amethyst_shard", has(Items.AMETHYST_SHARD))
                .save(output);

        // Creates one recipe per dyed card, using the same layout with that color's dye. Because
        // each recipe id follows its own result card, the recipes don't collide with each other or
        // with the undyed card.
        ModItems.DYED_SD_CARDS.forEach((color, card) -> {
            // card is a registry holder, and get() resolves the registered item when the recipes
            // are built.
            shaped(RecipeCategory.TOOLS, card.get())
                    .pattern("RB")
                    .pattern("RI")
                    .define('I', Items.IRON_INGOT)
                    .define('B', BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(color.getName() + "_dye")))
                    .define('R', Items.REDSTONE)
                    .unlockedBy("has_amethyst_shard", has(Items.AMETHYST_SHARD))
                    .save(output);
        });

        // A special recipe has no pattern; SdCardDyeRecipe decides matching and output in code. It
        // is saved under the id fotogenic:sd_card_dye.
        SpecialRecipeBuilder.special(SdCardDyeRecipe::new)
                .save(output, Identifier.fromNamespaceAndPath("fotogenic", "sd_card_dye").toString());

        // Also pattern-free; SdCardUpgradeRecipe supplies its logic. It is saved under
        // fotogenic:sd_card_upgrade, which is distinct from the dye recipe id.
        SpecialRecipeBuilder.special(SdCardUpgradeRecipe::new)
                .save(output, Identifier.fromNamespaceAndPath("fotogenic", "sd_card_upgrade").toString());
    }

    /**
     * Connects the data generator to this provider. The base Runner resolves the registries
     * future, then calls createRecipeProvider and runs buildRecipes on the instance it gets back.
     */
    public static class Runner extends RecipeProvider.Runner {
        public Runner(PackOutput output, CompletableFuture<HolderLookup.Provider> registries) {
            super(output, registries);
        }

        @Override
        protected RecipeProvider createRecipeProvider(HolderLookup.Provider registries, RecipeOutput output) {
            // A fresh provider is built per run with the resolved registries and the output that
            // collects the saved recipes.
            return new ModRecipeProvider(registries, output);
        }

        @Override
        public String getName() {
            // Labels this runner in the data generator's output.
            return "FotoGenic Recipes";
        }
    }
}
