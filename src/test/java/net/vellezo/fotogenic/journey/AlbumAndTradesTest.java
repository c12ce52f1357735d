package net.vellezo.fotogenic.journey;

import static net.vellezo.fotogenic.Play.*;
import static net.vellezo.fotogenic.journey.JourneyPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.mojang.serialization.JavaOps;

import io.netty.buffer.Unpooled;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.criterion.SimpleCriterionTrigger;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.fml.loading.StandInLauncher;
import net.vellezo.fotogenic.advancement.ModCriteria;
import net.vellezo.fotogenic.block.ModBlocks;
import net.vellezo.fotogenic.client.album.PhotoAlbumScreen;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.villager.ModVillagerProfessions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Issue 6, jobs 4-7: the photo album, the camera technician, the SD card recipes and the advancement triggers. */
class AlbumAndTradesTest {
    @TempDir
    Path gameDir;
    /**
     * JUnit makes a new instance for every test, and start() fills this with a host running in
     * that test's temp directory.
     */
    StandInHost host;

    @BeforeEach
    void start() {
        host = StandInLauncher.start(gameDir);
    }

    /**
     * Reads the photo list from the server player's main-hand album; an album without the
     * component reads as empty.
     */
    private List<PhotoData> album() {
        return host.serverPlayer.getMainHandItem().getOrDefault(ModDataComponents.ALBUM_PHOTOS.get(), List.of());
    }

    /**
     * The album in slot 0 is the held item. Two square photos count as two and the print as one,
     * so collect gathers three and leaves the iron ingot. Two photos show per spread, so the pages
     * read 1–2 and then 3–3 of 3.
     */
    @Test
    void albumCollectsLoosePhotosTurnsPagesAndGivesOneBack() {
        var inv = host.serverPlayer.getInventory();
        inv.setItem(0, new ItemStack(ModItems.PHOTO_ALBUM.get()));
        ItemStack squares = photo(ModItems.PHOTO.get(), "minecraft:cow", 1f);
        squares.setCount(2);
        inv.setItem(3, squares);
        inv.setItem(4, photo(ModItems.PHOTO_PRINT.get(), "minecraft:pig", 16f / 9f));
        inv.setItem(5, new ItemStack(Items.IRON_INGOT));

        host.use(InteractionHand.MAIN_HAND);
        host.tick();
        assertInstanceOf(PhotoAlbumScreen.class, host.minecraft.screen);
        List<DrawnText> texts = frame(host);
        find(texts, "gui.fotogenic.album.empty");
        click(host, find(texts, "gui.fotogenic.album.collect"));
        host.tick();
        assertEquals(3, album().size());
        assertTrue(inv.getItem(3).isEmpty() && inv.getItem(4).isEmpty() && inv.getItem(5).is(Items.IRON_INGOT));

        texts = frame(host);                                // the refreshed screen
        find(texts, "1–2 / 3");
        click(host, find(texts, "→"));
        texts = frame(host);
        find(texts, "3–3 / 3");
        // Shift-clicking 6 pixels above the first drawn text, the date, takes that photo out. The
        // 16:9 pig comes back as a print in slot 1, and the album drops to two.
        DrawnText date = texts.get(0);                      // the date under the left photo
        click(host, date.x(), date.y() - 6, 0, GLFW.GLFW_MOD_SHIFT, false);    // shift-click the photo
        host.tick();
        assertEquals(2, album().size());
        ItemStack back = inv.getItem(1);
        assertTrue(back.is(ModItems.PHOTO_PRINT.get()));    // not square: a print
        assertEquals("minecraft:pig", back.get(ModDataComponents.PHOTO_DATA.get()).subject());
        find(frame(host), "1–2 / 2");
    }

