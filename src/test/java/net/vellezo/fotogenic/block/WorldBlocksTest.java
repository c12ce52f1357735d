/*
 * Exercises the tripod, ring light, recharge station and photo block in a started world. Most
 * tests place a block from its item by aiming at the floor under AT and right-clicking. They use
 * the block through clicks, key presses, mouse moves and open screens, then break it and check
 * what drops. Assertions read block states and block entities on both the client and server levels
 * of one host. The last host started is kept so a tripod view left open can be left after each
 * test, since the client's camera state outlives the world.
 */
package net.vellezo.fotogenic.block;

import static net.vellezo.fotogenic.Play.*;
import static net.vellezo.fotogenic.block.WorldPlay.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.neoforged.fml.loading.StandInHost;
import net.neoforged.fml.loading.StandInLauncher;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.block.custom.PhotoBlock;
import net.vellezo.fotogenic.block.custom.RingLightBlock;
import net.vellezo.fotogenic.block.custom.TripodBlock;
import net.vellezo.fotogenic.block.entity.PhotoBlockEntity;
import net.vellezo.fotogenic.block.entity.RechargeStationBlockEntity;
import net.vellezo.fotogenic.block.entity.TripodBlockEntity;
import net.vellezo.fotogenic.client.camera.CameraClientEvents;
import net.vellezo.fotogenic.client.recharge.RechargeStationScreen;
import net.vellezo.fotogenic.client.ringlight.RingLightScreen;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.network.TakePhotoPayload;
import net.vellezo.fotogenic.villager.ModVillagerProfessions;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;

/** Issue 5: the tripod, ring light, recharge station and photo block as placed and used in the world. */
class WorldBlocksTest {
    /**
     * Every launch in a test uses this directory, including both hosts started in the polaroid
     * test.
     */
    @TempDir
    Path gameDir;

    /**
     * Placing aims at y 63.999, just inside the floor block below, so a placed block lands here
     * and a two-high block's upper half goes at AT.above().
     */
    private static final BlockPos AT = new BlockPos(0, 64, 0);

    /**
     * Set by world() on every start, so the after-each hook reaches the most recent host even when
     * one test starts two.
     */
    private StandInHost last;

    /** Starts a world with a floor, the player standing 3 blocks south of AT. */
    private StandInHost world() {
        StandInHost host = StandInLauncher.start(gameDir);
        floor(host);
        stand(host, 0.5, 64, 3.5);
        return last = host;
    }

