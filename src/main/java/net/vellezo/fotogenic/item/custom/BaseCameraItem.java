package net.vellezo.fotogenic.item.custom;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.sound.ModSounds;

/**
 * Base for camera items. Each camera has its own {@link CameraRig}; the
 * methods below describe lens, exposure settings, media (film / SD card),
 * focus and capture behaviour, with defaults that subclasses override.
 */
public abstract class BaseCameraItem extends Item {

    /** Default aperture when a camera has no lens. */
    public static final float DEFAULT_FSTOP = 5.6f;

    protected BaseCameraItem(Properties properties) {
        super(properties);
    }

    /** This camera's rig. See {@link CameraRig}. */
    public abstract CameraRig getRig();

    /** Type-level viewfinder FOV multiplier: &lt;1 zooms the hold-to-aim
     *  view out, 1 = normal. Per-lens scaling is
     *  {@link BaseLensItem#getAimFovMultiplier}. */
    public float getFovModifier() {
        // Below 1, so cameras that don't override this aim with a slightly widened view.
        return 0.9f;
    }

    /** True once this camera has a lens attached. */
    public boolean hasLens(ItemStack stack) {
        // Only checks that the component is present. If the stored id no longer names a lens, this
        // is true while getAttachedLens returns null.
        return stack.has(ModDataComponents.LENS_ITEM.get());
    }

    /** The lens currently attached, or {@code null} if none. */
    public BaseLensItem getAttachedLens(ItemStack stack) {
        Identifier id = stack.get(ModDataComponents.LENS_ITEM.get());
        // An id missing from the registry, or naming a non-lens item, yields null as if no lens
        // were attached.
        return id != null && BuiltInRegistries.ITEM.getValue(id) instanceof BaseLensItem lens
                ? lens : null;
    }

    /** Maximum zoom for the attached lens (1 when unlensed). */
    public float getMaxZoom(ItemStack stack) {
        BaseLensItem lens = getAttachedLens(stack);
        return lens != null ? lens.getMaxZoom() : 1.0f;
    }

    /** Viewfinder FOV scale for the attached lens (1 when unlensed). */
    public float getAimFovMultiplier(ItemStack stack) {
        BaseLensItem lens = getAttachedLens(stack);
        return lens != null ? lens.getAimFovMultiplier() : 1.0f;
    }

    // ── Exposure settings (ISO / White balance / Shutter speed / EV) ────────────
    // Persisted on the camera stack (ModDataComponents). Cameras opt in via
    // supportsSettings(); others keep the defaults.

    private static final String[] ISO_LABELS = {"100", "200", "400", "800", "1600", "3200", "6400"};
    private static final String[] WB_LABELS = {"Auto", "Daylight", "Cloudy", "Shade", "Tungsten", "Fluorescent"};
    /** Shutter speeds from shortest (index 0, 1/4000s) to longest (last, 1s). */
    private static final String[] SHUTTER_LABELS = {"1/4000", "1/2000", "1/1000", "1/500",
            "1/250", "1/125", "1/60", "1/30", "1/15", "1/8", "1/4", "1/2", "1\""};
    /** Exposure compensation in half-EV steps; the middle is 0. 13 steps ⇒ ±3.0 EV. */
    private static final String[] EV_LABELS = {"-3.0", "-2.5", "-2.0", "-1.5", "-1.0", "-0.5",
            "0", "+0.5", "+1.0", "+1.5", "+2.0", "+2.5", "+3.0"};
    /** EV 0: the middle EV ladder rung. */
    public static final int DEFAULT_EV_INDEX = EV_LABELS.length / 2;
    /** Default shutter speed: 1/125s. */
    public static final int DEFAULT_SHUTTER_INDEX = 5;

    /** True for cameras that carry exposure settings. Opt-in — default off. */
    public boolean supportsSettings() {
        return false;
    }

    /** Current ISO index into ISO_LABELS. */
    public int getIsoIndex(ItemStack stack) {
        // A missing component means index 0, i.e. "ISO 100".
        return stack.getOrDefault(ModDataComponents.ISO_INDEX.get(), 0);
    }

    public String getIsoLabel(ItemStack stack) {
        // Stored indices are not range-checked on read, so out-of-range values are clamped for
        // display. For example, 9 shows "ISO 6400" and -2 shows "ISO 100".
        int i = Math.max(0, Math.min(getIsoIndex(stack), ISO_LABELS.length - 1));
        return "ISO " + ISO_LABELS[i];
    }

