package net.vellezo.fotogenic.item.custom;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/**
 * Lens items — optics for {@link BaseCameraItem} cameras. Concrete
 * lenses: {@link ZoomLensItem}, {@link SuperZoomLensItem},
 * {@link MacroLensItem}, {@link PrimeLensItem}, {@link FisheyeLensItem}.
 */
public abstract class BaseLensItem extends Item {

    protected BaseLensItem(Properties properties) {
        super(properties);
    }

    // ── Per-lens camera overrides (defaults = the "no lens" identity) ──

    /** Maximum zoom level the attached camera may zoom to. 1 = no zoom. */
    public float getMaxZoom() {
        return 1.0f;
    }

    /** FOV scale (&lt;1 = narrower = more magnified) for the viewfinder. */
    public float getAimFovMultiplier() {
        return 1.0f;
    }

    /** How far this lens focuses, in blocks. Negative = no range of its own
     *  (the camera's default is used). */
    public float getFocusDistance() {
        // A negative value is the "no own range" marker tested in
        // BaseCameraItem.getMaxFocusDistance(ItemStack).
        return -1.0f;
    }

    // ── Aperture (f-stop) range — shared by every concrete lens ──
    // The ladder spans f/1.8 to f/22; a lens exposes its own widest f-stop
    // followed by every larger standard stop.

    public static final float[] F_STOPS = {1.8f, 2.8f, 4.0f, 5.6f, 8.0f, 11.0f, 16.0f, 22.0f};
    /**
     * Tolerance for float comparisons, since a lens's widest f-number need not equal a ladder
     * entry bit for bit.
     */
    private static final float EPS = 0.001f;

    /** This lens's widest aperture (smallest f-number). */
    public float getFStop() {
        // Default widest aperture for lenses that don't override it.
        return 5.6f;
    }

    /** The list of f-stops this lens can expose, widest first: its widest
     *  ({@link #getFStop()}) then every larger standard stop in {@link #F_STOPS}. */
    public List<Float> apertureStops() {
        float widest = getFStop();
        List<Float> stops = new ArrayList<>();
        stops.add(widest);
        // Stops closer than EPS above the widest are skipped, so the widest is never listed twice.
        // Widest 2.8 gives [2.8, 4, 5.6, 8, 11, 16, 22]. Widest 3.5 gives [3.5, 4, 5.6, …, 22].
        for (float f : F_STOPS) if (f > widest + EPS) stops.add(f);
        return stops;
    }

    /** True if {@code fstop} lies within this lens's aperture range. */
    public boolean isFStopAllowed(float fstop) {
        // This checks the range only, so an off-ladder value such as 3.0 on a 2.8 lens is
        // accepted.
        return fstop >= getFStop() - EPS && fstop <= F_STOPS[F_STOPS.length - 1] + EPS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        // Show the aperture range this lens can expose, or a single value when fixed.
        List<Float> stops = apertureStops();
        // The list is never empty because the widest stop is always added first.
        float widest = stops.get(0);                      // smallest f-number
        float narrowest = stops.get(stops.size() - 1);    // largest f-number
        // A single value is shown only when no ladder stop lies above the widest, i.e. the widest
        // is about 22 or more.
        MutableComponent line = stops.size() > 1
                ? Component.translatable("item.fotogenic.lens.aperture_range",
                        BaseCameraItem.formatFStop(widest), BaseCameraItem.formatFStop(narrowest))
                : Component.translatable("item.fotogenic.lens.aperture", BaseCameraItem.formatFStop(widest));
        builder.accept(line.withStyle(ChatFormatting.GRAY));
    }

    /** The next larger f-number after {@code current} (wrapping); the widest if {@code current} isn't a stop. */
    public float nextFStop(float current) {
        List<Float> stops = apertureStops();
        for (int i = 0; i < stops.size(); i++) {
            // The last stop wraps to the widest: on a 2.8 lens, 22 goes to 2.8.
            if (Math.abs(stops.get(i) - current) < EPS) return stops.get((i + 1) % stops.size());
        }
        // Off-ladder values such as 3.0 restart at the widest stop.
        return stops.get(0);
    }

    /** The next smaller f-number before {@code current} (wrapping); the narrowest if {@code current} isn't a stop. */
    public float prevFStop(float current) {
        List<Float> stops = apertureStops();
        for (int i = 0; i < stops.size(); i++) {
            // floorMod turns index -1 into size - 1, so stepping back from the widest lands on the
            // narrowest.
            if (Math.abs(stops.get(i) - current) < EPS) return stops.get(Math.floorMod(i - 1, stops.size()));
        }
        return stops.get(stops.size() - 1);
    }
}
