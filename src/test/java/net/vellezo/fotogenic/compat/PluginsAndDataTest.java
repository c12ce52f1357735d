/*
 * Tests for the integrations and generated content around the photo mod: Jade tooltips on placed
 * blocks, JEI's crafting recipes, info pages and catalyst, the files a data run writes, the order
 * of the creative tab, item tooltips and both config files. Most tests start a fresh host with
 * StandInLauncher.start on a per-test temporary game directory, act through the Play helpers, and
 * then read results from the host's client level, server player or mod hooks. The private helpers
 * turn component lists into plain strings and parse generated JSON, so the assertions can compare
 * against literal keys with their arguments, such as "key(arg, arg)".
 */
package net.vellezo.fotogenic.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import mezz.jei.api.constants.RecipeTypes;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ItemLike;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.vellezo.fotogenic.Play;
import net.vellezo.fotogenic.client.computer.ComputerTheme;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.item.custom.SdCardItem;
import net.vellezo.fotogenic.journey.JourneyData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Jade and JEI plugins, data generation, the creative tab, item tooltips and the configs. */
class PluginsAndDataTest {
    /**
     * JUnit gives each test a new empty directory, so config files written by one test never reach
     * another test's launch.
     */
    @TempDir
    Path gameDir;

    @Test
    void jadeShowsComputerTripodPrinterAndRingLightLines() {
        // The player stands at (3.5, 64, 6.5) with yaw 180 so all four blocks, placed two apart
        // along z = 3, can be reached from one spot.
        StandInHost host = StandInLauncher.start(gameDir);
        BlockPos computer = new BlockPos(0, 64, 3);
        BlockPos tripod = new BlockPos(2, 64, 3);
        BlockPos printer = new BlockPos(4, 64, 3);
        BlockPos ringLight = new BlockPos(6, 64, 3);
        Play.stand(host, 3.5, 64, 6.5, 180f, 0f);
        place(host, ModItems.COMPUTER_ITEM.get(), computer);
        place(host, ModItems.TRIPOD_ITEM.get(), tripod);
        place(host, ModItems.PRINTER_ITEM.get(), printer);
        place(host, ModItems.RING_LIGHT_ITEM.get(), ringLight);
        // After placing, one SD card goes into the computer, four sheets of paper into the
        // printer, and a digital camera onto the tripod by a right click aimed at the block above
        // it.
        Play.hold(host, ModItems.SD_CARD.get(), 1);
        Play.useOn(host, computer);
        Play.hold(host, ModItems.PHOTO_PAPER.get(), 4);
        Play.useOn(host, printer);
        Play.hold(host, ModItems.DIGITAL_CAMERA.get(), 1);
        Play.lookAt(host, tripod.above());
        Play.click(host, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        // A tick runs so the client level has the block states and data the server set before the
        // Jade lines are read from it.
        host.tick();

        var jade = host.mod.jade;
        assertEquals(List.of("jade.fotogenic.computer.slots(1, 1, 5)"), strings(jade.tooltip(host.clientLevel, computer)));
        // The tripod and ring light are queried one block above where they were placed, and the
        // assertions expect their lines there.
        assertEquals(List.of("jade.fotogenic.tripod.mounted(item.fotogenic.digital_camera)"),
                strings(jade.tooltip(host.clientLevel, tripod.above())));
        assertEquals(List.of("jade.fotogenic.printer.paper"), strings(jade.tooltip(host.clientLevel, printer)));
        assertEquals(List.of("jade.fotogenic.ring_light(15, fotogenic.ring_light.facing.south)"),
                strings(jade.tooltip(host.clientLevel, ringLight.above())));
    }

    /** Places one of the item at pos. */
    private static void place(StandInHost host, ItemLike item, BlockPos pos) {
        // Holding exactly one item before the use means the hand is empty afterwards, so the next
        // hold starts from a clean hand.
        Play.hold(host, item, 1);
        Play.useOn(host, pos);
    }

    /**
     * Component.getString flattens each line, including its arguments, so the expected values can
     * be written as plain "key(args)" strings.
     */
    private static List<String> strings(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }

    @Test
    @SuppressWarnings("unchecked")
    void jeiShowsSdCardDyeAndUpgradeRecipesInfoPagesAndCatalyst() {
        StandInHost host = StandInLauncher.start(gameDir);
        var jei = host.mod.jei;
        // The recipe map is typed for any recipe kind, so the list goes through List<?> before the
        // cast to crafting holders; the unchecked warning this causes is suppressed on the method.
        List<RecipeHolder<CraftingRecipe>> crafting = (List<RecipeHolder<CraftingRecipe>>) (List<?>) jei.recipes.get(RecipeTypes.CRAFTING);
        // 15 * 2 + 16 = 46, so JEI must list exactly 46 crafting recipes.
        assertEquals(15 * 2 + 16, crafting.size());
        CraftingRecipe redDye = recipe(crafting, "jei/sd_dye_base_red");
        CraftingInput cardAndDye = CraftingInput.of(2, 1, List.of(new ItemStack(ModItems.SD_CARD.get()), new ItemStack(Items.RED_DYE)));
        // The red dye recipe must accept a 2 by 1 grid of a plain SD card and red dye, and
        // assemble the red base-tier card that ModItems.sdCardFor returns.
        assertTrue(redDye.matches(cardAndDye, host.clientLevel));
        assertEquals(ModItems.sdCardFor(DyeColor.RED, SdCardItem.Tier.BASE), redDye.assemble(cardAndDye).getItem());
        // The upgrade recipe is assembled from an empty input and must still give the iron SD
        // card, so its result does not depend on the grid.
        assertEquals(ModItems.IRON_SD_CARD.get(), recipe(crafting, "jei/sd_upgrade_sd_card").assemble(CraftingInput.EMPTY).getItem());
        assertEquals(18, jei.infos.size());
        assertEquals(List.of(ModItems.PRINTER_ITEM.get()), jei.catalysts.get(RecipeTypes.CRAFTING).stream().map(ItemStack::getItem).toList());
    }

    private static CraftingRecipe recipe(List<RecipeHolder<CraftingRecipe>> list, String path) {
        // Matches on the recipe id's path alone, and orElseThrow fails the test when no recipe has
        // that path.
        return list.stream().filter(h -> h.id().identifier().getPath().equals(path)).findFirst().orElseThrow().value();
    }

    @Test
    void dataRunWritesRecipesModelsLootTablesAndTags() throws IOException {
        Path out = gameDir.resolve("generated");
        // The data run is started through main with "--data" and the output folder, with no host
        // kept, and it writes generated JSON under gameDir/generated.
        StandInLauncher.main(new String[] {"--data", out.toString()});
        JsonObject tripod = json(out.resolve("data/fotogenic/recipe/tripod.json"));
        assertEquals("fotogenic:tripod", tripod.getAsJsonObject("result").get("id").getAsString());
        assertEquals("fotogenic:sd_card_dye", json(out.resolve("data/fotogenic/recipe/sd_card_dye.json")).get("type").getAsString());
        assertTrue(Files.exists(out.resolve("data/fotogenic/advancement/recipes/tripod.json")));
        assertEquals("fotogenic:item/film", json(out.resolve("assets/fotogenic/items/film.json"))
                .getAsJsonObject("model").get("model").getAsString());
        assertTrue(Files.exists(out.resolve("assets/fotogenic/models/item/sd_card_light_blue.json")));
        // This reads the first entry of the first pool in the ring light's block loot table.
        JsonObject ringLightDrop = json(out.resolve("data/fotogenic/loot_table/blocks/ring_light.json"))
                .getAsJsonArray("pools").get(0).getAsJsonObject().getAsJsonArray("entries").get(0).getAsJsonObject();
        assertEquals("fotogenic:ring_light", ringLightDrop.get("name").getAsString());
        // The drop must carry a condition on the block state property "half" with value "lower".
        assertEquals("lower", ringLightDrop.getAsJsonArray("conditions").get(0).getAsJsonObject()
                .getAsJsonObject("properties").get("half").getAsString());
        // Exactly five values must be in the vanilla pickaxe-mineable block tag.
        assertEquals(5, json(out.resolve("data/minecraft/tags/block/mineable/pickaxe.json")).getAsJsonArray("values").size());
    }

    @Test
    void creativeTabListsTheItemsInOrder() {
        // The returned host is not needed, because the creative tab is read from the global
        // built-in registry once the launcher has started.
        StandInLauncher.start(gameDir);
        List<ItemStack> items = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(
                Identifier.fromNamespaceAndPath("fotogenic", "fotogenic_tab")).getDisplayItems();
        // Each display stack is reduced to its item's registry path so the order can be compared
        // as strings.
        List<String> ids = items.stream().map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath()).toList();
        assertEquals(List.of("polaroid_camera", "digital_camera", "film", "zoom_lens", "super_zoom_lens", "prime_lens",
                "macro_lens", "fisheye_lens", "sd_card", "sd_card_white"), ids.subList(0, 10));
        assertEquals(List.of("sd_card_red", "iron_sd_card", "iron_sd_card_white"), ids.subList(23, 26));
        assertEquals(List.of("computer", "printer", "camera_recharge_station"), ids.subList(56, 59));
        // With subList(56, 59) above and 59 distinct paths here, the tab holds at least 59 stacks,
        // and positions 56 to 58 are the computer, printer and recharge station.
        assertEquals(59, Set.copyOf(ids).size());
        // The first stack, the polaroid camera, is listed with its damage equal to its max damage.
        assertEquals(items.get(0).getMaxDamage(), items.get(0).getDamageValue());
    }