    /** Steps the ISO forward (up) or back (down), wrapping. */
    public void cycleIso(ItemStack stack, boolean forward) {
        int cur = getIsoIndex(stack);
        // Adding the length before % keeps the backward step non-negative, since Java's % keeps
        // the sign: 0 goes back to 6, not -1.
        int next = forward ? (cur + 1) % ISO_LABELS.length
                : (cur - 1 + ISO_LABELS.length) % ISO_LABELS.length;
        stack.set(ModDataComponents.ISO_INDEX.get(), next);
    }

    /** Current white-balance index into WB_LABELS. */
    public int getWbIndex(ItemStack stack) {
        // A missing component means index 0, "Auto".
        return stack.getOrDefault(ModDataComponents.WB_INDEX.get(), 0);
    }

    public String getWbLabel(ItemStack stack) {
        int i = Math.max(0, Math.min(getWbIndex(stack), WB_LABELS.length - 1));
        return WB_LABELS[i];
    }

    /** Steps the white balance forward (up) or back (down), wrapping. */
    public void cycleWb(ItemStack stack, boolean forward) {
        int cur = getWbIndex(stack);
        int next = forward ? (cur + 1) % WB_LABELS.length
                : (cur - 1 + WB_LABELS.length) % WB_LABELS.length;
        stack.set(ModDataComponents.WB_INDEX.get(), next);
    }

    /** Current shutter-speed index into SHUTTER_LABELS. */
    public int getShutterIndex(ItemStack stack) {
        // A missing component means index 5, "1/125".
        return stack.getOrDefault(ModDataComponents.SHUTTER_INDEX.get(), DEFAULT_SHUTTER_INDEX);
    }

    public String getShutterLabel(ItemStack stack) {
        int i = Math.max(0, Math.min(getShutterIndex(stack), SHUTTER_LABELS.length - 1));
        return SHUTTER_LABELS[i];
    }

    /** Steps the shutter speed forward (longer) or back (shorter), wrapping. */
    public void cycleShutter(ItemStack stack, boolean forward) {
        int cur = getShutterIndex(stack);
        // Forward from the longest exposure ("1\"", index 12) wraps to 1/4000.
        int next = forward ? (cur + 1) % SHUTTER_LABELS.length
                : (cur - 1 + SHUTTER_LABELS.length) % SHUTTER_LABELS.length;
        stack.set(ModDataComponents.SHUTTER_INDEX.get(), next);
    }

    /** Current exposure-compensation index into EV_LABELS. */
    public int getEvIndex(ItemStack stack) {
        // A missing component means index 6 (13 / 2), the "0" rung.
        return stack.getOrDefault(ModDataComponents.EV_INDEX.get(), DEFAULT_EV_INDEX);
    }

    public String getEvLabel(ItemStack stack) {
        int i = Math.max(0, Math.min(getEvIndex(stack), EV_LABELS.length - 1));
        return EV_LABELS[i];
    }

    public void cycleEv(ItemStack stack, boolean forward) {
        int cur = getEvIndex(stack);
        // +3.0 forward wraps to -3.0, and -3.0 back wraps to +3.0.
        int next = forward ? (cur + 1) % EV_LABELS.length
                : (cur - 1 + EV_LABELS.length) % EV_LABELS.length;
        stack.set(ModDataComponents.EV_INDEX.get(), next);
    }

    /**
     * True if this camera won't take a shot without a lens attached. Default false.
     */
    public boolean requiresLens() {
        return false;
    }

    /**
     * The f-number the camera is set to: the chosen value when it's legal for
     * the attached lens, else the lens's widest f-stop.
     * No-lens cameras use the default aperture {@link #DEFAULT_FSTOP}.
     */
    public float getFStop(ItemStack stack) {
        BaseLensItem lens = getAttachedLens(stack);
        // Without a lens the stored aperture is ignored but left on the stack, so it can apply
        // again once a lens is attached.
        if (lens == null) return DEFAULT_FSTOP;
        Float chosen = stack.get(ModDataComponents.APERTURE.get());
        // The stored value is rechecked on each read because the lens can change. A 1.8 saved
        // under one lens reads as 2.8 on a lens whose widest stop is 2.8.
        return (chosen != null && lens.isFStopAllowed(chosen)) ? chosen : lens.getFStop();
    }

    /** Steps the f-number forward through the lens's aperture range (wrapping). */
    public float cycleFStop(ItemStack stack) {
        return cycleFStop(stack, true);
    }

    /**
     * Steps the chosen f-number through the lens's aperture ladder (wrapping)
     * and stores it. Without a lens nothing is stored and the default is returned.
     *
     * @param forward true = toward larger f-numbers, false = toward the widest
     */
    public float cycleFStop(ItemStack stack, boolean forward) {
        BaseLensItem lens = getAttachedLens(stack);
        if (lens == null) return DEFAULT_FSTOP;
        // Steps from the effective f-number, not the raw stored one. A value that is out of range
        // for the current lens therefore restarts from that lens's ladder.
        float next = forward ? lens.nextFStop(getFStop(stack)) : lens.prevFStop(getFStop(stack));
        stack.set(ModDataComponents.APERTURE.get(), next);
        return next;
    }

