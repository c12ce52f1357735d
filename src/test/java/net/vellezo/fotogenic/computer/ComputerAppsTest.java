/*
 * Tests for the computer's apps and the printer, driven through real screens by clicks, drags and
 * keys at fixed screen coordinates using the Play and ComputerPlay helpers. computerWith sets up a
 * computer with one card and writes a gradient PNG for its photo, so the editor's preview texture
 * can be compared pixel by pixel with files on disk. The printer tests place a printer at PRINTER,
 * load it with paper, and then check the server block entity's slots, block state flags and drops
 * after print requests from the Enlarger or from a payload sent straight to the server. The
 * Browser test checks the URLs handed to the platform opener, and the Settings test checks
 * ComputerTheme, ClientConfig and the client config file.
 */
package net.vellezo.fotogenic.computer;

import static net.vellezo.fotogenic.Play.*;
import static net.vellezo.fotogenic.computer.ComputerPlay.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import com.mojang.blaze3d.platform.NativeImage;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.ClientConfig;
import net.vellezo.fotogenic.block.custom.PrinterBlock;
import net.vellezo.fotogenic.block.entity.PrinterBlockEntity;
import net.vellezo.fotogenic.client.computer.BrowserScreen;
import net.vellezo.fotogenic.client.computer.ComputerTheme;
import net.vellezo.fotogenic.client.computer.DesktopScreen;
import net.vellezo.fotogenic.client.computer.EditorScreen;
import net.vellezo.fotogenic.client.computer.EnlargerScreen;
import net.vellezo.fotogenic.client.computer.GalleryScreen;
import net.vellezo.fotogenic.client.computer.SettingsScreen;
import net.vellezo.fotogenic.client.printer.PrinterScreen;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.network.PrintPhotoPayload;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Issue 4, jobs 6-10: the Editor, the Enlarger, the printer, the Browser and Settings. */
class ComputerAppsTest {
    /** Two blocks right of the computer, well inside the printer's 16-block range. */
    static final BlockPos PRINTER = new BlockPos(2, 0, 2);

    /**
     * Each test gets its own game directory, so the screenshots, config and opener state written
     * by one test do not carry over to the next.
     */
    @TempDir
    Path gameDir;

    /** A computer holding one card with the photo, whose PNG is a colour gradient (not blank). */
    private StandInHost computerWith(String photo) throws IOException {
        // The computer is placed before the card is inserted, and the PNG is written only after
        // the photos folder exists.
        StandInHost h = StandInLauncher.start(gameDir);
        placeComputer(h, 0);
        // photoFile resolves names inside the photos folder, and "x" is used only to find that
        // folder's path so it can be created.
        Files.createDirectories(photoFile(h, "x").getParent());
        insert(h, card(h, photo));
        BufferedImage img = new BufferedImage(32, 18, BufferedImage.TYPE_INT_ARGB);
        // Multiplication binds before the shifts, so red is x * 8 (0 to 248), green is y * 14 (0
        // to 238) and blue is 0x60; for example, pixel (31, 17) is 0xFFF8EE60, and no two pixels
        // share a colour.
        for (int y = 0; y < 18; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, 0xFF000000 | x * 8 << 16 | y * 14 << 8 | 0x60);
        // The name is resolved the same way as the card's photo, so "../outside.png" lands one
        // folder above the photos folder.
        ImageIO.write(img, "png", photoFile(h, photo).toFile());
        return h;
    }

