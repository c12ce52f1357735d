package net.vellezo.fotogenic.computer;

import static net.vellezo.fotogenic.Play.*;
import static net.vellezo.fotogenic.computer.ComputerPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.block.entity.PrinterBlockEntity;
import net.vellezo.fotogenic.client.computer.*;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.network.UnlockComputerSlotPayload;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Issue 4, jobs 1-5: the computer's card bank, desktop, Files, Gallery and SD Cards apps. */
class ComputerCardsTest {
    /**
     * JUnit supplies a new directory for every test, and the host uses it as its game directory,
     * so screenshot PNGs, the trash folder and the client config written in one test never reach
     * another.
     */
    @TempDir
    Path gameDir;

    /**
     * The box runs from one below POS to two above on each axis, covering the computer's block and
     * its neighbours. With POS at (0, 0, 2) it spans (-1, -1, 1) to (2, 2, 4).
     */
    private static List<ItemEntity> dropsAt(StandInHost h) {
        return h.serverLevel.getEntitiesOfClass(ItemEntity.class, new AABB(POS.getX() - 1, POS.getY() - 1, POS.getZ() - 1, POS.getX() + 2, POS.getY() + 2, POS.getZ() + 2));
    }

    /**
     * A 2-slot item gives a computer with 2 unlocked slots. One stack of three cards is offered
     * three times and each accepted insert takes one card, so 1 is left. Breaking must drop both
     * cards and a computer item still recording 2.
     */
    @Test
    void cardBankTakesCardsUpToItsSlotsAndBreakingDropsThem() {
        StandInHost h = StandInLauncher.start(gameDir);
        ComputerBlockEntity computer = placeComputer(h, 2);
        assertEquals(2, computer.getUnlockedSlots());

        ItemStack cards = card(h, "a.png");
        cards.setCount(3);
        insert(h, cards);
        insert(h, cards);
        insert(h, cards);
        assertEquals(1, cards.getCount(), "two slots take two cards; the third is refused");
        assertEquals(2, client(h).cardCount(), "the client's copy follows through the update tag");

        h.serverLevel.playerDestroyBlock(h.serverPlayer, POS);
        List<ItemStack> drops = dropsAt(h).stream().map(ItemEntity::getItem).toList();
        assertEquals(2, drops.stream().filter(s -> s.is(ModItems.SD_CARD.get())).count());
        ItemStack computerItem = drops.stream().filter(s -> s.is(ModItems.COMPUTER_ITEM.get())).findFirst().orElseThrow();
        assertEquals(2, computerItem.get(ModDataComponents.COMPUTER_SLOTS.get()));
    }

    /**
     * Icons sit on a grid of 58 by 70 pixel cells from (28, 28), as openApp computes, so the
     * gallery, index 0, is centred at (48, 48). The editor and enlarger keys both open the photo
     * browse screen.
     */
    @Test
    void desktopIconsOpenTheirAppsAndADraggedIconStaysPut() throws Exception {
        StandInHost h = StandInLauncher.start(gameDir);
        placeComputer(h, 0);
        assertInstanceOf(DesktopScreen.class, openDesktop(h));
        List<Class<?>> opened = APPS.stream().<Class<?>>map(app -> openApp(h, app).getClass()).toList();
        assertEquals(List.of(GalleryScreen.class, SdCardsScreen.class, PhotoBrowseScreen.class, PhotoBrowseScreen.class,
                FilesScreen.class, BrowserScreen.class, SettingsScreen.class), opened);

        click(h, 265, 80); // Settings: "Move icons" on
        openDesktop(h);
        drag(h, 48, 48, 248, 148); // the gallery icon, grabbed at its middle
        // The icon moved by (200, 100) from its cell at (28, 28), so the stored position is its
        // new top-left corner, 228,128.
        assertTrue(Files.readString(gameDir.resolve("config/fotogenic-client.toml")).contains("gallery=228,128"));
        openDesktop(h);
        // The old centre must now open nothing and the moved centre (248, 148) the gallery, so the
        // saved place is used when the desktop is reopened.
        click(h, 48, 48);
        assertInstanceOf(DesktopScreen.class, h.minecraft.screen, "nothing is left at the old place");
        click(h, 248, 148);
        assertInstanceOf(GalleryScreen.class, h.minecraft.screen);
    }

    /** The photo names a card on the server holds, in stored order. */
    private static List<String> names(StandInHost h, int card) {
        // Card index follows insertion order in these tests. The names come in stored order,
        // oldest first as card() builds them, not in the newest-first order the Files list shows.
        return ((ComputerBlockEntity) h.serverLevel.getBlockEntity(POS)).getCards().get(card)
                .get(ModDataComponents.SD_CARD_DATA.get()).photos().stream().map(PhotoData::screenshotName).toList();
    }