    /** Leaves a tripod view still open (the client's camera state outlives the world). */
    @AfterEach
    void leaveTripodView() {
        // A right-button press leaves the tripod view; without it the next test would begin still
        // aiming through a tripod of an old world.
        if (CameraClientEvents.isTripodAiming()) last.minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS);
    }

    /** Holds the stack and right-clicks the top of the floor at AT: places it there. */
    private static void place(StandInHost host, ItemStack stack) {
        hold(host, stack);
        // Aiming 0.001 below y 64 keeps the hit inside the floor block, so the item is used on its
        // top face.
        lookAt(host, 0.5, 63.999, 0.5);
        rightClick(host);
    }

    private static ItemStack digitalCamera() {
        // The empty card component lets the tests read photos back through SD_CARD_DATA after a
        // shot.
        ItemStack camera = new ItemStack(ModItems.DIGITAL_CAMERA.get());
        camera.set(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
        return camera;
    }

    @Test
    void tripodMountsLooksAimsShootsAndBreaks() throws Exception {
        StandInHost host = world();
        place(host, new ItemStack(ModItems.TRIPOD_ITEM.get()));
        // The lower half is read on the server and the upper on the client, so both sides must
        // have the two-half placement; the tripod faces NORTH, the way the player looks from the
        // south.
        assertEquals(DoubleBlockHalf.LOWER, host.serverLevel.getBlockState(AT).getValue(TripodBlock.HALF));
        assertEquals(DoubleBlockHalf.UPPER, host.clientLevel.getBlockState(AT.above()).getValue(TripodBlock.HALF));
        assertEquals(Direction.NORTH, host.serverLevel.getBlockState(AT).getValue(TripodBlock.FACING));

        // Mount, take back with sneak-use, mount again.
        hold(host, digitalCamera());
        // Aiming at y 64.5 hits the lower half; with a camera held the right click mounts it and
        // empties the hand.
        lookAt(host, 0.5, 64.5, 0.5);
        rightClick(host);
        TripodBlockEntity tripod = (TripodBlockEntity) host.serverLevel.getBlockEntity(AT);
        assertTrue(tripod.hasCamera() && held(host).isEmpty());
        // A sneaking right click with an empty hand takes the camera back; sneak is turned off
        // again so the later click mounts rather than takes.
        sneak(host, true);
        rightClick(host);
        sneak(host, false);
        assertFalse(tripod.hasCamera());
        assertTrue(held(host).is(ModItems.DIGITAL_CAMERA.get()));
        // Mounts the camera again for the look-through steps.
        rightClick(host);

        // Look through it (the tripod's model hides), turn the mouse: the aim is kept on the block entity.
        assertEquals(RenderShape.MODEL, host.clientLevel.getBlockState(AT).getRenderShape());
        lookAt(host, 0.5, 65.9, 0.5);  // the upper half, a little above the eyes
        rightClick(host);
        // While looking through, the client's camera entity is a Marker, and the tripod turns
        // invisible so its own model does not block the view.
        assertInstanceOf(Marker.class, host.minecraft.getCameraEntity());
        assertEquals(RenderShape.INVISIBLE, host.clientLevel.getBlockState(AT).getRenderShape());
        // The focus key measures from the tripod's eye (2.05 above it), 1.5 blocks from this wall's face.
        host.clientLevel.setBlock(new BlockPos(0, 66, -2), GROUND.defaultBlockState(), Block.UPDATE_ALL);
        // A press, a release and a tick let the focus key act before the stored distance is read.
        host.minecraft.keyPress(GLFW.GLFW_KEY_R);
        host.minecraft.keyRelease(GLFW.GLFW_KEY_R);
        host.tick();
        // focusDistance is a private static field read by reflection; getFloat(null) works only
        // because it is static.
        var focus = CameraClientEvents.class.getDeclaredField("focusDistance");
        focus.setAccessible(true);
        // The wall's south face is at z -1 and the tripod's eye at z 0.5, 1.5 blocks apart, so the
        // distance along the view is 1.5 / cos(pitch): 1.5 at pitch 0, 3.0 at 60 degrees.
        assertEquals(1.5 / Math.cos(Math.toRadians(host.minecraft.getCameraEntity().getXRot())), focus.getFloat(null), 0.01);
        float yaw = host.player.getYRot();
        // After moving the mouse 200 units and playing three ticks, the aim yaw is expected to be
        // 30 degrees further, while the player's own yaw is unchanged, so the turn goes only to
        // the block entity.
        host.minecraft.mouseMove(200, 0);
        play(host, 3);
        assertEquals(yaw + 30f, tripod.getAimYaw(), 0.01f);
        assertEquals(yaw, host.player.getYRot(), 0.01f);

        // Shoot: the photo goes on the tripod camera's card with the tripod's position.
        leftClick(host);
        // Ten ticks give the shot time to reach the server and be written to the mounted camera's
        // card.
        play(host, 10);
        List<PhotoData> photos = tripod.getCamera().get(ModDataComponents.SD_CARD_DATA.get()).photos();
        assertEquals(1, photos.size());
        // The photo carries the tripod's block position (0, 64, 0), not the player's at z 3.
        assertEquals(List.of(0, 64, 0), List.of(photos.get(0).x(), photos.get(0).y(), photos.get(0).z()));

        // Breaking the upper half takes both and drops one tripod and the camera.
        host.serverLevel.playerDestroyBlock(host.serverPlayer, AT.above());
        assertTrue(host.clientLevel.getBlockState(AT).isAir() && host.serverLevel.getBlockState(AT.above()).isAir());
        assertTrue(dropsAt(host, AT.above()).isEmpty());
        List<ItemStack> drops = dropsAt(host, AT);
        assertEquals(List.of(ModItems.TRIPOD_ITEM.get(), ModItems.DIGITAL_CAMERA.get()), drops.stream().map(ItemStack::getItem).toList());
        assertNotNull(drops.get(1).get(ModDataComponents.SD_CARD_DATA.get()));
    }

    @Test
    void ringLightEditsBothHalvesFromItsScreen() {
        StandInHost host = world();
        place(host, new ItemStack(ModItems.RING_LIGHT_ITEM.get()));
        // Unlike the tripod, the ring light faces SOUTH, toward the player; the facing is read
        // from its upper half.
        assertEquals(Direction.SOUTH, host.serverLevel.getBlockState(AT.above()).getValue(RingLightBlock.FACING));
        lookAt(host, 0.5, 64.5, 0.5);
        rightClick(host);
        RingLightScreen screen = assertInstanceOf(RingLightScreen.class, host.minecraft.screen);
        // The title must be drawn centred at the exact coordinates, 66 above the screen's middle.
        assertTrue(frame(host).contains(new DrawnText("fotogenic.ring_light.title", screen.width / 2, screen.height / 2 - 66)));

        // The rows are 24 apart, starting at y; the first two clicks land at fractions of 192 past
        // x + 4, and the inline notes give the value each should set.
        int x = screen.width / 2 - 100, y = screen.height / 2 - 46;
        click(host, x + 4 + 0.5 * 192, y);          // brightness 8
        click(host, x + 4 + 0.75 * 192, y + 24);    // height 3
        click(host, x + 100, y + 48);               // rotate: south -> west
        // One tick lets the edits reach the server and come back before the client's states are
        // read.
        host.tick();
        // Both halves must carry the same facing, height and level, and the light the block emits
        // equals the chosen brightness of 8.
        for (BlockPos half : List.of(AT, AT.above())) {
            BlockState state = host.clientLevel.getBlockState(half);
            assertEquals(List.of(Direction.WEST, 3, 8, 8), List.of(state.getValue(RingLightBlock.FACING),
                    state.getValue(RingLightBlock.HEIGHT), state.getValue(RingLightBlock.LEVEL), state.getLightEmission()));
        }

        // Breaking the lower half also clears the upper, and only one item drops.
        host.serverLevel.playerDestroyBlock(host.serverPlayer, AT);
        assertTrue(host.serverLevel.getBlockState(AT.above()).isAir());
        assertEquals(1, dropsAt(host, AT).size());
    }

    @Test
    void rechargeStationTakesOnlyDigitalCamerasAndChargesThem() {
        StandInHost host = world();
        place(host, new ItemStack(ModItems.CAMERA_RECHARGE_STATION_ITEM.get()));
        ItemStack camera = digitalCamera();
        // Starting at 48 lets the test see one step, 49 after 60 ticks, and the top value of 50,
        // shown in the screen text, after 120 more.
        camera.set(ModDataComponents.CAMERA_CHARGE.get(), 48);
        // Hotbar slots 1 and 2 appear in the screen's hotbar row at columns 1 and 2, which the
        // clicks below use.
        host.player.getInventory().setItem(1, camera);
        host.player.getInventory().setItem(2, new ItemStack(ModItems.POLAROID_CAMERA.get()));
        lookAt(host, 0.5, 64.5, 0.5);
        rightClick(host);
        RechargeStationScreen screen = assertInstanceOf(RechargeStationScreen.class, host.minecraft.screen);
        RechargeStationBlockEntity station = (RechargeStationBlockEntity) host.serverLevel.getBlockEntity(AT);

        // The screen is 176 by 166 and centred; the hotbar row sits at top + 142 with slots 18
        // apart, the station slot at (80, 35), and each click adds 8 to hit a slot's centre.
        int left = (screen.width - 176) / 2, top = (screen.height - 166) / 2;
        // The station's own text under the slot, then the base class's two labels, each once.
        assertEquals(List.of(new DrawnText("gui.fotogenic.recharge_station.empty", left + 88, top + 59),
                new DrawnText("block.fotogenic.camera_recharge_station", left + 8, top + 6),
                new DrawnText("container.inventory", left + 8, top + 72)), frame(host));
        // With the polaroid on the cursor, a click on the station slot leaves it empty, so the
        // slot refuses it; the next click puts the polaroid back.
        click(host, left + 8 + 2 * 18 + 8, top + 142 + 8);   // the polaroid
        click(host, left + 80 + 8, top + 35 + 8);            // refused
        assertTrue(station.getContainer().getItem(0).isEmpty());
        click(host, left + 8 + 2 * 18 + 8, top + 142 + 8);   // put back
        click(host, left + 8 + 18 + 8, top + 142 + 8);       // the digital camera
        click(host, left + 80 + 8, top + 35 + 8);
        // The stack is taken from the station's container so later charge reads see that same
        // stack.
        ItemStack charging = station.getContainer().getItem(0);
        assertTrue(charging.is(ModItems.DIGITAL_CAMERA.get()));

        // Sixty ticks raise the charge from 48 to 49, and the screen already open shows the new
        // value.
        play(host, 60);
        assertEquals(49, charging.get(ModDataComponents.CAMERA_CHARGE.get()));
        assertTrue(frame(host).stream().anyMatch(t -> t.text().equals("gui.fotogenic.recharge_station.charge(49, 50)")),
                "the open screen follows the charge");
        // The further ticks bring the camera to 50.
        host.tick(120);
        assertEquals(50, charging.get(ModDataComponents.CAMERA_CHARGE.get()));

        // The technician takes it as a job site.
        Holder<PoiType> poi = null;
        // Scans every point-of-interest type for the one matching the station's block state; if
        // none matches, poi stays null and the job-site check gets null.
        for (PoiType type : BuiltInRegistries.POINT_OF_INTEREST_TYPE) {
            if (type.is(host.serverLevel.getBlockState(AT))) poi = BuiltInRegistries.POINT_OF_INTEREST_TYPE.wrapAsHolder(type);
        }
        // The camera technician must accept the station's point of interest as a job site.
        assertTrue(ModVillagerProfessions.CAMERA_TECHNICIAN.get().acquirableJobSite().test(poi));

        // With the screen closed, breaking drops the camera left in the slot first and then the
        // station item.
        screen.onClose();
        host.serverLevel.playerDestroyBlock(host.serverPlayer, AT);
        assertEquals(List.of(ModItems.DIGITAL_CAMERA.get(), ModItems.CAMERA_RECHARGE_STATION_ITEM.get()),
                dropsAt(host, AT).stream().map(ItemStack::getItem).toList());
    }

    @Test
    void photoHangsOnAWallTogglesAndComesBack() {
        StandInHost host = world();
        // A ground block at AT gives a wall for the photo to hang on.
        host.serverLevel.setBlock(AT, GROUND.defaultBlockState(), Block.UPDATE_ALL);
        PhotoData data = new PhotoData("wall.png", 1234L, 1.0f, 1.0f);
        ItemStack photo = new ItemStack(ModItems.PHOTO.get());
        photo.set(ModDataComponents.PHOTO_DATA.get(), data);
        hold(host, photo);
        // z 1.001 lies just south of AT's face at z 1; the photo ends up in the block south of AT,
        // facing SOUTH, with the same PhotoData on its block entity.
        lookAt(host, 0.5, 64.5, 1.001);
        rightClick(host);
        BlockPos at = AT.relative(Direction.SOUTH);
        assertEquals(Direction.SOUTH, host.clientLevel.getBlockState(at).getValue(PhotoBlock.FACING));
        assertEquals(data, ((PhotoBlockEntity) host.clientLevel.getBlockEntity(at)).getPhotoData());

        // A right click on the hung photo sets EXPANDED; one played tick carries the change to the
        // client.
        lookAt(host, 0.5, 64.5, 1.5);
        rightClick(host);
        play(host, 1);
        assertTrue(host.clientLevel.getBlockState(at).getValue(PhotoBlock.EXPANDED));

        // Breaking gives back a PHOTO item whose data equals the original.
        host.serverLevel.playerDestroyBlock(host.serverPlayer, at);
        ItemStack back = dropsAt(host, at).get(0);
        assertTrue(back.is(ModItems.PHOTO.get()));
        assertEquals(data, back.get(ModDataComponents.PHOTO_DATA.get()));
    }

    /** Places a tripod at AT, mounts the camera on it and looks through it. */
    private static TripodBlockEntity lookThroughTripod(StandInHost host, ItemStack camera) {
        // The first right click mounts the held camera; the second, now with an empty hand, looks
        // through it, so the lower half also opens the view.
        place(host, new ItemStack(ModItems.TRIPOD_ITEM.get()));
        hold(host, camera);
        lookAt(host, 0.5, 64.5, 0.5);
        rightClick(host);
        rightClick(host);
        return (TripodBlockEntity) host.serverLevel.getBlockEntity(AT);
    }

    @Test
    void tripodRefusesWithoutCameraOrPastEightBlocks() {
        StandInHost host = world();
        place(host, new ItemStack(ModItems.TRIPOD_ITEM.get()));
        // With nothing held, a right click on an empty tripod mounts nothing and the view stays
        // the player's.
        lookAt(host, 0.5, 64.5, 0.5);
        rightClick(host);
        TripodBlockEntity tripod = (TripodBlockEntity) host.serverLevel.getBlockEntity(AT);
        assertFalse(tripod.hasCamera());
        assertEquals(host.player, host.minecraft.getCameraEntity());

        hold(host, digitalCamera());
        // Mounts and looks through, then moves the player to z 10.5, ten blocks from the tripod at
        // z 0.5.
        rightClick(host);
        rightClick(host);
        stand(host, 0.5, 64, 10.5);
        // From there the mouse move leaves the aim unchanged and the shot writes no photo to the
        // card.
        float aim = tripod.getAimYaw();
        host.minecraft.mouseMove(200, 0);
        leftClick(host);
        play(host, 10);
        assertEquals(aim, tripod.getAimYaw());
        assertTrue(tripod.getCamera().get(ModDataComponents.SD_CARD_DATA.get()).photos().isEmpty());
    }

    @Test
    void tripodPolaroidGivesThePlayerAPhotoAndASlowShutterTakesALongExposure() {
        StandInHost host = world();
        // A polaroid on the tripod puts a PHOTO item in the player's inventory, stamped with the
        // tripod's position; seventy ticks are played before it is read.
        lookThroughTripod(host, new ItemStack(ModItems.POLAROID_CAMERA.get()));
        leftClick(host);
        play(host, 70);
        ItemStack photo = host.player.getInventory().getNonEquipmentItems().stream()
                .filter(s -> s.is(ModItems.PHOTO.get())).findFirst().orElseThrow();
        PhotoData data = photo.get(ModDataComponents.PHOTO_DATA.get());
        assertEquals(List.of(0, 64, 0), List.of(data.x(), data.y(), data.z()));
        // A shot reported from a stale view of a used-up film makes no photo and uses no more film.
        ItemStack film = ((TripodBlockEntity) host.serverLevel.getBlockEntity(AT)).getCamera();
        // Damage at its maximum marks the film used up; a payload sent from the client for AT must
        // then leave the damage at its maximum and add no second photo.
        film.setDamageValue(film.getMaxDamage());
        ClientPacketDistributor.sendToServer(new TakePhotoPayload("DSC_9999.png", 1L, AT.asLong()));
        host.tick();
        assertEquals(film.getMaxDamage(), film.getDamageValue());
        assertEquals(1, host.player.getInventory().getNonEquipmentItems().stream().filter(s -> s.is(ModItems.PHOTO.get())).count());

        // A second host starts in the same directory, with a camera set to shutter index 6 and
        // flash off.
        StandInHost slow = world();
        ItemStack camera = digitalCamera();
        camera.set(ModDataComponents.SHUTTER_INDEX.get(), 6);
        camera.set(ModDataComponents.FLASH_ENABLED.get(), false);
        TripodBlockEntity tripod = lookThroughTripod(slow, camera);
        leftClick(slow);
        play(slow, 3);
        // Three ticks after the click the card is still empty; twelve more ticks later it holds
        // one photo.
        assertTrue(tripod.getCamera().get(ModDataComponents.SD_CARD_DATA.get()).photos().isEmpty());
        play(slow, 12);
        assertEquals(1, tripod.getCamera().get(ModDataComponents.SD_CARD_DATA.get()).photos().size());
    }

    @Test
    void ringLightRefusesEditsPastEightBlocks() {
        StandInHost host = world();
        place(host, new ItemStack(ModItems.RING_LIGHT_ITEM.get()));
        lookAt(host, 0.5, 64.5, 0.5);
        rightClick(host);
        Screen screen = host.minecraft.screen;
        // The player moves to z 10.5 with the screen still open, so the rotate click comes from
        // ten blocks away and the server keeps the facing SOUTH.
        stand(host, 0.5, 64, 10.5);
        click(host, screen.width / 2, screen.height / 2 + 12);   // rotate
        host.tick();
        assertEquals(Direction.SOUTH, host.serverLevel.getBlockState(AT).getValue(RingLightBlock.FACING));

        // Breaking the upper half takes both; the light drops once.
        host.serverLevel.playerDestroyBlock(host.serverPlayer, AT.above());
        // Breaking the upper half also removes the lower; nothing drops at the upper position, and
        // one ring light drops at AT.
        assertTrue(host.serverLevel.getBlockState(AT).isAir() && dropsAt(host, AT.above()).isEmpty());
        assertEquals(List.of(ModItems.RING_LIGHT_ITEM.get()), dropsAt(host, AT).stream().map(ItemStack::getItem).toList());
    }

    @Test
    void photoPrintOnTheFloorFacesThePlayerAndComesBackAsAPrint() {
        StandInHost host = world();
        PhotoData data = new PhotoData("floor.png", 99L, 1.0f, 16f / 9f);
        ItemStack print = new ItemStack(ModItems.PHOTO_PRINT.get());
        print.set(ModDataComponents.PHOTO_DATA.get(), data);
        // A print placed on the floor faces SOUTH, toward the player, and breaking it gives back a
        // PHOTO_PRINT, not a PHOTO, with equal data.
        place(host, print);
        assertEquals(Direction.SOUTH, host.serverLevel.getBlockState(AT).getValue(PhotoBlock.FACING));
        host.serverLevel.playerDestroyBlock(host.serverPlayer, AT);
        ItemStack back = dropsAt(host, AT).get(0);
        assertTrue(back.is(ModItems.PHOTO_PRINT.get()));
        assertEquals(data, back.get(ModDataComponents.PHOTO_DATA.get()));
    }
}
