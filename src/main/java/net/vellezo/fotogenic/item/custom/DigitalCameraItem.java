package net.vellezo.fotogenic.item.custom;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.sound.ModSounds;

/**
 * <b>The digital camera</b> — records photos onto a loaded <b>SD card</b> instead of film, runs on a
 * battery charge, and takes an interchangeable lens.
 * <p>
 * The SD card lives on the camera as components ({@link ModDataComponents#SD_CARD_DATA} and friends)
 * — loaded from an {@link SdCardItem} in the offhand when the camera is dropped, ejected by
 * sneak-dropping the camera. The item bar shows the card's used storage.
 */
public class DigitalCameraItem extends BaseCameraItem {

    /** Full battery charge. */
    public static final int MAX_CHARGE = 50;

    /**
     * Review sits closer to the view than aim (z -0.65 against -0.95). The screen is 4.75 wide and
     * 4.75 × 9 / 16 = 2.671875 tall.
     */
    private static final CameraRig RIG = CameraRig.builder()
            .camRest(0, -0.1F, -1.15F)
            .camAim(0, 0.40F, -0.95F)
            .camReview(0, 0.40F, -0.65F)
            .camPitch(10, 0)
            .camBaseYaw(0).camScale(1.02F)
            .handRest(-0.6F, 0.08F, 0.1F).handAim(-0.56F, 0.38F, 0.28F)
            .handRoll(-90, 90).armPivot(-0.375F, 0.375F, 0).handYaw(25)
            .screen(7.375F, 2.25F, 10.35F, 4.75F, 2.671875F, 0).build(); // 16:9 panel

    public DigitalCameraItem(Properties properties) {
        super(properties);
    }

    /** The digital's rig. */
    @Override
    public CameraRig getRig() { return RIG; }

    /** Wide 16:9 framing. */
    @Override
    public float getViewfinderAspect() {
        // Same 16:9 ratio as the rig's screen panel.
        return 16f / 9f;
    }

    // ---- no film ----------------------------------------------------------

    /** No film — a digital camera records onto its SD card. */
    @Override
    public boolean usesFilm() {
        return false;
    }

    /** Photos go onto the SD card rather than out as a physical photo. */
    @Override
    public boolean deliversPhysicalPhoto() {
        return false;
    }

    @Override
    public SoundEvent getShutterSound() {
        return ModSounds.DIGITAL_TAKE_PICTURE.get();   // the digital's own click
    }

    @Override
    public float getShutterVolume() {
        return 1.0f;
    }

    /** Has a review screen. */
    @Override
    public boolean hasReviewScreen() {
        return true;
    }

    /** The digital has adjustable settings. */
    @Override
    public boolean supportsSettings() {
        return true;
    }