    /** The file rows of the Files list, top to bottom. */
    private static List<String> rows(StandInHost h) {
        // Only text drawn at x 28 with y from 50 up to but not including 218 counts, so text at
        // any other position is left out.
        return frame(h).stream().filter(t -> t.x() == 28 && t.y() >= 50 && t.y() < 218).map(DrawnText::text).toList();
    }

    /** Right-clicks the row showing the photo, then the context menu entry. */
    private static void menu(StandInHost h, String photo, String entry) {
        // The first drawn copy of the name is right-clicked with button 1. The menu entry is then
        // left-clicked as the last drawn copy of its key, the one on top.
        clickText(h, photo, 0, 1);
        clickText(h, "gui.fotogenic.files." + entry);
    }

    /**
     * Card 0 starts with f1, f2 and f3, and card 1 with f1 alone. Both refer to the same
     * screenshots folder, so each step is checked on the cards and on disk.
     */
    @Test
    void filesRenamesCopiesMovesDeletesReordersEjectsAndShowsProperties() throws Exception {
        StandInHost h = StandInLauncher.start(gameDir);
        placeComputer(h, 2);
        insert(h, card(h, "f1.png", "f2.png", "f3.png"));
        insert(h, card(h, "f1.png"));
        assertInstanceOf(FilesScreen.class, openApp(h, "files"));
        clickText(h, "gui.fotogenic.files.open", 0, 0);
        assertEquals(List.of("f3.png", "f2.png", "f1.png"), rows(h), "newest first");

        menu(h, "f1.png", "rename");
        // Eight backspaces clear more than the six characters of f1.png. Only a base name is
        // typed, and the result is pier sunset.png, so the extension is kept.
        for (int i = 0; i < 8; i++) key(h, GLFW.GLFW_KEY_BACKSPACE);
        type(h, "pier sunset");
        key(h, GLFW.GLFW_KEY_ENTER);
        // The rename reaches the server only on a tick. Afterwards the PNG has its new name and
        // card 1's f1 entry follows as well.
        h.tick();
        assertTrue(Files.exists(photoFile(h, "pier sunset.png")) && !Files.exists(photoFile(h, "f1.png")));
        assertEquals(List.of("pier sunset.png"), names(h, 1), "renamed on every card");

        // Each picker lists one row, the card not open. Copy appends f2 to card 1, and move
        // appends f3 there and takes it off card 0, which is left with pier sunset and then f2.
        menu(h, "f2.png", "copy");
        click(h, 150, 120); // the picker's only row: the other card
        menu(h, "f3.png", "move");
        click(h, 150, 120);
        h.tick();
        assertEquals(List.of("pier sunset.png", "f2.png"), names(h, 0));
        assertEquals(List.of("pier sunset.png", "f2.png", "f3.png"), names(h, 1));

        // Rows are 16 pixels apart (54, 70, 86). Card 0 shows f2 above pier sunset, so dropping f2
        // below it reverses the stored order.
        drag(h, 60, 54, 60, 86); // the top row below the second
        h.tick();
        assertEquals(List.of("f2.png", "pier sunset.png"), names(h, 0));
        menu(h, "f2.png", "properties");
        List<String> shown = frameText(h);
        // The dialog's texts run from the last drawn properties title to the end: name, date, size
        // and shape labels, each followed by its value. The size text 2.0 GB matches the 2f that
        // card() stores.
        List<String> modal = shown.subList(shown.lastIndexOf("gui.fotogenic.files.properties"), shown.size());
        assertEquals(List.of("gui.fotogenic.files.prop_name", "f2.png", "gui.fotogenic.files.prop_date"), modal.subList(1, 4));
        assertTrue(modal.get(4).contains("2023"), "the date");
        assertEquals(List.of("gui.fotogenic.files.prop_size", "2.0 GB", "gui.fotogenic.files.prop_shape"), modal.subList(5, 8));
        click(h, 200, 120);

        key(h, GLFW.GLFW_KEY_ESCAPE);
        // Escape leaves card 0. The second drawn open button opens card 1, which lists f3, f2 and
        // pier sunset at y 54, 70 and 86.
        clickText(h, "gui.fotogenic.files.open", 1, 0);
        clickText(h, "f3.png");
        // Ctrl-clicking pier sunset twice leaves it focused but not selected: Delete asks about f3
        // (the message is cut at the dialog's width).
        for (int i = 0; i < 2; i++) click(h, 60, 86, 0, GLFW.GLFW_MOD_CONTROL, false);
        key(h, GLFW.GLFW_KEY_DELETE);
        assertTrue(frameText(h).contains("gui.fotogenic.files.delete_confirm_one(f"), frameText(h).toString());
        key(h, GLFW.GLFW_KEY_ESCAPE);
        click(h, 60, 70, 0, GLFW.GLFW_MOD_CONTROL, false); // and f2.png
        key(h, GLFW.GLFW_KEY_DELETE);
        clickText(h, "gui.fotogenic.files.delete");
        h.tick();
        // Confirming removes f3 and f2 from card 1. No card holds f3 any more, so its PNG goes to
        // .trash, while f2 is still on card 0 and keeps its file.
        assertEquals(List.of("pier sunset.png"), names(h, 1));
        assertTrue(Files.exists(photoFile(h, ".trash/f3.png")), "no card holds f3 any more");
        assertTrue(Files.exists(photoFile(h, "f2.png")), "f2 is still on the first card");

        key(h, GLFW.GLFW_KEY_ESCAPE);
        // Ejecting needs a tick to reach the server. The first item entity found near the computer
        // is the ejected card, still holding pier sunset.
        clickText(h, "gui.fotogenic.files.eject", 1, 0);
        h.tick();
        assertEquals(1, client(h).cardCount());
        assertEquals(List.of("pier sunset.png"), dropsAt(h).get(0).getItem().get(ModDataComponents.SD_CARD_DATA.get())
                .photos().stream().map(PhotoData::screenshotName).toList());

        // With card 1 gone the gallery shows card 0's two photos. A blit is counted only when its
        // texture is registered, so a count of 2 means both PNGs, including the renamed one, were
        // loaded.
        openApp(h, "gallery");
        clickText(h, "gui.fotogenic.gallery.open");
        GuiGraphicsExtractor drawn = new GuiGraphicsExtractor();
        h.minecraft.screen.extractRenderState(drawn, 0, 0, 0f);
        assertEquals(2, drawn.blits.stream().filter(t -> h.minecraft.getTextureManager().getTexture(t) != null).count(),
                "both thumbnails, the renamed photo's too, show their picture");
    }

