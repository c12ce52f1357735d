/*
 * Runs whole games to check what a shot does. Each test starts a fresh game in its own temporary
 * directory and uses the CameraPlay helpers to put a camera in the player's hand. It then raises
 * the camera and shoots. Afterwards it reads back the stack's data components, the PNG files
 * written on both sides, the payloads sent, the player's messages and the journey data. Ticks
 * between shots give the cooldown and the polaroid's delivery time to pass. The settings test
 * drives the HUD panel only through keys and the scroll wheel, then checks the components the
 * panel wrote.
 */
package net.vellezo.fotogenic.camera;

import static net.vellezo.fotogenic.Play.*;
import static net.vellezo.fotogenic.camera.CameraPlay.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.criterion.MinMaxBounds;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.vellezo.fotogenic.advancement.ModCriteria;
import net.vellezo.fotogenic.advancement.PhotographTrigger;
import net.vellezo.fotogenic.block.ModBlocks;
import net.vellezo.fotogenic.client.camera.CameraClientPrefs;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.journey.JourneyData;
import net.vellezo.fotogenic.journey.ModAttachments;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Taking photos: the digital camera onto its SD card, subjects in frame, the polaroid, the settings. */
class CameraShotTest {
    /**
     * JUnit gives each test a new empty directory, so every game has its own screenshots folder
     * and photo names start again at DSC_0001.
     */
    @TempDir
    Path gameDir;

    @Test
    void digitalShotSavesTheViewfinderCropOnTheCardAndTheServer() throws Exception {
        StandInHost host = start(gameDir);
        ItemStack camera = digitalCamera(host);
        // Index 6 is the setting the noise check below calls ISO 6400, so the saved frame carries
        // visible noise rather than plain black.
        camera.set(ModDataComponents.ISO_INDEX.get(), 6);
        raise(host);
        // The count taken before the shot lets the check below look only at the payloads this shot
        // caused.
        int sent = NetworkRegistry.sent().size();
        shoot(host);

        Path png = photoDir(host).resolve("DSC_0001.png");
        var image = ImageIO.read(png.toFile());
        // The saved image is 1920 by 1080, the 16:9 crop whose aspect the card entry records
        // below.
        assertEquals(1920, image.getWidth());
        assertEquals(1080, image.getHeight());
        // Row 540 is the middle row, and more than 500 of its 1920 pixels must differ from opaque
        // black, which the ISO noise provides.
        assertTrue(IntStream.range(0, 1920).filter(x -> image.getRGB(x, 540) != 0xFF000000).count() > 500, "ISO 6400 noise");
        // The upload to the server takes more than one photo_upload payload for this image.
        assertTrue(NetworkRegistry.sent().subList(sent, NetworkRegistry.sent().size()).stream()
                .filter(p -> p.id().getPath().equals("photo_upload")).count() > 1);
        PhotoData photo = camera.get(ModDataComponents.SD_CARD_DATA.get()).photos().get(0);
        // The card entry holds the file name, the aspect as a float (16f / 9f) and the biome id
        // where the shot was taken.
        assertEquals(List.of("DSC_0001.png", 16f / 9f, "minecraft:plains"), List.of(photo.screenshotName(), photo.aspect(), photo.biome()));
        assertTrue(photo.timestamp() > 0 && photo.sizeGb() >= 0.5f && photo.sizeGb() <= 1.5f);
        // One shot leaves the charge at 49.
        assertEquals(49, camera.get(ModDataComponents.CAMERA_CHARGE.get()));
        // The server's copy under the world directory must match the client's PNG byte for byte.
        assertArrayEquals(Files.readAllBytes(png),
                Files.readAllBytes(host.worldDir.resolve("fotogenic_photos/DSC_0001.png")));

        // The 40 ticks let the shot cooldown pass, so the second shot is taken and numbered
        // DSC_0002.
        host.tick(40);
        shoot(host);
        assertEquals("DSC_0002.png", camera.get(ModDataComponents.SD_CARD_DATA.get()).photos().get(1).screenshotName());
        assertTrue(Files.exists(photoDir(host).resolve("DSC_0002.png")));
    }