    @Test
    void itemTooltipsReadTheStacksOwnData() {
        StandInHost host = StandInLauncher.start(gameDir);
        // One photo used throughout: the exif values biome plains, time 30000 and position (1, 64,
        // -2) reappear in the print's tooltip at the end.
        PhotoData photo = new PhotoData("a.png", 0L, 1.5f, 1.5f).withExif("minecraft:plains", 30000L, 1, 64, -2);
        ItemStack camera = new ItemStack(ModItems.DIGITAL_CAMERA.get());
        // The camera gets zero charge, a zoom lens, aperture 8, an iron SD card and a card holding
        // two copies of the photo, and each of these shows up as one tooltip line.
        camera.set(ModDataComponents.CAMERA_CHARGE.get(), 0);
        camera.set(ModDataComponents.LENS_ITEM.get(), BuiltInRegistries.ITEM.getKey(ModItems.ZOOM_LENS.get()));
        camera.set(ModDataComponents.APERTURE.get(), 8f);
        camera.set(ModDataComponents.SD_CARD_ITEM.get(), BuiltInRegistries.ITEM.getKey(ModItems.IRON_SD_CARD.get()));
        camera.set(ModDataComponents.SD_CARD_DATA.get(), new SdCardData(List.of(photo, photo)));
        // With two photos the first figure is 3.0, where the single-photo card below shows 1.5;
        // the aperture float 8 is shown as "8".
        assertEquals(List.of("item.fotogenic.digital_camera", "item.fotogenic.sd_card.photos(3.0, 64)",
                "item.fotogenic.digital_camera.battery(0, 50)", "item.fotogenic.digital_camera.lens(item.fotogenic.zoom_lens)",
                "item.fotogenic.digital_camera.aperture(8)", "item.fotogenic.sd_card.shift_hint"), tooltip(host, camera));
        ItemStack card = new ItemStack(ModItems.SD_CARD.get());
        card.set(ModDataComponents.SD_CARD_DATA.get(), new SdCardData(List.of(photo)));
        assertEquals("item.fotogenic.sd_card.photos(1.5, 32)", tooltip(host, card).get(1));
        ItemStack film = new ItemStack(ModItems.FILM.get());
        // Film at damage 3 reports 17 of 20 charges, so the shown count is 20 - 3.
        film.setDamageValue(3);
        assertEquals("item.fotogenic.film.charges(17, 20)", tooltip(host, film).get(1));
        assertEquals("item.fotogenic.lens.aperture_range(2.8, 22)", tooltip(host, new ItemStack(ModItems.MACRO_LENS.get())).get(1));
        ItemStack album = new ItemStack(ModItems.PHOTO_ALBUM.get());
        album.set(ModDataComponents.ALBUM_PHOTOS.get(), List.of(photo, photo, photo));
        assertEquals("item.fotogenic.photo_album.count(3)", tooltip(host, album).get(1));
        ItemStack computer = new ItemStack(ModItems.COMPUTER_ITEM.get());
        computer.set(ModDataComponents.COMPUTER_SLOTS.get(), 3);
        assertEquals("item.fotogenic.computer.slots(3, 5)", tooltip(host, computer).get(1));
        ItemStack print = new ItemStack(ModItems.PHOTO.get());
        print.set(ModDataComponents.PHOTO_DATA.get(), photo);
        assertEquals(List.of("photo.fotogenic.exif.biome(biome.minecraft.plains)", "photo.fotogenic.exif.location(1, 64, -2)",
                "photo.fotogenic.exif.time(2, 12:00)"), tooltip(host, print).subList(2, 5));
    }