    private static int[] pixels(Path png) throws IOException {
        BufferedImage img = ImageIO.read(png.toFile());
        // Returns ARGB ints in row-major order, which is the layout preview() builds, so the two
        // arrays compare element by element.
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    /** What the editor's canvas shows: its preview texture. */
    private static int[] preview(StandInHost h, EditorScreen editor) {
        // A frame is run before the texture is read; the texture's name includes the editor's
        // identity hash in hex, so each editor instance has its own preview.
        h.minecraft.runFrame();
        NativeImage img = h.minecraft.getTextureManager().getTexture(Identifier.fromNamespaceAndPath("fotogenic",
                "dynamic/editor/preview_" + Integer.toHexString(System.identityHashCode(editor)))).getPixels();
        int[] out = new int[img.getWidth() * img.getHeight()];
        // Index i maps to column i % width and row i / width, so the pixels come out row by row to
        // match pixels().
        for (int i = 0; i < out.length; i++) out[i] = img.getPixel(i % img.getWidth(), i / img.getWidth());
        return out;
    }

    /** The photos on the client's copy of the computer's card (what the player sees). */
    private static List<PhotoData> photos(StandInHost h) {
        // Reads the first card on the client-side computer, so the result reflects only what has
        // been synced to the client.
        return client(h).getCards().get(0).get(ModDataComponents.SD_CARD_DATA.get()).photos();
    }

    /**
     * The first use places the printer, and the second, holding the sheets, loads them into it;
     * the block entity is then fetched from the server level.
     */
    private static PrinterBlockEntity placePrinterWithPaper(StandInHost h, int sheets) {
        hold(h, new ItemStack(ModItems.PRINTER_ITEM.get()));
        useOn(h, PRINTER);
        hold(h, new ItemStack(ModItems.PHOTO_PAPER.get(), sheets));
        useOn(h, PRINTER);
        return (PrinterBlockEntity) h.serverLevel.getBlockEntity(PRINTER);
    }

    private static ItemStack output(PrinterBlockEntity printer) {
        return printer.getContainer().getItem(PrinterBlockEntity.OUTPUT_SLOT);
    }

    /** Opens the app on the one card's first photo (the picker opens straight into the card's grid). */
    private static void openOnFirstPhoto(StandInHost h, String app) {
        openApp(h, app);
        click(h, 80, 60);
    }

    private static void closeScreens(StandInHost h) {
        // Presses Escape at most five times, stopping as soon as no screen is open, so nested app
        // screens all close without risking an endless loop.
        for (int i = 0; i < 5 && h.minecraft.screen != null; i++) key(h, GLFW.GLFW_KEY_ESCAPE);
    }

    @Test
    void editorTabsChangeThePhotoAndSaveWritesIt() throws IOException {
        StandInHost h = computerWith("edit_me.png");
        openOnFirstPhoto(h, "editor");
        EditorScreen editor = assertInstanceOf(EditorScreen.class, h.minecraft.screen);
        // The untouched preview must equal the PNG on disk before any edit.
        int[] original = preview(h, editor);
        assertArrayEquals(pixels(photoFile(h, "edit_me.png")), original, "the canvas shows the photo's PNG");

        click(h, 408, 129);                       // Adjust: brightness slider near its right end
        int[] adjusted = preview(h, editor);
        click(h, 393, 46);                        // Draw tab, then a stroke across the canvas
        drag(h, 60, 80, 200, 80);
        int[] drawn = preview(h, editor);
        click(h, 335, 68);                        // Stickers tab, then a star in the middle
        click(h, 150, 124);
        int[] stickered = preview(h, editor);
        click(h, 228, 15);                        // Undo takes the sticker back
        assertArrayEquals(drawn, preview(h, editor));
        click(h, 393, 68);                        // Frame tab: frame on
        click(h, 364, 122);
        int[] framed = preview(h, editor);
        click(h, 364, 90);                        // FX tab: vignette
        click(h, 408, 129);
        int[] effects = preview(h, editor);
        List<int[]> steps = List.of(original, adjusted, drawn, stickered, framed, effects);
        // Each step must change the preview compared with the step before it, so every tab really
        // edits the image.
        for (int i = 1; i < steps.size(); i++) assertFalse(java.util.Arrays.equals(steps.get(i - 1), steps.get(i)), "step " + i);
        click(h, 280, 15);                        // Reset
        // Reset must bring back exactly the original pixels, discarding the adjustment, stroke,
        // frame and effect.
        assertArrayEquals(original, preview(h, editor));

        click(h, 408, 129);                       // vignette again, then Save over the PNG
        click(h, 332, 15);
        int[] edited = preview(h, editor);
        // Save overwrites the card's PNG with what the canvas shows.
        assertArrayEquals(edited, pixels(photoFile(h, "edit_me.png")));
        click(h, 388, 15);                        // Save As: a new PNG and a new photo on the card
        // A tick lets the server add the Save As copy to the card before the client copy is read.
        h.tick();
        List<PhotoData> photos = photos(h);
        assertEquals(2, photos.size());
        String copy = photos.get(1).screenshotName();
        // The copy's name must be "photo_edit_" followed by digits and ".png", and its file must
        // hold the edited pixels.
        assertTrue(copy.matches("photo_edit_\\d+\\.png"), copy);
        assertArrayEquals(edited, pixels(photoFile(h, copy)));
    }

    @Test
    void editorRefusesAPhotoNameLeadingOutsideThePhotosFolder() throws IOException {
        StandInHost h = computerWith("../outside.png");
        // Because of the "../", computerWith wrote this file to screenshots/outside.png, outside
        // the photos folder.
        Path outside = gameDir.resolve("screenshots/outside.png");
        byte[] before = Files.readAllBytes(outside);
        openOnFirstPhoto(h, "editor");
        assertInstanceOf(EditorScreen.class, h.minecraft.screen);
        click(h, 408, 129);
        click(h, 332, 15);
        click(h, 388, 15);
        h.tick();
        // Save and Save As are both pressed, yet the outside file keeps its bytes, the card keeps
        // its one photo and the photos folder stays empty.
        assertArrayEquals(before, Files.readAllBytes(outside), "the file outside is neither read into the editor nor overwritten");
        assertEquals(1, photos(h).size());
        try (var files = Files.list(gameDir.resolve("screenshots/fotogenic"))) {
            assertEquals(0, files.count());
        }
    }

    @Test
    void enlargerSavesAndPrintsTheFramedPhoto() throws IOException {
        StandInHost h = computerWith("enlarge_me.png");
        PrinterBlockEntity printer = placePrinterWithPaper(h, 2);
        openOnFirstPhoto(h, "enlarger");
        assertInstanceOf(EnlargerScreen.class, h.minecraft.screen);
        click(h, 92, 201);                        // paper: 1:1
        click(h, 179, 201);                       // magnification 2x
        click(h, 179, 201);
        key(h, GLFW.GLFW_KEY_RIGHT);              // pan right
        click(h, 283, 201);                       // Save
        h.tick();
        // Saving in the Enlarger adds a second photo that reuses the same PNG name and records the
        // framing as crop values instead of new pixels.
        PhotoData framed = photos(h).get(1);
        assertEquals("enlarge_me.png", framed.screenshotName());
        assertEquals(1f, framed.aspect(), 1e-6);
        // cw = 9/16/2 = 0.28125, so the expected crop runs in u from 0.71875 * 0.55 = 0.3953125 to
        // 0.6765625, and in v from 0.25 to 0.75.
        float cw = 9f / 16f / 2f;
        assertArrayEquals(new float[] {(1 - cw) * 0.55f, 0.25f, (1 - cw) * 0.55f + cw, 0.75f},
                new float[] {framed.cropU0(), framed.cropV0(), framed.cropU1(), framed.cropV1()}, 1e-5f);

        click(h, 341, 201);                       // Print
        h.tick();
        // The print in the output slot carries the framed PhotoData, crop included.
        assertEquals(framed, output(printer).get(ModDataComponents.PHOTO_DATA.get()));
    }

    @Test
    void printerTakesPaperShowsItsSlotsAndPrintsPhotosFromTheComputer() throws IOException {
        StandInHost h = computerWith("print_me.png");
        PrinterBlockEntity printer = placePrinterWithPaper(h, 3);
        // Loading all three sheets sets HAS_PAPER, seen on the client, and leaves the hand empty.
        assertTrue(h.clientLevel.getBlockState(PRINTER).getValue(PrinterBlock.HAS_PAPER));
        assertTrue(h.player.getMainHandItem().isEmpty());

        useOn(h, PRINTER);                        // empty hand: the printer's window
        PrinterScreen screen = assertInstanceOf(PrinterScreen.class, h.minecraft.screen);
        // The printer menu must have 38 slots, with slot 0 holding the three sheets.
        assertEquals(38, screen.getMenu().slots.size());
        assertEquals(3, screen.getMenu().slots.get(0).getItem().getCount());
        h.player.getInventory().setItem(1, new ItemStack(ModItems.SD_CARD.get()));
        click(h, 125 + 26 + 8, 37 + 142 + 8);     // pick up the card from hotbar slot 1
        click(h, 125 + 44 + 8, 37 + 35 + 8);      // the paper slot refuses it
        click(h, 125 + 116 + 8, 37 + 35 + 8);     // so does the output slot
        // Both slot clicks are refused: the card stays on the cursor and the paper count stays at
        // 3.
        assertTrue(screen.getMenu().getCarried().is(ModItems.SD_CARD.get()));
        assertEquals(3, printer.getContainer().getItem(PrinterBlockEntity.PAPER_SLOT).getCount());
        click(h, 125 + 26 + 8, 37 + 142 + 8);     // put it back
        closeScreens(h);

        openOnFirstPhoto(h, "enlarger");
        click(h, 341, 201);                       // Print, unframed
        h.tick();
        assertEquals(photos(h).get(0), output(printer).get(ModDataComponents.PHOTO_DATA.get()));
        assertTrue(output(printer).is(ModItems.PHOTO_PRINT.get()));
        // One print uses one sheet (3 down to 2), puts a photo print in the output slot and sets
        // HAS_OUTPUT on the server.
        assertEquals(2, printer.getContainer().getItem(PrinterBlockEntity.PAPER_SLOT).getCount());
        assertTrue(h.serverLevel.getBlockState(PRINTER).getValue(PrinterBlock.HAS_OUTPUT));
        click(h, 341, 201);                       // output still full: not ready, nothing printed
        h.tick();
        assertEquals(2, printer.getContainer().getItem(PrinterBlockEntity.PAPER_SLOT).getCount());
        closeScreens(h);

        useOn(h, PRINTER);                        // shift-click the print out
        // A left click with Shift held on the output slot moves the print into the inventory,
        // which empties the slot and clears HAS_OUTPUT.
        click(h, 125 + 116 + 8, 37 + 35 + 8, 0, GLFW.GLFW_MOD_SHIFT, false);
        assertTrue(output(printer).isEmpty());
        assertFalse(h.serverLevel.getBlockState(PRINTER).getValue(PrinterBlock.HAS_OUTPUT));
        closeScreens(h);
        // POS is the computer's position; the payload names a photo that is not on any card, so
        // nothing may be printed and no paper used.
        ClientPacketDistributor.sendToServer(new PrintPhotoPayload(POS, new PhotoData("not_on_a_card.png", 1L, 1f, 1f)));
        h.tick();
        assertTrue(output(printer).isEmpty(), "a photo that is not on the computer's cards is not printed");
        assertEquals(2, printer.getContainer().getItem(PrinterBlockEntity.PAPER_SLOT).getCount());

        openOnFirstPhoto(h, "enlarger");
        click(h, 341, 201);                       // print again, then break the printer: all three drop
        h.tick();
        // The second print uses another sheet, leaving 1, so breaking the block drops one sheet,
        // the print and the printer, in that order.
        h.serverLevel.playerDestroyBlock(h.serverPlayer, PRINTER);
        List<ItemStack> drops = h.serverLevel.getEntitiesOfClass(ItemEntity.class, new AABB(PRINTER.getX(), PRINTER.getY(),
                PRINTER.getZ(), PRINTER.getX() + 1, PRINTER.getY() + 1, PRINTER.getZ() + 1)).stream().map(ItemEntity::getItem).toList();
        assertEquals(List.of(ModItems.PHOTO_PAPER.get(), ModItems.PHOTO_PRINT.get(), ModItems.PRINTER_ITEM.get()),
                drops.stream().map(ItemStack::getItem).toList());
        assertEquals(1, drops.get(0).getCount());
    }

    @Test
    void browserOpensTypedAddressesDomainsAndSearches() {
        StandInHost h = StandInLauncher.start(gameDir);
        placeComputer(h, 0);
        assertInstanceOf(BrowserScreen.class, openApp(h, "browser"));
        // Only URLs opened after this count are compared, so entries already in the opener's list
        // do not affect the check.
        int before = Util.getPlatform().opened().size();
        type(h, "https://neoforged.net/docs");
        key(h, GLFW.GLFW_KEY_ENTER);
        // Ctrl+A selects the whole address box so the next typed text replaces the old entry.
        h.minecraft.screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL));
        type(h, "example.com");
        click(h, 383, 46);                        // Go
        h.minecraft.screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL));
        type(h, "camera mods");
        key(h, GLFW.GLFW_KEY_ENTER);
        h.minecraft.screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_A, 0, GLFW.GLFW_MOD_CONTROL));
        key(h, GLFW.GLFW_KEY_BACKSPACE);
        key(h, GLFW.GLFW_KEY_ENTER);              // empty box: nothing
        List<String> opened = Util.getPlatform().opened();
        assertEquals(List.of("https://neoforged.net/docs", "https://example.com",
                "https://www.google.com/search?q=camera+mods"), opened.subList(before, opened.size()));
    }

    @Test
    void settingsSwitchThemeMovableIconsAndResetTheLayout() throws IOException {
        StandInHost h = StandInLauncher.start(gameDir);
        placeComputer(h, 0);
        assertInstanceOf(SettingsScreen.class, openApp(h, "settings"));
        Path config = gameDir.resolve("config/fotogenic-client.toml");
        click(h, 365, 49);                        // Light
        assertEquals(ComputerTheme.LIGHT, ComputerTheme.current());
        // Each theme click updates ComputerTheme at once and writes lightTheme to the client
        // config file.
        assertTrue(Files.readString(config).contains("lightTheme = true"));
        click(h, 293, 49);                        // Dark
        assertEquals(ComputerTheme.DARK, ComputerTheme.current());
        assertTrue(Files.readString(config).contains("lightTheme = false"));

        click(h, 293, 85);                        // movable icons on
        assertTrue(ClientConfig.movableIcons());
        key(h, GLFW.GLFW_KEY_ESCAPE);             // back to the desktop; drag the gallery icon away
        assertInstanceOf(DesktopScreen.class, h.minecraft.screen);
        // Dropping at (348, 148) stores (328, 128) for the gallery icon, 20 less than the drop
        // point on each axis.
        drag(h, 48, 48, 348, 148);
        assertArrayEquals(new int[] {328, 128}, ClientConfig.iconPositions().get("gallery"));
        assertInstanceOf(SettingsScreen.class, openApp(h, "settings"));
        click(h, 365, 121);                       // reset layout
        // Reset layout empties the stored icon positions.
        assertTrue(ClientConfig.iconPositions().isEmpty());
        click(h, 365, 85);                        // movable icons off
        assertFalse(ClientConfig.movableIcons());
        key(h, GLFW.GLFW_KEY_ESCAPE);
        // With movable icons off and no stored position, clicking the gallery's grid cell at (48,
        // 48) opens the gallery again.
        click(h, 48, 48);                         // the gallery is back in its grid cell
        assertInstanceOf(GalleryScreen.class, h.minecraft.screen);
        assertNull(ClientConfig.iconPositions().get("gallery"));
    }
}