    /** Formats an f-number: whole numbers without a decimal part. */
    public static String formatFStop(float fstop) {
        // For example, 8.0 gives "8" and 5.6 gives "5.6".
        return (fstop == Math.rint(fstop)) ? Integer.toString((int) fstop) : Float.toString(fstop);
    }

    /**
     * Width / height of the viewfinder opening. Default square.
     */
    public float getViewfinderAspect() {
        return 1.0f;
    }

    /** True if this camera consumes loaded film (durability tracks used
     *  frames). */
    public boolean usesFilm() {
        return true;
    }

    /**
     * True if this camera takes an SD memory card instead of film.
     */
    public boolean usesSdCard() {
        return false;
    }

    /** True if an SD card is inserted in this camera (card-cameras). */
    public boolean hasSdCard(ItemStack stack) {
        return false;
    }

    /** GB of data recorded on the inserted card (card-cameras). 0 = no card. */
    public float getSdCardUsedGb(ItemStack stack) {
        return 0.0f;
    }

    /** The inserted card's capacity (card-cameras). 0 = no card. */
    public int getSdCardCapacity(ItemStack stack) {
        return 0;
    }

    /**
     * True if this camera has a flash the player can toggle. Default true.
     */
    public boolean supportsFlash() {
        return true;
    }

    // ── Focus ──

    /** True if this camera has a focus reticle and distance. */
    public boolean supportsFocus() {
        return true;
    }

    /** Fixed max focus reach (blocks) when no lens supplies its own
     *  (see {@link #getMaxFocusDistance(ItemStack)}). */
    public float getMaxFocusDistance() {
        return 5.0f;
    }

    /** Focus reach for a specific camera stack: the attached lens's
     *  {@link BaseLensItem#getFocusDistance()} when it has one, else
     *  {@link #getMaxFocusDistance()}. */
    public float getMaxFocusDistance(ItemStack stack) {
        BaseLensItem lens = getAttachedLens(stack);
        // A negative lens focus distance means the lens brings no range of its own.
        if (lens != null) {
            float lensFocus = lens.getFocusDistance();
            // Zero counts as a real lens range; only negative values fall back to the camera's own
            // reach.
            if (lensFocus >= 0f) return lensFocus;
        }
        return getMaxFocusDistance();
    }

    // ── Capture timing, sound & result ──────────────────────────────────────

    /** Ticks the camera is unusable for after a capture. Default 40 (= 2 s). */
    public int getCaptureCooldownTicks() {
        return 40;
    }

    /** Shutter sound played on capture. */
    public SoundEvent getShutterSound() {
        return ModSounds.TAKE_PICTURE.get();
    }

    /** Volume of the capture shutter sound. */
    public float getShutterVolume() {
        return 0.25f;
    }

    /**
     * True if this camera, on capture, delivers a physical {@link PhotoItem} to the
     * shooter.
     */
    public boolean deliversPhysicalPhoto() {
        return true;
    }

    /**
     * Whether this camera can take a shot: cameras without film always can,
     * film cameras only while frames remain (damage below max damage).
     */
    public boolean canCapture(ItemStack stack) {
        // Damage counts used frames. With durability 20, the 20th shot brings damage to 20 and
        // blocks capture. A film camera without durability has max damage 0 and can never capture.
        return !usesFilm() || stack.getDamageValue() < stack.getMaxDamage();
    }

    /** User-facing reason for a {@link #canCapture(ItemStack)} false — or null. */
    public Component getBlockedCaptureMessage(ItemStack stack) {
        return null;
    }

    /** Ticks between a photo-delivering capture and the item appearing in the
     *  shooter's inventory. 50 ticks = 2.5 seconds. */
    public int getPhotoDeliveryDelayTicks() {
        return 50;
    }

    /**
     * Right-click / USE. Only consumes the interaction here.
     */
    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // No capture, sound or damage happens in this method; it only reports the interaction as
        // consumed.
        return InteractionResult.CONSUME;
    }

    /** Hide the standard durability bar when this camera has no film to show. */
    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is the damage bar, i.e. used film frames. Cameras that don't use film hide it.
        return usesFilm();
    }

    // ── Review mode ──────────────────────────────────────────────────────────

    /** True if this camera opens a photo review screen. Default false. */
    public boolean hasReviewScreen() {
        return false;
    }

    /** This camera's saved photos for the review screen. Override together
     *  with {@link #hasReviewScreen}. */
    public List<PhotoData> getReviewPhotos(ItemStack stack) {
        return List.of();
    }

}
