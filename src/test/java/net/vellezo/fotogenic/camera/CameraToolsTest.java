/*
 * Drives the camera's client-side tools through a running game, with real key presses, inventory
 * clicks and scroll steps. Each test calls start to launch a game in its own temporary directory
 * with a chosen stack in hotbar slot 0. After each input, ticks let the client read it and the
 * server answer. Two listeners, registered once when the class loads, copy the last computed field
 * of view and the last HUD texts into static fields for the zoom test. The review and delete tests
 * seed files in the photo folder and names on a card. The sharing test puts a PNG only on the
 * server and watches the request and chunk payloads that fetch it.
 */
package net.vellezo.fotogenic.camera;

import static net.vellezo.fotogenic.Play.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import com.google.gson.JsonParser;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.vellezo.fotogenic.block.ModBlocks;
import net.vellezo.fotogenic.client.camera.CameraClientEvents;
import net.vellezo.fotogenic.client.card.RenameCardScreen;
import net.vellezo.fotogenic.client.photo.PhotoTextures;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.network.PhotoChunkPayload;
import net.vellezo.fotogenic.network.PhotoRequestPayload;
import net.vellezo.fotogenic.photo.PhotoStore;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Issue 3, jobs 5-9: lenses, review and delete, the SD card, photo sharing, the camera's client side. */
class CameraToolsTest {
    /** The field of view and the HUD texts of the last frame. */
    private static double lastFov;
    /**
     * Starts empty, so a read before the first rendered frame gives an empty list rather than
     * null.
     */
    private static List<String> hud = List.of();