    @Test
    void digitalShotIsRefusedUnraisedWithoutCardOnFullCardDeadBatteryAndOnCooldown() {
        StandInHost host = start(gameDir);
        // Without a card, only the unraised and no-card refusals can happen first.
        ItemStack camera = lensCamera(host);
        // An unraised camera refuses silently; the message list at the end holds no entry for it.
        shoot(host);
        raise(host);
        shoot(host);
        // A card with this one entry is reported full, which gives the sd_full message.
        camera.set(ModDataComponents.SD_CARD_DATA.get(), new SdCardData(List.of(new PhotoData("old.png", 0, 32f, 1f))));
        shoot(host);
        camera.set(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
        camera.set(ModDataComponents.CAMERA_CHARGE.get(), 0);
        shoot(host);
        // None of the four refused shots wrote a file, so the photo folder was never created.
        assertFalse(Files.exists(photoDir(host)));

        // With the charge above zero, the first shot goes through, and the second, fired at once,
        // is refused by the cooldown without a message.
        camera.set(ModDataComponents.CAMERA_CHARGE.get(), 2);
        shoot(host);
        shoot(host);
        assertEquals(List.of("DSC_0001.png"), camera.get(ModDataComponents.SD_CARD_DATA.get()).photos().stream()
                .map(PhotoData::screenshotName).toList());
        assertFalse(Files.exists(photoDir(host).resolve("DSC_0002.png")));
        // Messages come in the order of the refusals: no card, full card, dead battery. The
        // unraised and cooldown refusals add none.
        assertEquals(List.of("item.fotogenic.digital_camera.no_sd", "item.fotogenic.digital_camera.sd_full",
                "item.fotogenic.digital_camera.battery_dead"), host.player.getReceivedMessages().stream()
                .map(m -> m.text().getString()).toList());
    }

    @Test
    void mobInFrameIsReportedWithTheShotButNotBehindAWall() {
        StandInHost host = start(gameDir);
        ItemStack camera = digitalCamera(host);
        // The journey guide in the inventory and the guide command set up the journey data. The
        // command enters the zombie before any shot.
        host.player.getInventory().setItem(1, new ItemStack(ModItems.JOURNEY_GUIDE.get()));
        host.runCommand("/fotogenic guide add minecraft:zombie");
        stand(host, 0.5, 0, 0.5, 0, 0);
        // The cow is 6 blocks ahead of the player and the zombie 7. The card names the cow as the
        // subject, and the cow alone goes into the baby set.
        spawn(host, EntityType.COW, 0.5, 0, 6.5, true);
        Mob zombie = spawn(host, EntityType.ZOMBIE, 0.5, 0, 7.5, false);
        // An aggressive zombie with the player as its target makes the shot count as taken while
        // under attack.
        zombie.setAggressive(true);
        zombie.setTarget(host.player);
        boolean[] attacked = {false};
        // The listener accepts any count and requires the attacked flag to be true. Its callback
        // writes into a one-element array, since a lambda cannot assign a local variable.
        var attackedPhoto = new CriterionTrigger.Listener<>(new PhotographTrigger.TriggerInstance(
                Optional.empty(), MinMaxBounds.Ints.ANY, Optional.of(true)), p -> attacked[0] = true);
        ModCriteria.PHOTOGRAPH.get().addPlayerListener(host.serverPlayer, attackedPhoto);
        raise(host);
        shoot(host);
        // Removing the listener keeps it out of the later shot and out of later games.
        ModCriteria.PHOTOGRAPH.get().removePlayerListener(host.serverPlayer, attackedPhoto);

        Identifier cow = Identifier.withDefaultNamespace("cow");
        assertEquals("minecraft:cow", camera.get(ModDataComponents.SD_CARD_DATA.get()).photos().get(0).subject());
        assertEquals(Set.of(Identifier.withDefaultNamespace("zombie"), cow), JourneyData.get(host.serverPlayer));
        assertEquals(Set.of(cow), JourneyData.getBabies(host.serverPlayer));
        // The cow's record score must be above 0.5.
        assertTrue(host.serverPlayer.getData(ModAttachments.JOURNEY_RECORD_SCORES.get()).get(cow) > 0.5f);
        assertTrue(attacked[0]);

        // The block at (0, 1, 3) stands in the line of sight at eye height between the player and
        // both mobs. So the next shot finds no subject and stores an empty string. Flag 3 sends
        // the change to clients and neighbours.
        host.serverLevel.setBlock(new BlockPos(0, 1, 3), ModBlocks.CAMERA_RECHARGE_STATION.get().defaultBlockState(), 3);
        host.tick(40);
        shoot(host);
        assertEquals("", camera.get(ModDataComponents.SD_CARD_DATA.get()).photos().get(1).subject());
    }

    @Test
    void polaroidShotDeliversAPhotoUsesFilmAndReloadsFromTheOffhand() {
        StandInHost host = start(gameDir);
        ItemStack camera = hold(host, new ItemStack(ModItems.POLAROID_CAMERA.get()));
        // Damage goes from 19 to 20 with the shot, one use of film per shot. At 20, the next shot
        // gives nothing.
        camera.setDamageValue(19);
        raise(host);
        shoot(host);
        // The polaroid's photo is not in the inventory at once; it arrives within the 50 ticks
        // that follow.
        assertTrue(photos(host).isEmpty());
        host.tick(50);
        assertEquals("DSC_0001.png", photos(host).get(0).get(ModDataComponents.PHOTO_DATA.get()).screenshotName());
        assertEquals(20, camera.getDamageValue());

        host.tick(40);
        shoot(host);
        host.tick(60);
        // With the film used up, the second shot gives neither a new photo item nor a DSC_0002
        // file.
        assertEquals(1, photos(host).size());
        assertFalse(Files.exists(photoDir(host).resolve("DSC_0002.png")));

        // Dropping with film in the offhand loads it: the camera takes the film's damage of 15,
        // and the offhand is emptied.
        ItemStack film = offhand(host, new ItemStack(ModItems.FILM.get()));
        film.setDamageValue(15);
        host.serverPlayer.drop(false);
        assertEquals(15, camera.getDamageValue());
        assertTrue(host.player.getOffhandItem().isEmpty());
    }

    @Test
    void settingsRowsScrollApertureKeyAndSneakUseChangeTheCamera() {
        StandInHost host = start(gameDir);
        ItemStack camera = digitalCamera(host);
        openSettings(host);
        assertTrue(hudTexts().containsAll(List.of("ISO", "White Bal.", "Shutter", "Aperture", "Exp. Comp.", "Flash")));
        // Presses D until the row index is a multiple of 7, which brings the panel back to its
        // first row. For example, row 3 takes four presses and row 0 takes none.
        for (int i = CameraClientPrefs.getSettingsRow(); i % 7 != 0; i++) key(host, GLFW.GLFW_KEY_D);
        // Each of the six rows gets one scroll step before D moves on; only row 4, Exp. Comp., is
        // scrolled down, which gives -0.5.
        for (int row = 0; row < 6; row++) {
            host.tick();
            host.minecraft.mouseScroll(row == 4 ? -1 : 1);
            key(host, GLFW.GLFW_KEY_D);
        }
        // A seventh D completes the cycle of seven positions and ends on the first row again.
        key(host, GLFW.GLFW_KEY_D);
        host.tick();
        frames(host, 1);
        assertTrue(hudTexts().containsAll(List.of("ISO 200", "Daylight", "1/60", "f/2.8", "-0.5", "OFF")));
        assertEquals(List.of(1, 1, 6, 5, false), List.of(camera.get(ModDataComponents.ISO_INDEX.get()),
                camera.get(ModDataComponents.WB_INDEX.get()), camera.get(ModDataComponents.SHUTTER_INDEX.get()),
                camera.get(ModDataComponents.EV_INDEX.get()), camera.get(ModDataComponents.FLASH_ENABLED.get())));

        // O closes the panel before the camera is raised.
        key(host, GLFW.GLFW_KEY_O);
        raise(host);
        // G with the camera raised turns the flash back on, as the check below shows.
        key(host, GLFW.GLFW_KEY_G);
        host.tick();
        // Sneaking while using changes the aperture instead of taking a shot. Here it goes to 4.0.
        sneak(host, true);
        click(host, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
        host.tick();
        assertEquals(4.0f, camera.get(ModDataComponents.APERTURE.get()));
        assertEquals(true, camera.get(ModDataComponents.FLASH_ENABLED.get()));
        // Tooltip lines arrive as the raw translation key with the argument in parentheses, as the
        // messages above did.
        assertTrue(camera.getTooltipLines(Item.TooltipContext.EMPTY, host.player, TooltipFlag.NORMAL).stream()
                .anyMatch(line -> line.getString().equals("item.fotogenic.digital_camera.aperture(4)")));
    }

    /**
     * Only the client player's non-equipment slots are searched, so an offhand photo would not
     * count.
     */
    private static List<ItemStack> photos(StandInHost host) {
        return host.player.getInventory().getNonEquipmentItems().stream()
                .filter(s -> s.is(ModItems.PHOTO.get())).toList();
    }
}