    private static List<String> tooltip(StandInHost host, ItemStack stack) {
        // Uses an empty tooltip context with the host's client player and the normal, non-advanced
        // flag.
        return strings(stack.getTooltipLines(Item.TooltipContext.EMPTY, host.player, TooltipFlag.NORMAL));
    }

    @Test
    void clientConfigSetsTheComputerThemeOnLoadAndReloadAndHasAConfigScreen() throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        // The client config is written before the launch so the theme is read from it at load,
        // giving LIGHT.
        Files.writeString(gameDir.resolve("config/fotogenic-client.toml"), "lightTheme = true\n");
        StandInHost host = StandInLauncher.start(gameDir);
        assertSame(ComputerTheme.LIGHT, ComputerTheme.current());
        // A second launch in a subdirectory with no config file switches the theme back to DARK,
        // which shows that ComputerTheme.current is one shared value set on every config load.
        StandInLauncher.start(gameDir.resolve("other"));
        assertSame(ComputerTheme.DARK, ComputerTheme.current());

        // The config screen factory comes from the first host's mod container and is created with
        // no parent screen.
        Screen screen = host.container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(host.container, null);
        host.minecraft.setScreen(screen);
        assertTrue(host.minecraft.screen instanceof ConfigurationScreen);
    }

    @Test
    void commonConfigSetsCaptureRangeAndTheXpForANewCreature() throws IOException {
        Files.createDirectories(gameDir.resolve("config"));
        // Capture range 5 and 40 xp for each new creature.
        Files.writeString(gameDir.resolve("config/fotogenic-common.toml"), "captureRange = 5.0\nxpPerCreature = 40\n");
        StandInHost host = StandInLauncher.start(gameDir);
        // A tick is run with an empty hand before the camera is handed over.
        Play.hold(host, ItemStack.EMPTY);
        host.tick();
        ItemStack camera = Play.hold(host, ModItems.DIGITAL_CAMERA.get(), 1);
        camera.set(ModDataComponents.LENS_ITEM.get(), BuiltInRegistries.ITEM.getKey(ModItems.PRIME_LENS.get()));
        camera.set(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
        // A journey guide is put in hotbar slot 1 while the camera is used.
        host.player.getInventory().setItem(1, new ItemStack(ModItems.JOURNEY_GUIDE.get()));
        Play.stand(host, 0.5, 0, 0.5, 0f, 0f);
        // The player stands at z 0.5, so the pig at z 4.5 is 4 blocks away, inside the range of 5,
        // and the cow at z 8.5 is 8 blocks away, outside it.
        Play.spawn(host, EntityType.PIG, 0.5, 0, 4.5, false);
        Play.spawn(host, EntityType.COW, 0.5, 0, 8.5, false);
        Play.raise(host);
        Play.shoot(host);
        host.tick(40);
        Play.shoot(host);   // the pig is known now: only the cow, out of range, could be new
        host.minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE);

        // Only the pig is recorded, so the player gains 40 xp, one award at the configured value.
        assertTrue(JourneyData.has(host.serverPlayer, Identifier.withDefaultNamespace("pig")));
        assertFalse(JourneyData.has(host.serverPlayer, Identifier.withDefaultNamespace("cow")));
        assertEquals(40, host.serverPlayer.totalExperience);
    }

    /**
     * Parses the whole file as one JSON object and fails if the root is anything else.
     */
    private static JsonObject json(Path file) throws IOException {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }
}