    /**
     * The album starts at 127: a square cow at the front, then 126 wide pigs. Only one of five
     * chickens fits, so it reaches 128 and 4 stay. The first date belongs to the cow, which comes
     * back as a photo because it is square.
     */
    @Test
    void albumStopsAt128AndASquarePhotoComesBackAsPhoto() {
        var inv = host.serverPlayer.getInventory();
        ItemStack book = new ItemStack(ModItems.PHOTO_ALBUM.get());
        PhotoData wide = photo(ModItems.PHOTO_PRINT.get(), "minecraft:pig", 1.5f).get(ModDataComponents.PHOTO_DATA.get());
        List<PhotoData> full = new ArrayList<>(Collections.nCopies(126, wide));
        full.add(0, photo(ModItems.PHOTO.get(), "minecraft:cow", 1f).get(ModDataComponents.PHOTO_DATA.get()));
        book.set(ModDataComponents.ALBUM_PHOTOS.get(), full);
        inv.setItem(0, book);
        ItemStack five = photo(ModItems.PHOTO.get(), "minecraft:chicken", 1f);
        five.setCount(5);
        inv.setItem(7, five);

        host.use(InteractionHand.MAIN_HAND);
        host.tick();
        click(host, find(frame(host), "gui.fotogenic.album.collect"));
        host.tick();
        assertEquals(128, album().size());
        assertEquals(4, inv.getItem(7).getCount());
        DrawnText date = frame(host).get(0);
        click(host, date.x(), date.y() - 6, 0, GLFW.GLFW_MOD_SHIFT, false);
        host.tick();
        assertTrue(inv.getItem(1).is(ModItems.PHOTO.get()));
        assertEquals("minecraft:cow", inv.getItem(1).get(ModDataComponents.PHOTO_DATA.get()).subject());
    }

    /**
     * The station goes next to the villager with flags 3, which updates neighbours and clients.
     * One tick lets the villager take it, and the test then checks its profession.
     */
    private Villager technician() {
        Villager villager = spawn(host, EntityType.VILLAGER, 2, 0, 2);
        host.serverLevel.setBlock(new BlockPos(3, 0, 3), ModBlocks.CAMERA_RECHARGE_STATION.get().defaultBlockState(), 3);
        host.tick();
        return villager;
    }

    /**
     * Interacting opens trading so the offers exist. Each result becomes item path, x and count,
     * for example photo_paperx4.
     */
    private List<String> offers(Villager villager) {
        host.serverPlayer.interactOn(villager, InteractionHand.MAIN_HAND);
        return villager.getOffers().stream().map(MerchantOffer::getResult)
                .map(s -> BuiltInRegistries.ITEM.getKey(s.getItem()).getPath() + "x" + s.getCount()).toList();
    }

    @Test
    void technicianWorksAtTheStationSellsPhotosAndOffersByDiscoveries() {
        Villager villager = technician();
        assertEquals(ModVillagerProfessions.CAMERA_TECHNICIAN.get(), villager.getVillagerData().profession().value());

        // There are four offers at first, and adding every creature to the guide adds the
        // controller and camera body offers, so offers grow with discoveries.
        assertEquals(List.of("journey_guidex1", "filmx1", "photo_paperx4", "sd_cardx1"), offers(villager));
        assertEquals(5, villager.getVillagerData().level());
        host.runCommand("/fotogenic guide add *");
        assertEquals(List.of("journey_guidex1", "filmx1", "photo_paperx4", "sd_cardx1", "sd_controllerx1", "camera_bodyx1"),
                offers(villager));

        var inv = host.serverPlayer.getInventory();
        host.runCommand("/fotogenic guide remove minecraft:zombie");
        // The undiscovered zombie photo gives 8 experience (2 + 2 * 3) and pays 3 nuggets into the
        // slot the photo left. The message carries 8 and 3 and names the chicken, which the next
        // sale treats as today's wanted creature.
        inv.setItem(0, photo(ModItems.PHOTO.get(), "minecraft:zombie", 1f));     // a monster, not discovered
        host.serverPlayer.interactOn(villager, InteractionHand.MAIN_HAND);
        assertEquals(2 + 2 * 3, host.serverPlayer.totalExperience);
        assertEquals(3, inv.getItem(0).getCount());                               // the photo went, the pay took its slot
        assertEquals("journey.fotogenic.photo_sold(8, 3, entity.minecraft.chicken)", messages(host.serverPlayer, true).get(0));

        inv.setSelectedSlot(1);
        inv.setItem(1, photo(ModItems.PHOTO_PRINT.get(), "minecraft:chicken", 1.5f));   // today's wanted, discovered
        // The wanted chicken print raises experience from 8 to 26, that is 18 more. It adds 7
        // nuggets (1 + 1 + 1 + 4) to the 3 already in slot 0, making 10, and the message reports
        // 18 and 7.
        host.serverPlayer.interactOn(villager, InteractionHand.MAIN_HAND);
        assertEquals(8 + (2 + 3 + 4) * 2, host.serverPlayer.totalExperience);
        assertTrue(inv.getItem(1).isEmpty() && inv.getItem(0).is(Items.IRON_NUGGET));
        assertEquals(3 + 1 + 1 + 1 + 4, inv.getItem(0).getCount());
        assertEquals("journey.fotogenic.photo_sold_wanted(18, 7)", messages(host.serverPlayer, true).get(1));
    }