    /**
     * Card 1 holds 16 photos, which the copy must treat as full. The loop tries r2, a name already
     * taken, and then an empty name, and neither may change the files.
     */
    @Test
    void filesRefusesATakenOrEmptyNameAndACopyToAFullCard() {
        StandInHost h = StandInLauncher.start(gameDir);
        placeComputer(h, 2);
        insert(h, card(h, "r1.png", "r2.png"));
        insert(h, card(h, java.util.stream.IntStream.range(0, 16).mapToObj(i -> "full" + i + ".png").toArray(String[]::new)));
        openApp(h, "files");
        clickText(h, "gui.fotogenic.files.open", 0, 0);
        for (String name : List.of("r2", "")) {
            menu(h, "r1.png", "rename");
            for (int i = 0; i < 8; i++) key(h, GLFW.GLFW_KEY_BACKSPACE);
            type(h, name);
            key(h, GLFW.GLFW_KEY_ENTER);
            h.tick();
        }
        assertTrue(Files.exists(photoFile(h, "r1.png")) && Files.exists(photoFile(h, "r2.png")));
        menu(h, "r1.png", "copy");
        click(h, 150, 120); // the full card
        h.tick();
        // The refused copy leaves card 0 unchanged and card 1 at 16, and the list still shows card
        // 0 newest first.
        assertEquals(List.of("r1.png", "r2.png"), names(h, 0));
        assertEquals(16, names(h, 1).size());
        assertEquals(List.of("r2.png", "r1.png"), rows(h));
    }

    /**
     * Five photos at four thumbnails a page give two pages, and the page text carries page, page
     * count and photo count. The printer is placed and loaded with photo paper so a print can come
     * out.
     */
    @Test
    void galleryPagesThumbnailsEnlargesStepsAndPrints() {
        StandInHost h = StandInLauncher.start(gameDir);
        placeComputer(h, 0);
        insert(h, card(h, "g1.png", "g2.png", "g3.png", "g4.png", "g5.png"));
        BlockPos printerPos = new BlockPos(2, 0, 2);
        hold(h, new ItemStack(ModItems.PRINTER_ITEM.get()));
        useOn(h, printerPos);
        hold(h, new ItemStack(ModItems.PHOTO_PAPER.get()));
        useOn(h, printerPos);

        assertInstanceOf(GalleryScreen.class, openApp(h, "gallery"));
        clickText(h, "gui.fotogenic.gallery.open");
        assertTrue(frameText(h).contains("gui.fotogenic.gallery.page(1, 2, 5)"), "four thumbnails a page");
        key(h, GLFW.GLFW_KEY_RIGHT);
        assertTrue(frameText(h).contains("gui.fotogenic.gallery.page(2, 2, 5)"));
        click(h, 80, 60); // the only thumbnail of page 2: the oldest photo
        assertTrue(frameText(h).contains("gui.fotogenic.gallery.photo(5, 5)"));
        click(h, 300, 120); // right half: the next photo, wrapping to the newest
        assertTrue(frameText(h).contains("gui.fotogenic.gallery.photo(1, 5)"));
        // Photos are numbered from the newest, so g1 is photo 5 of 5 and the right half wraps
        // forward to 1. Two left-half clicks step back from 1 to 5 to 4, which is g2, the photo
        // the print must carry.
        click(h, 100, 120);
        click(h, 100, 120);
        assertTrue(frameText(h).contains("gui.fotogenic.gallery.photo(4, 5)"));

        clickText(h, "gui.fotogenic.gallery.print");
        h.tick();
        ItemStack print = ((PrinterBlockEntity) h.serverLevel.getBlockEntity(printerPos)).getContainer()
                .getItem(PrinterBlockEntity.OUTPUT_SLOT);
        assertEquals("g2.png", print.get(ModDataComponents.PHOTO_DATA.get()).screenshotName());
    }

