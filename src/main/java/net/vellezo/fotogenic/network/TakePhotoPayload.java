package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.advancement.ModCriteria;
import net.vellezo.fotogenic.block.entity.TripodBlockEntity;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.item.custom.BaseCameraItem;
import net.vellezo.fotogenic.item.custom.DigitalCameraItem;
import net.vellezo.fotogenic.item.custom.SdCardItem;
import net.vellezo.fotogenic.journey.JourneyData;
import net.vellezo.fotogenic.journey.PhotoSubjectTracker;

/**
 * Client → server: a photo was taken. Carries the screenshot name, the capture timestamp and, for a tripod
 * shot, the packed position of the tripod. If no usable camera is found, no photo is created.
 */
public record TakePhotoPayload(String screenshotName, long timestamp, long tripodPos) implements CustomPacketPayload {

    /** Sentinel for "shot from a camera the player carries". */
    public static final long NO_TRIPOD = Long.MIN_VALUE;

    public static final Type<TakePhotoPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fotogenic", "take_photo"));

    /**
     * Wire order is name, timestamp, tripodPos. VAR_LONG sends negative values such as NO_TRIPOD
     * in the full ten bytes.
     */
    public static final StreamCodec<ByteBuf, TakePhotoPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, TakePhotoPayload::screenshotName,
            ByteBufCodecs.VAR_LONG, TakePhotoPayload::timestamp,
            ByteBufCodecs.VAR_LONG, TakePhotoPayload::tripodPos,
            TakePhotoPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(TakePhotoPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The cast holds only while this handler runs on the server side.
            ServerPlayer player = (ServerPlayer) context.player();

            // Any value other than NO_TRIPOD is read as a packed BlockPos.
            if (payload.tripodPos() != NO_TRIPOD) {
                // Tripod shot: use the camera mounted on that tripod. Bail out if the tripod or its camera is gone.
                BlockPos pos = BlockPos.of(payload.tripodPos());
                // Squared distance from the block centre: 64.0 allows up to 8 blocks (8 × 8 = 64).
                if (player.distanceToSqr(pos.getCenter()) > 64.0) return;
                // getBlockEntity is only reached for a position in a loaded chunk.
                if (!player.level().isLoaded(pos)) return;
                BlockEntity blockEntity = player.level().getBlockEntity(pos);
                if (!(blockEntity instanceof TripodBlockEntity be)) return;

                ItemStack camStack = be.getCamera();
                if (camStack.isEmpty() || !(camStack.getItem() instanceof BaseCameraItem camItem)) return;
                // As with a carried camera, a used-up film or a dead battery makes no photo.
                if (!camItem.canCapture(camStack)) return;

                // nextFloat is in [0, 1), so this gives 0.5 to 1.5 in tenths. For example, 0.5 +
                // 0.73 = 1.23, then 12.3 rounds to 12, giving 1.2. And 1.49 rounds to 15, giving
                // 1.5.
                float sizeGb = Math.round((0.5f + player.level().getRandom().nextFloat()) * 10f) / 10f;
                PhotoData data = new PhotoData(payload.screenshotName(), payload.timestamp(), sizeGb, camItem.getViewfinderAspect());
                // The EXIF position is the tripod's, not the player's.
                data = withExifAt(data, player.level(), pos);
                data = withSubject(data, player);
                // The advancement and events fire before the photo is stored, so they count even
                // when the SD card is missing or full.
                ModCriteria.TAKE_PHOTO.get().trigger(player, isGoldenHour(data.dayTime()));
                fireShotEvents(player, data);

                if (!camItem.deliversPhysicalPhoto()) {
                    // Digital: file the photo on the tripod camera's SD card and drain its battery.
                    if (camStack.has(ModDataComponents.SD_CARD_DATA.get())) {
                        SdCardData stored = camStack.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
                        // Any free space is enough. The photo's own size is not compared with the
                        // room left, so usedGb can end up above capacity.
                        if (stored.usedGb() < SdCardItem.capacityOf(camStack)) {
                            camStack.set(ModDataComponents.SD_CARD_DATA.get(), stored.withAdded(data));
                            // The stack lives inside the tripod, so the block entity is marked
                            // changed for the new card contents to be saved.
                            be.setChanged();
                            drainBattery(camStack);
                        }
                    }
                    return;
                }

                // Film cameras take one point of damage per shot.
                if (camItem.usesFilm()) {
                    camStack.setDamageValue(camStack.getDamageValue() + 1);
                }
                // Marks the tripod changed so the camera's new damage value is saved.
                be.setChanged();

                ItemStack photo = new ItemStack(ModItems.PHOTO.get());
                photo.set(ModDataComponents.PHOTO_DATA.get(), data);
                // When the inventory has no room, the photo is dropped rather than lost.
                if (!player.addItem(photo)) {
                    player.drop(photo, false);
                }
                return;
            }

            // Carried-camera shot. An empty result means no usable camera, and no photo is made.
            ItemStack camera = findCamera(player);
            if (camera.isEmpty()) return;
            if (!(camera.getItem() instanceof BaseCameraItem camItem)) return;

            // 0.5GB to 1.5GB, rounded to the tenth. The size doesn't depend on the camera.
            float sizeGb = Math.round((0.5f + player.level().getRandom().nextFloat()) * 10f) / 10f;
            PhotoData data = new PhotoData(payload.screenshotName(), payload.timestamp(), sizeGb, camItem.getViewfinderAspect());
            // The EXIF position is the player's own block position.
            data = withExifAt(data, player.level(), player.blockPosition());

            // Record the subject the tracker saw in frame.
            data = withSubject(data, player);

            // As with the tripod, these fire even when a digital camera then stores nothing.
            ModCriteria.TAKE_PHOTO.get().trigger(player, isGoldenHour(data.dayTime()));
            fireShotEvents(player, data);

            if (!camItem.deliversPhysicalPhoto()) {
                // Digital: file the photo on the camera's SD card and drain the battery. If the card is missing
                // or full, nothing is stored.
                if (storeOnSdCard(camera, data)) drainBattery(camera);
                return;
            }

            // Film cameras take one point of damage per shot.
            if (camItem.usesFilm()) {
                camera.setDamageValue(camera.getDamageValue() + 1);
            }

            ItemStack photo = new ItemStack(ModItems.PHOTO.get());
            photo.set(ModDataComponents.PHOTO_DATA.get(), data);
            if (!player.addItem(photo)) {
                player.drop(photo, false);
            }
        });
    }

    /**
     * Stamps the photo with the biome, the world time and the block position it was taken at.
     */
    private static PhotoData withExifAt(PhotoData data, Level level, BlockPos pos) {
        // A biome with no registry key is stamped as an empty string.
        String biome = level.getBiome(pos).unwrapKey()
                .map(k -> k.identifier().toString())
                .orElse("");
        return data.withExif(biome, level.getDefaultClockTime(), pos.getX(), pos.getY(), pos.getZ());
    }

    /**
     * Stamps the subject the tracker recorded for this shot and, if the player's journey has that subject,
     * stores the photo as its record.
     */
    private static PhotoData withSubject(PhotoData data, ServerPlayer player) {
        PhotoSubjectTracker.Shot shot = PhotoSubjectTracker.consume(player);
        Identifier subj = shot != null ? shot.id() : null;
        // With no tracked shot, the subject is stored as an empty string.
        PhotoData out = data.withSubject(subj != null ? subj.toString() : "");
        // A record is written only for a subject already in the player's journey.
        if (subj != null && JourneyData.has(player, subj)) {
            JourneyData.setRecord(player, subj, out, shot.framing());
        }
        return out;
    }

    /**
     * Fires the night and underwater photo events.
     */
    private static void fireShotEvents(ServerPlayer player, PhotoData data) {
        // Night: time of day from 13000 up to 23000. A negative day time never counts.
        long dayTime = data.dayTime();
        if (dayTime >= 0) {
            // Folds the time into one day, 0 to 23999. For example, 37000 gives 13000, which
            // counts as night.
            long phase = ((dayTime % 24000L) + 24000L) % 24000L;
            if (phase >= 13000 && phase < 23000) {
                ModCriteria.EVENT.get().trigger(player, "night_photo");
            }
        }

        if (player.isUnderWater()) {
            ModCriteria.EVENT.get().trigger(player, "underwater_photo");
        }
    }

    /**
     * Golden hour is dusk (11000 to 13000) or dawn (from 22000 up to 1000). A negative day time is never golden.
     */
    private static boolean isGoldenHour(long dayTime) {
        if (dayTime < 0) return false;
        // Same folding as the night check. For example, 46500 gives 22500, which counts as dawn.
        long phase = ((dayTime % 24000L) + 24000L) % 24000L;
        // 13000 is inclusive here, so a shot at 13000 is both golden and night.
        boolean dusk = phase >= 11000 && phase <= 13000;
        // Dawn wraps past midnight, so it is an OR of the day's two ends.
        boolean dawn = phase >= 22000 || phase < 1000;
        return dusk || dawn;
    }

    /** File a photo on the camera's SD card. @return false if the card won't take it (absent, or full). */
    private static boolean storeOnSdCard(ItemStack camera, PhotoData data) {
        // Checking has() first makes a missing card report false instead of filing onto
        // SdCardData.EMPTY.
        if (!camera.has(ModDataComponents.SD_CARD_DATA.get())) return false;
        SdCardData stored = camera.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
        // A card counts as full only once used space reaches capacity.
        if (stored.usedGb() >= SdCardItem.capacityOf(camera)) return false;
        camera.set(ModDataComponents.SD_CARD_DATA.get(), stored.withAdded(data));
        return true;
    }

    /** Uses one charge of a digital camera's battery. Other cameras are left alone. */
    private static void drainBattery(ItemStack camera) {
        // Only digital cameras carry a charge. Other non-physical cameras store photos without
        // draining anything.
        if (!(camera.getItem() instanceof DigitalCameraItem)) return;
        // A camera with no charge set counts as full. Charge is clamped so it never goes below 0.
        int charge = DigitalCameraItem.getCharge(camera);
        camera.set(ModDataComponents.CAMERA_CHARGE.get(), Math.max(0, charge - 1));
    }

    /** A camera in the main hand is used first. Otherwise any usable one from the inventory. */
    private static ItemStack findCamera(ServerPlayer player) {
        ItemStack held = player.getMainHandItem();
        // A held camera that can't capture is skipped, and the inventory is searched instead.
        if (held.getItem() instanceof BaseCameraItem camItem && camItem.canCapture(held)) return held;

        // Stacks are searched in getNonEquipmentItems order, and the first usable camera wins.
        for (ItemStack stack : player.getInventory().getNonEquipmentItems()) {
            if (stack.getItem() instanceof BaseCameraItem camItem && camItem.canCapture(stack)) return stack;
        }
        return ItemStack.EMPTY;
    }
}