    static {
        // Lowest priority means the value stored is the one left after every other listener, the
        // mod's zoom included, has changed it.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, ViewportEvent.ComputeFov.class, e -> lastFov = e.getFOV());
        // The texts are copied into a new list, so later frames cannot change what a test reads.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RenderGuiEvent.Post.class,
                e -> hud = e.getGuiGraphics().texts.stream().map(GuiGraphicsExtractor.DrawnText::text).toList());
    }

    @TempDir
    Path gameDir;
    /**
     * Set by start; every helper below uses it, so start must come first in each test.
     */
    private StandInHost host;

    @Test
    void lensFitsZoomsFocusesAndComesBack() throws Exception {
        start(() -> new ItemStack(ModItems.DIGITAL_CAMERA.get()));
        host.player.getInventory().setItem(9, new ItemStack(ModItems.ZOOM_LENS.get(), 2));
        click(0, 0);   // pick up the two lenses
        click(27, 0);  // click them onto the camera in hotbar slot 0
        assertEquals(BuiltInRegistries.ITEM.getKey(ModItems.ZOOM_LENS.get()), held(host).get(ModDataComponents.LENS_ITEM.get()));
        // Only one lens goes on the camera; the second stays on the cursor.
        assertEquals(1, host.player.containerMenu.getCarried().getCount());
        click(0, 0);   // put the other lens back

        // With the player at x and z 0.5 looking along z, the block at (0, 65, 3) sits straight
        // ahead at eye height.
        host.player.setPos(0.5, 64, 0.5);
        // Only the client level gets the block; the focus distance read below is kept in a client
        // class.
        host.clientLevel.setBlock(new BlockPos(0, 65, 3), ModBlocks.COMPUTER.get().defaultBlockState(), 3);
        raise(host);
        // Twenty frames before each reading give the displayed field of view time to reach the
        // zoom.
        frames(host, 20);
        double unzoomed = lastFov;
        host.minecraft.mouseScroll(1);
        host.minecraft.mouseScroll(1);
        frames(host, 20);
        // Two scroll steps give 3×: the unzoomed field of view divided by the zoomed one is 3, and
        // the HUD shows 3× and f/5.6.
        assertEquals(3.0, unzoomed / lastFov, 0.01);
        assertTrue(hud.containsAll(List.of("3×", "f/5.6")), hud.toString());
        for (int i = 0; i < 6; i++) host.minecraft.mouseScroll(1);
        frames(host, 20);
        assertEquals(5.0, unzoomed / lastFov, 0.01); // the zoom lens stops at 5x

        press(GLFW.GLFW_KEY_R);
        // The focus only feeds the depth-of-field post chain (no shader here), so it is read off the mod.
        var focus = CameraClientEvents.class.getDeclaredField("focusDistance");
        // The field is static, so it is read with a null owner.
        focus.setAccessible(true);
        assertEquals(2.5f, focus.getFloat(null), 0.01f); // eye at z 0.5, block face at z 3
        // The camera must be lowered before the lens can be clicked off in the inventory.
        lower();

        click(27, 1);  // right click with an empty cursor takes the lens back
        assertFalse(held(host).has(ModDataComponents.LENS_ITEM.get()));
        assertEquals(ModItems.ZOOM_LENS.get(), host.player.containerMenu.getCarried().getItem());
    }

    @Test
    void reviewStepsAndDeletesTheShownPhotoIntoTrash() throws Exception {
        // Each file holds its own name as bytes; only whether it exists, and where, is checked.
        Path photos = photoFiles("DSC_0001.png", "DSC_0002.png", "DSC_0003.png");
        start(() -> cameraWithCard("DSC_0001.png", "DSC_0002.png", "DSC_0003.png"));
        press(GLFW.GLFW_KEY_I);  // opens the review on the last photo
        press(GLFW.GLFW_KEY_A);
        press(GLFW.GLFW_KEY_A);
        press(GLFW.GLFW_KEY_D);  // now on DSC_0002
        press(GLFW.GLFW_KEY_W);
        // One W only arms the delete, so the card still lists three photos.
        assertEquals(3, cardPhotos(held(host)).size()); // the first press only arms the delete
        press(GLFW.GLFW_KEY_W);
        assertEquals(List.of("DSC_0001.png", "DSC_0003.png"), cardPhotos(held(host)));
        assertFalse(Files.exists(photos.resolve("DSC_0002.png")));
        // The deleted photo's file is moved into a .trash folder inside the photo folder, not
        // removed.
        assertTrue(Files.exists(photos.resolve(".trash/DSC_0002.png")));
        assertTrue(Files.exists(photos.resolve("DSC_0003.png")));
        press(GLFW.GLFW_KEY_I);
    }

    @Test
    void deletedPhotoThatAnotherCardStillHoldsKeepsItsFile() throws Exception {
        Path photos = photoFiles("DSC_0001.png", "DSC_0002.png");
        start(() -> cameraWithCard("DSC_0001.png", "DSC_0002.png"));
        ItemStack copy = new ItemStack(ModItems.SD_CARD.get());
        // A second card in slot 5 still lists DSC_0002, so deleting it from the camera's card
        // removes only the entry.
        copy.set(ModDataComponents.SD_CARD_DATA.get(), new SdCardData(List.of(new PhotoData("DSC_0002.png", 1L, 1f, 1f))));
        host.player.getInventory().setItem(5, copy);
        // The review opens on DSC_0002, the last photo, and the two W presses arm and then confirm
        // its delete.
        press(GLFW.GLFW_KEY_I);
        press(GLFW.GLFW_KEY_W);
        press(GLFW.GLFW_KEY_W);
        assertEquals(List.of("DSC_0001.png"), cardPhotos(held(host)));
        assertTrue(Files.exists(photos.resolve("DSC_0002.png")));
        // Since nothing was moved, no .trash folder is made.
        assertFalse(Files.exists(photos.resolve(".trash")));
        press(GLFW.GLFW_KEY_I);
    }

    @Test
    void cardLoadsEjectsAndIsRenamed() {
        start(() -> new ItemStack(ModItems.DIGITAL_CAMERA.get()));
        ItemStack red = new ItemStack(ModItems.DYED_SD_CARDS.get(DyeColor.RED).get());
        red.set(ModDataComponents.SD_CARD_DATA.get(), new SdCardData(List.of(new PhotoData("DSC_0001.png", 1L, 1f, 1f))));
        // Slot 40 is the player's offhand.
        host.player.getInventory().setItem(40, red);
        press(GLFW.GLFW_KEY_Q);  // the drop key loads the offhand card
        assertTrue(host.player.getOffhandItem().isEmpty());
        assertEquals(List.of("DSC_0001.png"), cardPhotos(held(host)));

        sneak(host, true);
        press(GLFW.GLFW_KEY_Q);  // sneak + drop ejects it
        sneak(host, false);
        assertFalse(held(host).has(ModDataComponents.SD_CARD_DATA.get()));
        assertEquals(ModItems.DIGITAL_CAMERA.get(), held(host).getItem());
        // The ejected card goes to slot 1, the first free slot after the camera in slot 0, and
        // keeps its colour and photo list.
        ItemStack card = host.player.getInventory().getItem(1);
        assertEquals(ModItems.DYED_SD_CARDS.get(DyeColor.RED).get(), card.getItem());
        assertEquals(List.of("DSC_0001.png"), cardPhotos(card));

        // Selecting the card makes it the held item, so useAndType opens its rename screen.
        host.player.getInventory().setSelectedSlot(1);
        useAndType("Trip");
        assertEquals("Trip", held(host).get(DataComponents.CUSTOM_NAME).getString());
        useAndType("\b\b\b\b");  // backspace the pre-filled label away: an empty label clears the name
        assertNull(held(host).get(DataComponents.CUSTOM_NAME));
        assertNull(host.minecraft.screen);
    }

    @Test
    void missingPhotoIsFetchedFromTheServerIntoMemory() throws Exception {
        // Random pixels from a fixed seed give a reproducible image whose PNG still needs more
        // than one chunk to send.
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(7);
        for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) image.setRGB(x, y, random.nextInt());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The nanoTime suffix keeps these names apart from photos of any other test in the same
        // JVM.
        String name = "SHARED_" + System.nanoTime() + ".png";
        String unknown = "UNKNOWN_" + System.nanoTime() + ".png";
        start(() -> cameraWithCard(unknown, name));
        // PhotoStore writes the image on the server side only; the client folder never gets it.
        PhotoStore.save(host.server, name, png.toByteArray());  // the server has it, the client does not

        int sentBefore = NetworkRegistry.sent().size();
        press(GLFW.GLFW_KEY_I);  // the review shows the last photo: the camera's screen asks for it
        host.minecraft.runFrame();
        host.tick();
        List<NetworkRegistry.Sent> sent = NetworkRegistry.sent().subList(sentBefore, NetworkRegistry.sent().size());
        // The first payload after opening the review is the request; the photo then comes back in
        // more than one chunk.
        assertEquals(PhotoRequestPayload.TYPE.id(), sent.get(0).id());
        assertTrue(sent.stream().filter(s -> s.id().equals(PhotoChunkPayload.TYPE.id())).count() > 1);
        NativeImage shown = host.minecraft.getTextureManager().getTexture(PhotoTextures.getOrLoad(name)).getPixels();
        assertEquals(160, shown.getWidth());
        // One matching pixel at (37, 81), with a width of 160, shows the chunks were put back
        // together into the same image.
        assertEquals(image.getRGB(37, 81), shown.getPixel(37, 81));
        // The fetched photo lives only in a texture; nothing is written to the client's photo
        // folder.
        assertFalse(Files.exists(gameDir.resolve("screenshots/fotogenic").resolve(name)));

        sentBefore = NetworkRegistry.sent().size();
        // A steps back to the unknown photo, and only its request goes out.
        press(GLFW.GLFW_KEY_A);  // a photo the server does not know either: nothing comes back
        host.minecraft.runFrame();
        host.tick();
        sent = NetworkRegistry.sent().subList(sentBefore, NetworkRegistry.sent().size());
        assertEquals(List.of(PhotoRequestPayload.TYPE.id()), sent.stream().map(NetworkRegistry.Sent::id).toList());
        // A name that neither side has gives the BLANK texture.
        assertEquals(PhotoTextures.BLANK, PhotoTextures.getOrLoad(unknown));
        press(GLFW.GLFW_KEY_I);
    }

    @Test
    void gridToggleSavesPrefsPhotosKeyOpensFolderBatteryBarAndArmPose() throws Exception {
        start(() -> new ItemStack(ModItems.DIGITAL_CAMERA.get()));
        Path prefs = gameDir.resolve("config/fotogenic_client.json");
        Boolean before = null;
        // V is pressed twice. Each time the last chat message and the saved showComposition flag
        // must agree, and the second state must be the opposite of the first.
        for (int i = 0; i < 2; i++) {
            press(GLFW.GLFW_KEY_V);
            List<Player.Message> messages = host.player.getReceivedMessages();
            boolean on = messages.get(messages.size() - 1).text().getString().equals("gui.fotogenic.grid.on");
            assertEquals(on, JsonParser.parseString(Files.readString(prefs)).getAsJsonObject().get("showComposition").getAsBoolean());
            if (before != null) assertEquals(!before, on);
            before = on;
        }

        // P opens the photo folder, creating it first when it is missing.
        press(GLFW.GLFW_KEY_P);
        List<String> opened = Util.getPlatform().opened();
        assertEquals(gameDir.resolve("screenshots/fotogenic").toFile().getAbsolutePath(), opened.get(opened.size() - 1));
        assertTrue(Files.isDirectory(gameDir.resolve("screenshots/fotogenic")));

        IItemDecorator bar = host.mod.itemDecorators.get(ModItems.DIGITAL_CAMERA.get()).get(0);
        GuiGraphicsExtractor full = new GuiGraphicsExtractor();
        bar.render(full, host.minecraft.font, held(host), 0, 0);
        // At full charge the bar draws no fills at all.
        assertTrue(full.fills.isEmpty());
        held(host).set(ModDataComponents.CAMERA_CHARGE.get(), 25);
        GuiGraphicsExtractor half = new GuiGraphicsExtractor();
        bar.render(half, host.minecraft.font, held(host), 0, 0);
        // The second fill runs from x 2 to x 9, 7 pixels wide, in yellow.
        assertEquals(new GuiGraphicsExtractor.Fill(2, 11, 9, 12, 0xFFFFFF00), half.fills.get(1)); // 7 of 13 px, yellow

        HumanoidModel.ArmPose pose = IClientItemExtensions.of(held(host)).getArmPose(host.player, InteractionHand.MAIN_HAND, held(host));
        // FOTOGENIC_CAMERA is an arm pose added to the enum, so it is looked up by name.
        assertEquals(HumanoidModel.ArmPose.valueOf("FOTOGENIC_CAMERA"), pose);
        HumanoidModel<HumanoidRenderState> model = new HumanoidModel<>();
        model.head.xRot = 0.5f;
        pose.applyTransform(model, new HumanoidRenderState(), HumanoidArm.RIGHT);
        // With the head pitched at 0.5, the right arm ends at -1.0.
        assertEquals(-1.0f, model.rightArm.xRot, 1e-6f);  // both arms up, following the head
    }

    // ---- the player's hands ----

    private void start(java.util.function.Supplier<ItemStack> inHand) {
        host = StandInLauncher.start(gameDir);
        // Slot 0 is selected before the stack goes in, so the stack is the held item from the
        // start.
        host.player.getInventory().setSelectedSlot(0);
        host.tick();  // one tick with empty hands puts the camera's client state back at rest
        // The stack goes in only after the empty-handed tick, so it begins with the client state
        // at rest.
        host.player.getInventory().setItem(0, inHand.get());
    }

    /** A key pressed and let go, the tick that reads it, and the tick in which the server answers. */
    private void press(int key) {
        host.minecraft.keyPress(key);
        host.minecraft.keyRelease(key);
        // Two ticks: one for the client to read the key, one for the server's answer.
        host.tick(2);
    }

    private void click(int slot, int button) {
        // Container id 0 is the player's own inventory menu; button 0 is a left click and 1 a
        // right click.
        host.minecraft.gameMode.handleInventoryMouseClick(0, slot, button, ClickType.PICKUP, host.player);
    }

    private void lower() {
        // Releasing the right button lowers a raised camera; the 12 ticks let it come down.
        host.minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE);
        host.tick(12);
    }

    /** Uses the held item, types {@code text} into the screen it opens ('\b' is backspace), then Enter. */
    private void useAndType(String text) {
        // A press and a release make one right click, and the tick that follows lets the use open
        // the rename screen.
        host.minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS);
        host.minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_RELEASE);
        host.tick();
        // assertInstanceOf both checks the open screen and casts it, so the typing goes straight
        // to it.
        RenameCardScreen screen = assertInstanceOf(RenameCardScreen.class, host.minecraft.screen);
        for (char c : text.toCharArray()) {
            if (c == '\b') screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_BACKSPACE));
            else screen.charTyped(new CharacterEvent(c));
        }
        // Enter confirms, and the tick after it lets the new name reach the held stack.
        screen.keyPressed(new KeyEvent(GLFW.GLFW_KEY_ENTER));
        host.tick();
    }

    private ItemStack cameraWithCard(String... names) {
        ItemStack camera = new ItemStack(ModItems.DIGITAL_CAMERA.get());
        // Every entry gets timestamp 1 and both floats set to 1; only the names matter to these
        // tests.
        camera.set(ModDataComponents.SD_CARD_DATA.get(), new SdCardData(
                java.util.Arrays.stream(names).map(n -> new PhotoData(n, 1L, 1f, 1f)).toList()));
        return camera;
    }

    private Path photoFiles(String... names) throws Exception {
        // createDirectories does nothing when the folder already exists.
        Path dir = Files.createDirectories(gameDir.resolve("screenshots/fotogenic"));
        for (String n : names) Files.write(dir.resolve(n), n.getBytes());
        return dir;
    }

    private static List<String> cardPhotos(ItemStack stack) {
        // A stack without a card reads as an empty list rather than failing.
        return stack.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY).photos().stream()
                .map(PhotoData::screenshotName).toList();
    }
}