    /**
     * A fresh item gives one slot. Slot 2 costs x1 and x4, met by the controller in slot 5 and the
     * 5 redstone in slot 6. Unlocking takes the controller and 4 redstone, leaving 1.
     */
    @Test
    void sdCardsUnlocksTheNextSlotWithPartsAndRedstone() {
        StandInHost h = StandInLauncher.start(gameDir);
        ComputerBlockEntity computer = placeComputer(h, 0);
        insert(h, card(h, "s1.png"));
        h.player.getInventory().setItem(5, new ItemStack(ModItems.SD_CONTROLLER.get()));
        h.player.getInventory().setItem(6, new ItemStack(Items.REDSTONE, 5));
        assertInstanceOf(SdCardsScreen.class, openApp(h, "sdcards"));
        assertEquals(List.of("gui.fotogenic.sdcards.slot(1)", "item.fotogenic.sd_card", "gui.fotogenic.gallery.card_photos(1)",
                "gui.fotogenic.sdcards.slot(2)", "gui.fotogenic.sdcards.locked", "x1", "x4", "gui.fotogenic.sdcards.unlock"),
                frameText(h).subList(1, 9));

        clickText(h, "gui.fotogenic.sdcards.unlock");
        assertTrue(frameText(h).contains("gui.fotogenic.sdcards.unlocking"), "waits for the server");
        h.tick();
        assertEquals(2, computer.getUnlockedSlots());
        assertEquals(2, client(h).getUnlockedSlots(), "the client's copy follows");
        assertTrue(h.player.getInventory().getItem(5).isEmpty());
        assertEquals(1, h.player.getInventory().getItem(6).getCount());

        // Slot 3 then shows its own cost with x6. With no memory bus held, the next unlock changes
        // nothing.
        assertTrue(frameText(h).containsAll(List.of("gui.fotogenic.sdcards.empty", "gui.fotogenic.sdcards.slot(3)", "x6")));
        clickText(h, "gui.fotogenic.sdcards.unlock"); // no memory bus: refused
        h.tick();
        assertEquals(2, computer.getUnlockedSlots());
        assertEquals(1, h.player.getInventory().getItem(6).getCount());
    }

    /**
     * The payload goes straight to the server without the screen, so the server alone must refuse
     * it. With no part held, the computer stays at 1 slot, the 10 redstone stay and the player
     * gets the missing message.
     */
    @Test
    void serverRefusesAnUnlockWithoutMaterialsOrPastTheFifthSlot() {
        StandInHost h = StandInLauncher.start(gameDir);
        ComputerBlockEntity computer = placeComputer(h, 0);
        h.player.getInventory().setItem(6, new ItemStack(Items.REDSTONE, 10));
        ClientPacketDistributor.sendToServer(new UnlockComputerSlotPayload(POS)); // a client whose view was stale
        h.tick();
        assertEquals(1, computer.getUnlockedSlots());
        assertEquals(10, h.player.getInventory().getItem(6).getCount());
        assertEquals("gui.fotogenic.sdcards.missing", h.serverPlayer.getReceivedMessages().get(0).text().getString());

        h.serverLevel.playerDestroyBlock(h.serverPlayer, POS);
        // An item claiming 9 slots gives a computer with 5, so the screen shows no locked row. An
        // unlock sent while holding a flash array and redstone consumes nothing.
        computer = placeComputer(h, 9);
        h.player.getInventory().setItem(5, new ItemStack(ModItems.FLASH_ARRAY.get()));
        openApp(h, "sdcards");
        assertFalse(frameText(h).contains("gui.fotogenic.sdcards.locked"), "five slots: no locked row");
        ClientPacketDistributor.sendToServer(new UnlockComputerSlotPayload(POS));
        h.tick();
        assertEquals(5, computer.getUnlockedSlots());
        assertEquals(1, h.player.getInventory().getItem(5).getCount());
        assertEquals(10, h.player.getInventory().getItem(6).getCount());
    }
}