    /** A digital camera reviews every photo on its SD card. */
    @Override
    public List<PhotoData> getReviewPhotos(ItemStack camera) {
        // With no card loaded this falls back to SdCardData.EMPTY's photos.
        return camera.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY).photos();
    }

    // ---- SD card ----------------------------------------------------------

    /** Takes an SD card. */
    @Override
    public boolean usesSdCard() {
        return true;
    }

    /** True once an SD card is loaded. */
    @Override
    public boolean hasSdCard(ItemStack camera) {
        return hasCard(camera);
    }

    /** Used SD‑card GB on this camera (see {@link SdCardItem#usedGb}). */
    @Override
    public float getSdCardUsedGb(ItemStack camera) {
        return SdCardItem.usedGb(camera);
    }

    /** Total SD‑card capacity on this camera (see {@link SdCardItem#capacityOf}). */
    @Override
    public int getSdCardCapacity(ItemStack camera) {
        return SdCardItem.capacityOf(camera);
    }

    /** Can take a photo: an SD card is loaded, it still has room, and the battery isn't dead. */
    @Override
    public boolean canCapture(ItemStack camera) {
        // Used space is compared strictly, so a card whose used GB has reached its capacity blocks
        // the shutter.
        return hasCard(camera) && SdCardItem.usedGb(camera) < SdCardItem.capacityOf(camera) && getCharge(camera) > 0;
    }

    /** Why the shutter is blocked — the dead battery, an empty socket, or a full card. */
    @Override
    public Component getBlockedCaptureMessage(ItemStack camera) {
        // The battery is checked first, so a dead battery is reported even when the card is also
        // missing or full. Otherwise canCapture failed with a card present, which means the card
        // is full.
        if (getCharge(camera) <= 0) return Component.translatable("item.fotogenic.digital_camera.battery_dead");
        return hasCard(camera)
                ? Component.translatable("item.fotogenic.digital_camera.sd_full")
                : Component.translatable("item.fotogenic.digital_camera.no_sd");
    }

    // ---- item bar: SD-card storage --------------------------------------

    /** The bar shows whenever an SD card is loaded — it is the storage readout. */
    @Override
    public boolean isBarVisible(ItemStack camera) {
        // A loaded card always carries SD_CARD_DATA, even when it holds no photos, so an empty
        // card still shows the bar.
        return hasCard(camera);
    }

    /** Bar width from the SD storage used. */
    public int getBarWidth(ItemStack camera) {
        return SdCardItem.fillBarWidth(camera);
    }

    /** Fixed light-blue bar colour, the same as the SD card's. */
    public int getBarColor(ItemStack camera) {
        return SdCardItem.BAR_COLOR;
    }

    /** No fixed lens — a lens item has to be mounted on this camera. */
    @Override
    public boolean requiresLens() {
        return true;
    }

    // ---- tooltip ----------------------------------------------------------

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        // Worked out once and shared by the storage line and the shift hint below.
        boolean hasCard = hasCard(stack);
        builder.accept((hasCard
                ? Component.translatable("item.fotogenic.sd_card.photos",
                        SdCardItem.formatGb(SdCardItem.usedGb(stack)), SdCardItem.capacityOf(stack))
                : Component.translatable("item.fotogenic.digital_camera.no_card"))
                .withStyle(ChatFormatting.GRAY));

        // Battery charge, red once it's dead.
        int charge = getCharge(stack);
        // Red at zero or below, which is when canCapture refuses.
        builder.accept(Component.translatable("item.fotogenic.digital_camera.battery", charge, MAX_CHARGE)
                .withStyle(charge <= 0 ? ChatFormatting.RED : ChatFormatting.GRAY));

        // The mounted lens and the set aperture.
        BaseLensItem lens = getAttachedLens(stack);
        if (lens != null) {
            builder.accept(Component.translatable("item.fotogenic.digital_camera.lens",
                    Component.translatable(lens.getDescriptionId())).withStyle(ChatFormatting.GRAY));
            // The aperture line only appears while a lens is mounted.
            builder.accept(Component.translatable("item.fotogenic.digital_camera.aperture", formatFStop(getFStop(stack)))
                    .withStyle(ChatFormatting.GRAY));
        } else {
            builder.accept(Component.translatable("item.fotogenic.digital_camera.no_lens").withStyle(ChatFormatting.RED));
        }

        if (flag.hasShiftDown()) {
            builder.accept(Component.translatable(hasCard
                            ? "item.fotogenic.digital_camera.eject_hint"
                            : "item.fotogenic.sd_card.load_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
            builder.accept(Component.translatable(lens != null
                            ? "item.fotogenic.digital_camera.lens_detach_hint"
                            : "item.fotogenic.digital_camera.lens_attach_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else {
            builder.accept(Component.translatable("item.fotogenic.sd_card.shift_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    // ---- SD-card load / eject --------------------------------------------

    /**
     * The card mechanic runs on the drop key:
     * <ul>
     *   <li><b>Eject</b> — with a card loaded and the player <b>sneaking</b>, give back an
     *       {@link SdCardItem} carrying the card's photos and components, and keep the camera.</li>
     *   <li><b>Load</b> — with no card and an {@link SdCardItem} in the <b>offhand</b>, take one card
     *       into the camera and keep the camera.</li>
     * </ul>
     * Any other drop is a normal throw: returns {@code true}.
     */
    @Override
    public boolean onDroppedByPlayer(ItemStack camera, Player player) {
        // Sneak-drop with a card ejects it. A plain drop with a card falls through and throws the
        // camera with the card still inside.
        boolean hasCard = hasCard(camera);
        if (hasCard && player.isSecondaryUseActive()) {
            // All three card components are read before any is removed; reading them after the
            // removes would lose the card.
            SdCardData data = camera.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
            Identifier cardId = camera.get(ModDataComponents.SD_CARD_ITEM.get());
            DataComponentPatch cardPatch = camera.get(ModDataComponents.SD_CARD_PATCH.get());
            camera.remove(ModDataComponents.SD_CARD_DATA.get());
            camera.remove(ModDataComponents.SD_CARD_ITEM.get());
            camera.remove(ModDataComponents.SD_CARD_PATCH.get());
            // A card of the same kind, carrying its photos and its original stack components.
            ItemStack card = new ItemStack(ejectItem(cardId));
            // The patch goes on first and the photo data after it, so the data component set here
            // is the one the card ends up with.
            if (cardPatch != null) card.applyComponents(cardPatch);
            // An emptied card gets no data component, so it carries the same components as a card
            // that never held photos.
            if (data.count() > 0) card.set(ModDataComponents.SD_CARD_DATA.get(), data);
            else card.remove(ModDataComponents.SD_CARD_DATA.get());
            // Into the inventory — only dropped when it's full.
            if (!player.addItem(card)) player.drop(card, false);
            // The overlay message is only sent on the server side.
            if (player instanceof ServerPlayer sp) {
                sp.sendOverlayMessage(Component.translatable("item.fotogenic.digital_camera.sd_ejected"));
            }
            return false; // card ejected — don't throw the camera
        } else if (!hasCard) {
            // Loading needs no sneak. It only happens while the camera holds no card.
            ItemStack offhand = player.getOffhandItem();
            if (offhand.getItem() instanceof SdCardItem) {
                // Store the card's CONTENTS (data) and its stack COMPONENTS (everything but the
                // photos), so ejecting it can hand back a card that looks and reads the same.
                camera.set(ModDataComponents.SD_CARD_DATA.get(),
                        offhand.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY));
                camera.set(ModDataComponents.SD_CARD_ITEM.get(), BuiltInRegistries.ITEM.getKey(offhand.getItem()));
                // Only one card is stored. Its photos are stripped first, so the patch keeps
                // everything else and the photos are not stored twice.
                ItemStack bare = offhand.copyWithCount(1);
                bare.remove(ModDataComponents.SD_CARD_DATA.get());
                camera.set(ModDataComponents.SD_CARD_PATCH.get(), bare.getComponentsPatch());
                // Takes a single card from the offhand stack; any other cards stay there.
                offhand.shrink(1);
                if (player instanceof ServerPlayer sp) {
                    sp.sendOverlayMessage(Component.translatable("item.fotogenic.digital_camera.sd_loaded"));
                }
                return false; // card absorbed — don't throw the camera
            }
        }
        // Also reached when the offhand holds anything but an SD card.
        return true; // not a card gesture — throw the camera
    }

    /**
     * Left-click a <b>lens onto the camera</b> to mount it, or right-click the camera with an empty
     * cursor to take the mounted lens off.
     */
    @Override
    public boolean overrideOtherStackedOnMe(ItemStack stack, ItemStack other, Slot slot, ClickAction action,
                                            Player player, SlotAccess carriedItem) {
        // Detach only with an empty cursor. The lens comes back as a plain stack holding only its
        // item.
        if (action == ClickAction.SECONDARY && other.isEmpty() && hasLens(stack)) {
            // Right-click with an empty cursor: detach the lens.
            BaseLensItem lens = getAttachedLens(stack);
            // If the cursor won't take the lens, the camera keeps it and the click is left
            // unhandled.
            if (lens != null && !carriedItem.set(new ItemStack(lens))) return false; // cursor refused — keep it
            stack.remove(ModDataComponents.LENS_ITEM.get());
            return true;
        }
        // Mounting needs a lens-free camera. Only the lens's item id is stored, and one lens
        // leaves the cursor stack.
        if (action == ClickAction.PRIMARY && !hasLens(stack) && other.getItem() instanceof BaseLensItem) {
            stack.set(ModDataComponents.LENS_ITEM.get(), BuiltInRegistries.ITEM.getKey(other.getItem()));
            other.shrink(1);
            return true;
        }
        // Every other click is left to normal slot handling.
        return false;
    }

    // ---- shared helpers ---------------------------------------------------

    /** The camera's battery charge (the {@link ModDataComponents#CAMERA_CHARGE charge} component). */
    public static int getCharge(ItemStack camera) {
        // A missing charge component reads as full (50), so a camera that never stored a charge
        // starts full.
        return camera.getOrDefault(ModDataComponents.CAMERA_CHARGE.get(), MAX_CHARGE);
    }

    private static boolean hasCard(ItemStack camera) {
        // Card presence is marked by SD_CARD_DATA alone; the item id and patch components are
        // extras used on eject.
        return camera.has(ModDataComponents.SD_CARD_DATA.get());
    }

    /** The item a card‑eject produces: the card's own original kind when it resolves to an SD card,
     * else the default SD card. */
    private static Item ejectItem(Identifier cardId) {
        // A missing id, or one that no longer resolves to an SD card, ejects the default SD card.
        if (cardId != null) {
            Item item = BuiltInRegistries.ITEM.getValue(cardId);
            if (item instanceof SdCardItem) return item;
        }
        return ModItems.SD_CARD.get();
    }
}