    /**
     * Parses the recipe from a map holding only type and category. It then encodes and decodes it
     * through the stream codec, so the tests work on what the recipe sync delivers.
     */
    private static <R extends CraftingRecipe> R recipe(String id) {
        @SuppressWarnings("unchecked")
        RecipeSerializer<R> serializer = (RecipeSerializer<R>) BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.fromNamespaceAndPath("fotogenic", id));
        R loaded = serializer.codec().codec().parse(JavaOps.INSTANCE, Map.of("type", "fotogenic:" + id, "category", "misc")).getOrThrow();
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        serializer.streamCodec().encode(buf, loaded);                          // as the recipe sync sends it
        return serializer.streamCodec().decode(buf);
    }

    /**
     * Pads the stacks with empties to nine and fills a 3 by 3 input row by row; nine or more
     * stacks are passed on as given.
     */
    private static CraftingInput grid(ItemStack... stacks) {
        List<ItemStack> items = new ArrayList<>(List.of(stacks));
        while (items.size() < 9) items.add(ItemStack.EMPTY);
        return CraftingInput.of(3, 3, items);
    }

    /**
     * The dye recipe carries the card's photos over to the dyed card, and it refuses a card
     * already that colour or a grid with an extra item. The upgrade takes a dyed card with eight
     * iron ingots and keeps colour and photos. It refuses seven ingots or a card that is already
     * iron.
     */
    @Test
    void sdCardDyeAndUpgradeRecipesCraftThroughTheirSerializers() {
        CraftingRecipe dye = recipe("sd_card_dye");
        CraftingRecipe upgrade = recipe("sd_card_upgrade");
        ItemStack card = new ItemStack(ModItems.SD_CARD.get());
        SdCardData data = SdCardData.EMPTY.withAdded(new PhotoData("a.png", 1L, 1f, 1f));
        card.set(ModDataComponents.SD_CARD_DATA.get(), data);
        ItemStack redDye = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("red_dye")));

        CraftingInput dyeGrid = grid(ItemStack.EMPTY, card, redDye);
        assertTrue(dye.matches(dyeGrid, host.serverLevel));
        ItemStack red = dye.assemble(dyeGrid);
        assertEquals(ModItems.DYED_SD_CARDS.get(DyeColor.RED).get(), red.getItem());
        assertEquals(data, red.get(ModDataComponents.SD_CARD_DATA.get()));
        assertFalse(dye.matches(grid(red, redDye), host.serverLevel));                       // same colour
        assertFalse(dye.matches(grid(card, redDye, new ItemStack(Items.IRON_INGOT)), host.serverLevel));

        ItemStack[] eight = new ItemStack[9];
        eight[0] = red;
        for (int i = 1; i < 9; i++) eight[i] = new ItemStack(Items.IRON_INGOT);
        CraftingInput upGrid = grid(eight);
        assertTrue(upgrade.matches(upGrid, host.serverLevel));
        ItemStack iron = upgrade.assemble(upGrid);
        assertEquals(ModItems.DYED_IRON_SD_CARDS.get(DyeColor.RED).get(), iron.getItem());
        assertEquals(data, iron.get(ModDataComponents.SD_CARD_DATA.get()));
        eight[8] = ItemStack.EMPTY;
        assertFalse(upgrade.matches(grid(eight), host.serverLevel));                          // seven ingots
        eight[8] = new ItemStack(Items.IRON_INGOT);
        eight[0] = iron;
        assertFalse(upgrade.matches(grid(eight), host.serverLevel));                          // already iron
    }

    /** A criterion with these conditions (as in advancement JSON) listening for the trigger; adds name when met. */
    private <T extends SimpleCriterionTrigger.SimpleInstance> void listen(SimpleCriterionTrigger<T> trigger,
            Map<String, Object> conditions, List<String> met, String name) {
        // Parses the conditions with the trigger's own codec, as advancement JSON would be read.
        // Then it registers a listener on the server player that adds the name whenever the
        // trigger is met.
        T instance = trigger.codec().parse(JavaOps.INSTANCE, conditions).getOrThrow();
        trigger.addPlayerListener(host.serverPlayer, new CriterionTrigger.Listener<>(instance, p -> met.add(name)));
    }

    /**
     * The listener list's order after each step is the order the criteria were met. Paired
     * listeners with opposite conditions show which condition held for each shot.
     */
    @Test
    void advancementTriggersReachTheirCriteria() {
        List<String> met = new ArrayList<>();
        listen(ModCriteria.TAKE_PHOTO.get(), Map.of("golden_hour", true), met, "golden");
        listen(ModCriteria.TAKE_PHOTO.get(), Map.of("golden_hour", false), met, "not_golden");
        listen(ModCriteria.PHOTOGRAPH.get(), Map.of("creatures_catalogued", Map.of("min", 1), "attacking", true), met, "attacked");
        listen(ModCriteria.PHOTOGRAPH.get(), Map.of("creatures_catalogued", Map.of("min", 2)), met, "two");
        for (String id : List.of("night_photo", "underwater_photo", "boss_photo", "dex_complete", "sell_photo", "sell_wanted")) {
            listen(ModCriteria.EVENT.get(), Map.of("id", id), met, id);
        }
        var inv = host.serverPlayer.getInventory();
        inv.setItem(1, new ItemStack(ModItems.POLAROID_CAMERA.get()));
        inv.setItem(2, new ItemStack(ModItems.JOURNEY_GUIDE.get()));
        Mob wither = spawn(host, EntityType.WITHER, 0, 0, 6);
        wither.setAggressive(true);
        wither.setTarget(host.serverPlayer);
        host.serverLevel.setBlock(BlockPos.containing(host.serverPlayer.getEyePosition()), Blocks.WATER.defaultBlockState(), 3);

        shoot(host, 0.5f, wither);        // dawn, under water, a boss attacking: the 1st creature
        assertEquals(List.of("boss_photo", "attacked", "golden", "underwater_photo"), met);

        met.clear();
        host.serverLevel.removeBlock(BlockPos.containing(host.serverPlayer.getEyePosition()), false);
        // With every creature but the cow discovered, photographing the cow completes the guide
        // and meets the two-creature criterion. Ticking 13001 first makes the shot count as night,
        // so not_golden and night_photo fire, and attacked does not.
        host.runCommand("/fotogenic guide add *");
        host.runCommand("/fotogenic guide remove minecraft:cow");
        host.tick(13001);
        shoot(host, 0.5f, spawn(host, EntityType.COW, 0, 0, 4));
        assertEquals(List.of("dex_complete", "two", "not_golden", "night_photo"), met);

        met.clear();
        Villager villager = technician();
        // A new technician buys a chicken photo, and sell_wanted fires before sell_photo.
        inv.setItem(0, photo(ModItems.PHOTO.get(), "minecraft:chicken", 1f));
        host.serverPlayer.interactOn(villager, InteractionHand.MAIN_HAND);
        assertEquals(List.of("sell_wanted", "sell_photo"), met);
    }
}
