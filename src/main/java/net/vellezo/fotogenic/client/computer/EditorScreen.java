/*
 * Runs a client-side photo editor over a screenshot PNG in the game's screenshots/fotogenic
 * folder. init loads the full-size source and sizes a smaller preview image to the on-screen
 * canvas. Each edit only sets the dirty flag; the next render pass calls rasterize to composite
 * the color-adjusted photo, strokes, stickers, effects and frame into the preview, then uploads
 * it. Panel and header geometry are recomputed from the active tool and screen size on every
 * render and click, so drawing and hit-testing always agree. Saving rasterizes again at the
 * source's full size, writes a PNG, and for a new photo updates the server and the local block
 * entity; removed frees the textures and the source.
 */
package net.vellezo.fotogenic.client.computer;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.FotoGenicMod;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.client.photo.PhotoTextures;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.network.SaveEditedPhotoPayload;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The photo editor: tabbed adjustments (Adjust, Draw, Stickers, Frame, FX), live-composited into one client
 * preview texture, then saved either over the open photo (Save) or as a new photo (Save As). The preview
 * tracks the GUI scale for sharp display; saves are always at the source's full size. Undo is a delta stack,
 * Reset rewinds to the screenshot.
 */
public class EditorScreen extends Screen {

    /** Drawing brush radii as a fraction of canvas width - resolution-independent. */
    private static final float[] BRUSH = {0.006F, 0.014F, 0.026F};
    /** Sticker sizes as a fraction of canvas width. */
    private static final float[] STICKER_SZ = {0.10F, 0.16F, 0.24F};
    /**
     * Width in GUI units of the right-hand tool panel; canvasRect subtracts it from the usable
     * width, and mouseClicked sends every left click at or right of this column to clickPanel.
     */
    private static final int PANEL_W = 126;

    private static final Identifier WHEEL_TEX = Identifier.fromNamespaceAndPath("fotogenic", "dynamic/editor/color_wheel");
    /**
     * Cap on the wheel's on-screen diameter; colorPicker takes the smaller of this and the panel's
     * inner width (126 - 2*8 = 110), so the wheel is drawn 88 units wide.
     */
    private static final int WHEEL_MAX = 88;
    /**
     * Static, so the wheel texture is generated and registered once and then shared by every
     * editor instance.
     */
    private static boolean wheelBuilt = false;

    /**
     * Declaration order matches the tab order used by renderPanel, clickPanel and the 1-5 hotkeys.
     */
    private enum Tool { ADJUST, DRAW, STICKER, FRAME, FX }

    private enum Shape { DOT, HEART, STAR }

    /** A point-list stroke: color, radius (fraction of canvas width), points (normalized x,y). */
    private record Stroke(int color, float radius, List<float[]> points) {}

    /** A placed sticker: position (normalized), size (fraction of width), color, shape. */
    private record Sticker(int color, float size, Shape shape, float x, float y) {}

    /**
     * Screen handed back to setScreen by onClose.
     */
    @Nullable
    private final Screen parent;
    /**
     * Block position and card index are only passed along on Save As, in the payload and to the
     * client-side ComputerBlockEntity.
     */
    private final BlockPos pos;
    private final int openCard;
    private final PhotoData photo;

    /**
     * The suffix comes from this screen's identity hash, so each instance registers its preview
     * under its own id; removed releases it.
     */
    private final Identifier previewTexId;

    /**
     * Decoded full-size screenshot; stays null if loading failed, and rendering, layout and saving
     * all check for that.
     */
    @Nullable
    private NativeImage source;
    /**
     * Downscaled buffer that rasterize draws into for display; it is wrapped by previewTex, and
     * removed drops it by releasing the texture rather than closing it.
     */
    @Nullable
    private NativeImage previewImg;
    @Nullable
    private DynamicTexture previewTex;

    // --- state ---
    private Tool tool = Tool.ADJUST;
    // Adjust
    private float brightness, contrast, saturation, hue;
    // Draw
    private float drawHue = 0F, drawSat = 0.75F, drawVal = 0.9F;
    // Frame
    private float frameHue = 0F, frameSat = 0F, frameVal = 0F;
    /**
     * Index 0..2 into BRUSH, set by the S/M/L buttons; the default 1 is the medium radius.
     */
    private int brushSize = 1;
    /**
     * Index 0..2 into STICKER_SZ, set by the same S/M/L row on the Stickers tab.
     */
    private int stickerSize = 1;
    private Shape stickerShape = Shape.STAR;
    private boolean frameOn = false;
    /**
     * Fraction of output width used on all four sides; the +/- buttons step it by 0.01 within
     * 0.01..0.08, so the default 0.03 gives round(57.6) = 58 px on a 1920-wide save.
     */
    private float frameThickness = 0.03F;
    // FX (0..1): vignette, paper grain (static), CRT scanlines, VHS (RGB split)
    private float vignette, grain, scanlines, aberration;
    // strokes
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * Stickers are always painted after every stroke, whatever order they were placed in.
     */
    private final List<Sticker> stickers = new ArrayList<>();
    /** Undo stack of actions. */
    private final Deque<Runnable> undo = new ArrayDeque<>();

    // interaction
    @Nullable
    private Stroke currentStroke;
    /**
     * Index of the slider being dragged, or -1; set by clickPanel and cleared on left release.
     */
    private int draggingSlider = -1;
    /**
     * Set by clickColorPicker so mouseDragged keeps updating the wheel or value bar until release,
     * even when the pointer leaves it.
     */
    private boolean draggingWheel, draggingValue;
    /**
     * Starts true so the first render fills the preview; the render pass clears it after one
     * rebuild, so many edits within a frame cost one rasterize.
     */
    private boolean dirty = true;
    @Nullable
    private Component status;

    /**
     * Only stores references; loading waits for init, because sizing the preview needs the screen
     * dimensions.
     */
    public EditorScreen(@Nullable Screen parent, BlockPos pos, int openCard, PhotoData photo) {
        super(Component.translatable("fotogenic.computer.app.editor"));
        this.parent = parent;
        this.pos = pos;
        this.openCard = openCard;
        this.photo = photo;
        this.previewTexId = Identifier.fromNamespaceAndPath(
                "fotogenic", "dynamic/editor/preview_" + Integer.toHexString(System.identityHashCode(this)));
    }

    /**
     * Layout metrics in GUI units shared by canvasRect, panel and headerButtons, so changing one
     * moves drawing and hit-testing together.
     */
    private static final int MARGIN = 12;
    private static final int HEADER_H = 30;
    private static final int FOOTER_H = 22;
    private static final int PANEL_PAD = 8;

    /** Upper cap for the preview's long side. */
    private static final int PREVIEW_MAX = 1280;

    @Override
    protected void init() {
        // init runs again on every resize; once the source is loaded it returns here, which keeps
        // all edits and also keeps the preview resolution chosen on first open.
        if (source != null) return;          // inits on resize too - keep the edits
        Minecraft mc = Minecraft.getInstance();
        // photoFile returns null for any name that resolves outside the folder, and that null is
        // turned into an IOException below so it is logged like a read failure.
        File file = photoFile(new File(mc.gameDirectory, "screenshots/fotogenic"), photo.screenshotName());
        try {
            if (file == null) throw new IOException("not inside the screenshots folder");
            try (FileInputStream in = new FileInputStream(file)) {
                source = NativeImage.read(in);
            }
        } catch (Exception e) {
            // On any failure source stays null; the screen still opens, canvasRect returns null
            // and the error text is shown in place of the canvas.
            FotoGenicMod.LOGGER.warn("Editor could not load '{}': {}", photo.screenshotName(), e.getMessage());
            source = null;
        }
        if (source != null && previewTex == null) {
            // Physical-pixel long side of the on-screen canvas.
            int cap = previewLongSideCap(mc);
            // Example with a cap of 1000: a 1920x1080 source gives pw = 1000, ph = round(1000 *
            // 1080 / 1920) = 563; a 1080x1920 source first gives ph = 1778, which exceeds the cap,
            // so ph = 1000 and pw = 563. A source smaller than the cap keeps its own size.
            int pw = Math.max(1, Math.min(cap, source.getWidth()));
            int ph = Math.max(1, Math.round(pw * (float) source.getHeight() / source.getWidth()));
            if (ph > cap) { // tall photo: the canvas is height-bound, so cap the height instead
                ph = cap;
                pw = Math.max(1, Math.round(ph * (float) source.getWidth() / source.getHeight()));
            }
            previewImg = new NativeImage(pw, ph, false);
            previewTex = new DynamicTexture(() -> "fotogenic/editor", previewImg);
            // The preview is drawn by id in the render pass, so registration must happen before
            // the first frame.
            mc.getTextureManager().register(previewTexId, previewTex);
            dirty = true;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The system cursor is hidden here and the custom one is drawn last, after everything
        // else.
        ComputerCursor.hide();
        ComputerTheme theme = ComputerTheme.current();
        graphics.fillGradient(0, 0, this.width, this.height, theme.wallpaperTop(), theme.wallpaperBottom());
        // The rebuild happens here rather than in input handlers, so a drag firing many events
        // rasterizes at most once per frame.
        if (dirty && source != null) { rebuildPreview(); dirty = false; }

        // header
        graphics.text(this.font, this.title, MARGIN, 11, theme.text());
        // Index order undo, reset, save, save as is shared with mouseClicked, which calls the same
        // method.
        Btn[] hb = headerButtons();
        button(graphics, hb[0], tr("undo"), hb[0].has(mouseX, mouseY), false);
        button(graphics, hb[1], tr("reset"), hb[1].has(mouseX, mouseY), false);
        button(graphics, hb[2], tr("save"), hb[2].has(mouseX, mouseY), false);
        button(graphics, hb[3], tr("save_as"), hb[3].has(mouseX, mouseY), false);

        // canvas
        int[] c = canvasRect();
        // Null when no source is loaded or the window leaves no room for a canvas.
        if (c == null) {
            graphics.centeredText(this.font, tr("error"), (this.width - PANEL_W) / 2, this.height / 2 - 4, theme.textMuted());
        } else {
            // A 3-unit border in the panel color around the canvas.
            graphics.fill(c[0] - 3, c[1] - 3, c[0] + c[2] + 3, c[1] + c[3] + 3, theme.panel());
            // UVs 0..1 stretch the whole preview over the canvas rect; both follow the source's
            // aspect ratio, so the image is scaled evenly.
            graphics.blit(previewTexId, c[0], c[1], c[0] + c[2], c[1] + c[3], 0.0F, 1.0F, 0.0F, 1.0F);
        }

        renderPanel(graphics, mouseX, mouseY);

        // footer
        int footY = this.height - FOOTER_H + 7;
        graphics.fill(0, this.height - FOOTER_H, this.width, this.height, theme.bar());
        graphics.text(this.font, tr("hint"), PANEL_PAD, footY, theme.textMuted());
        if (status != null) {
            graphics.text(this.font, status, this.width - MARGIN - this.font.width(status), footY, theme.text());
        }
        // Called after the editor's own drawing and before the cursor, so the cursor stays on top.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        ComputerCursor.draw(graphics, mouseX, mouseY);
    }

    private void renderPanel(GuiGraphicsExtractor g, int mx, int my) {
        ComputerTheme t = ComputerTheme.current();
        int px = this.width - PANEL_W;
        g.fill(px, HEADER_H, this.width, this.height - FOOTER_H, t.panel());
        // Rebuilt each frame from the tool and screen width; clickPanel builds the same layout to
        // hit-test.
        PanelLayout L = panel();

        Component[] tabNames = {tr("tool.adjust"), tr("tool.draw"), tr("tool.sticker"), tr("tool.frame"), tr("tool.effects")};
        Tool[] order = {Tool.ADJUST, Tool.DRAW, Tool.STICKER, Tool.FRAME, Tool.FX};
        // This order must match the tab rectangles built in panel().
        for (int i = 0; i < order.length; i++) {
            button(g, L.tabs[i], tabNames[i], L.tabs[i].has(mx, my), tool == order[i]);
        }

        switch (tool) {
            case ADJUST, FX -> {
                // Adjust and FX share four slider rows; sliderFrac and sliderLabel pick the fields
                // from the active tool.
                for (int i = 0; i < L.sliders.length; i++) {
                    g.text(this.font, sliderLabel(i), L.sliders[i].x(), L.sliderLabelY[i], t.text());
                    Btn trk = L.sliders[i];
                    g.fill(trk.x(), trk.y() + 3, trk.x() + trk.w(), trk.y() + 5, t.buttonBorder());
                    // Knob position from the 0..1 fraction: brightness 0 maps to 0.5, so on a
                    // 110-wide track the knob sits 55 units in.
                    int kx = trk.x() + Math.round(sliderFrac(i) * trk.w());
                    g.fill(kx - 2, trk.y(), kx + 2, trk.y() + 8, t.buttonHover());
                    g.outline(kx - 2, trk.y(), 4, 8, t.buttonBorderHover());
                }
            }
            case DRAW -> {
                g.text(this.font, tr("color"), px + PANEL_PAD, L.colorLabelY, t.text());
                // Draw and Stickers both pass false, so they share one color (drawHue, drawSat,
                // drawVal).
                renderColorPicker(g, L, false);
                g.text(this.font, tr("size"), px + PANEL_PAD, L.sizeLabelY, t.text());
                renderSizes(g, L.sizes, brushSize, mx, my);
                button(g, L.clear, tr("clear"), L.clear.has(mx, my), false);
            }
            case STICKER -> {
                g.text(this.font, tr("shape"), px + PANEL_PAD, L.shapeLabelY, t.text());
                Component[] sh = {tr("shape.dot"), tr("shape.heart"), tr("shape.star")};
                Shape[] so = {Shape.DOT, Shape.HEART, Shape.STAR};
                // The DOT, HEART, STAR order must match the array clickPanel uses.
                for (int i = 0; i < 3; i++) button(g, L.shapes[i], sh[i], L.shapes[i].has(mx, my), stickerShape == so[i]);
                g.text(this.font, tr("color"), px + PANEL_PAD, L.colorLabelY, t.text());
                renderColorPicker(g, L, false);
                g.text(this.font, tr("size"), px + PANEL_PAD, L.sizeLabelY, t.text());
                renderSizes(g, L.sizes, stickerSize, mx, my);
                g.text(this.font, tr("place_hint"), px + PANEL_PAD, L.hintY, t.textMuted());
            }
            case FRAME -> {
                button(g, L.frameToggle, frameOn ? tr("frame_on") : tr("frame_off"), L.frameToggle.has(mx, my), frameOn);
                g.text(this.font, tr("color"), px + PANEL_PAD, L.colorLabelY, t.text());
                // true selects the frame's own HSV fields.
                renderColorPicker(g, L, true);
                g.text(this.font, tr("thickness"), px + PANEL_PAD, L.thickLabelY, t.text());
                button(g, L.minus, Component.literal("−"), L.minus.has(mx, my), false);
                button(g, L.plus, Component.literal("+"), L.plus.has(mx, my), false);
                // Centered between the minus button's right edge and the plus button's left edge;
                // 0.03 shows as "3%".
                g.centeredText(this.font, Component.literal(Math.round(frameThickness * 100) + "%"),
                        (L.minus.x() + L.minus.w() + L.plus.x()) / 2, L.thickLabelY, t.textMuted());
            }
        }
    }

    /** Draws the HSV wheel, its value bar, and a swatch of the currently-active color. */
    private void renderColorPicker(GuiGraphicsExtractor g, PanelLayout L, boolean frame) {
        ComputerTheme t = ComputerTheme.current();
        // The frame flag picks which HSV triple the swatch, marker and value bar show.
        float h = frame ? frameHue : drawHue;
        float s = frame ? frameSat : drawSat;
        float v = frame ? frameVal : drawVal;

        // current-color swatch
        Btn sw = L.swatch;
        g.fill(sw.x(), sw.y(), sw.x() + sw.w(), sw.y() + sw.h(), hsvToArgb(h, s, v));
        g.outline(sw.x(), sw.y(), sw.w(), sw.h(), t.buttonBorder());

        // hue/saturation wheel (center = white, rim = full color)
        Btn wh = L.wheel;
        int d = wh.w();
        ensureWheel();
        g.blit(WHEEL_TEX, wh.x(), wh.y(), wh.x() + d, wh.y() + d, 0.0F, 1.0F, 0.0F, 1.0F);
        int r = d / 2;
        double ang = Math.toRadians(h);
        // The marker sits at the hue angle and saturation radius: hue 0, sat 1 puts it at the
        // right edge, mid-height. Screen y grows downward, so angles run clockwise, the same
        // convention ensureWheel and applyWheel use.
        int mkx = wh.x() + r + (int) Math.round(Math.cos(ang) * s * r);
        int mky = wh.y() + r + (int) Math.round(Math.sin(ang) * s * r);
        g.outline(mkx - 3, mky - 3, 6, 6, 0xFF000000);
        g.outline(mkx - 2, mky - 2, 4, 4, 0xFFFFFFFF);

        // value (brightness) bar: black -> full color
        Btn vb = L.valueBar;
        // Dividing by w - 1 gives the last column exactly v = 1; a 110-wide bar shades columns
        // 0..109 as x / 109.
        int span = Math.max(1, vb.w() - 1);
        for (int x = 0; x < vb.w(); x++) {
            g.fill(vb.x() + x, vb.y(), vb.x() + x + 1, vb.y() + vb.h(), hsvToArgb(h, s, (float) x / span));
        }
        g.outline(vb.x(), vb.y(), vb.w(), vb.h(), t.buttonBorder());
        // The knob uses the same span as applyValue's divisor, so clicking at the knob reproduces
        // the stored value.
        int kx = vb.x() + Math.round(v * span);
        g.fill(kx - 1, vb.y() - 2, kx + 1, vb.y() + vb.h() + 2, 0xFFFFFFFF);
        g.outline(kx - 2, vb.y() - 2, 4, vb.h() + 4, 0xFF000000);
    }

    /** HSV (hue deg, sat 0..1, val 0..1) -> ARGB. */
    private static int hsvToArgb(float hue, float sat, float val) {
        // c is the chroma, the gap between the largest and smallest channel.
        float c = val * sat;
        // Wraps any hue, including negative atan2 results, into 0..360 before splitting into six
        // 60-degree sectors; -90 becomes 270, giving hp = 4.5.
        float hp = (((hue % 360F) + 360F) % 360F) / 60F;
        // x is the middle channel, rising or falling linearly inside each sector.
        float x = c * (1F - Math.abs((hp % 2F) - 1F));
        float r, gr, b;
        // The integer part of hp chooses the sector; default covers sector 5 (300..360).
        switch ((int) hp) {
            case 0 -> { r = c; gr = x; b = 0; }
            case 1 -> { r = x; gr = c; b = 0; }
            case 2 -> { r = 0; gr = c; b = x; }
            case 3 -> { r = 0; gr = x; b = c; }
            case 4 -> { r = x; gr = 0; b = c; }
            default -> { r = c; gr = 0; b = x; }
        }
        // m lifts every channel so the largest equals val. Example: hue 120, sat 1, val 0.5 gives
        // c = 0.5, hp = 2, x = 0, case 2, m = 0, and c8(127.5) = 128, so the result is (0, 128,
        // 0).
        float m = val - c;
        return ARGB.color(255, c8((r + m) * 255F), c8((gr + m) * 255F), c8((b + m) * 255F));
    }

    /** Builds the cached HSV wheel texture once (center white -> saturated rim). */
    private static void ensureWheel() {
        if (wheelBuilt) return;
        // The texture is 128 px regardless of display size; the blit scales it to the wheel rect.
        int d = 128, r = d / 2;
        NativeImage img = new NativeImage(d, d, true);
        for (int y = 0; y < d; y++) {
            for (int x = 0; x < d; x++) {
                // Adding 0.5 samples pixel centers, and dividing by r normalizes both axes to
                // -1..1.
                float dx = (x - r + 0.5F) / r, dy = (y - r + 0.5F) / r;
                float dist = (float) Math.sqrt(dx * dx + dy * dy);
                // Pixels outside the unit circle get the value 0, so the area around the wheel is
                // blank.
                if (dist > 1F) { img.setPixel(x, y, 0); continue; }
                // Same atan2 convention as applyWheel, so the color picked under the cursor
                // matches the pixel shown there.
                float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
                img.setPixel(x, y, hsvToArgb(hue, Math.min(1F, dist), 1F));
            }
        }
        Minecraft.getInstance().getTextureManager()
                .register(WHEEL_TEX, new DynamicTexture(() -> "fotogenic/color_wheel", img));
        wheelBuilt = true;
    }

    private void renderSizes(GuiGraphicsExtractor g, Btn[] s, int selected, int mx, int my) {
        Component[] lbl = {
                Component.literal("S"),
                Component.literal("M"),
                Component.literal("L")};
        // selected is the index 0..2 of the highlighted button.
        for (int i = 0; i < 3; i++) button(g, s[i], lbl[i], s[i].has(mx, my), selected == i);
    }

    private void button(GuiGraphicsExtractor g, Btn b, Component label, boolean hover, boolean active) {
        ComputerTheme t = ComputerTheme.current();
        // The active state takes precedence over hover for the fill.
        int fill = active ? t.highlight() : (hover ? t.buttonHover() : t.button());
        g.fill(b.x(), b.y(), b.x() + b.w(), b.y() + b.h(), fill);
        g.outline(b.x(), b.y(), b.w(), b.h(), hover ? t.buttonBorderHover() : t.buttonBorder());
        // (h - 8) / 2 vertically centers the 8-unit-tall text.
        g.centeredText(this.font, label, b.x() + b.w() / 2, b.y() + (b.h() - 8) / 2, active ? t.text() : t.buttonText());
    }

    // --- layout ---

    private record Btn(int x, int y, int w, int h) {
        boolean has(double mx, double my) {
            // Half-open bounds exclude the right and bottom edges, so adjacent rectangles never
            // both match one point.
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /**
     * Only the fields for the current tool are filled; the rest stay null or -1, and callers read
     * only those belonging to the active tool.
     */
    private static final class PanelLayout {
        Btn[] tabs;
        Btn[] sliders;
        int[] sliderLabelY;
        // draw/sticker
        int colorLabelY = -1;
        Btn wheel, valueBar, swatch;
        int sizeLabelY = -1;
        Btn[] sizes;
        Btn clear;
        int shapeLabelY = -1;
        Btn[] shapes;
        int hintY = -1;
        // frame
        Btn frameToggle;
        int thickLabelY = -1;
        Btn minus;
        Btn plus;
    }

    private PanelLayout panel() {
        PanelLayout L = new PanelLayout();
        // Inner x and width after padding; with PANEL_W 126 and padding 8 the inner width is 110.
        int ix = this.width - PANEL_W + PANEL_PAD;
        int iw = PANEL_W - PANEL_PAD * 2;
        int y = HEADER_H + 8;

        // 5 tabs in three rows: Adjust | Draw / Sticker | Frame / FX (full width)
        int colW = (iw - 6) / 2;
        L.tabs = new Btn[]{
                new Btn(ix, y, colW, 16), new Btn(ix + colW + 6, y, colW, 16),
                new Btn(ix, y + 22, colW, 16), new Btn(ix + colW + 6, y + 22, colW, 16),
                new Btn(ix, y + 44, iw, 16)};
        // Three tab rows at 22-unit steps end 60 units down; 16 more leave a gap before the tool
        // controls.
        y += 76;

        switch (tool) {
            case ADJUST, FX -> {
                L.sliders = new Btn[4];
                L.sliderLabelY = new int[4];
                for (int i = 0; i < 4; i++) {
                    L.sliderLabelY[i] = y;
                    // Each slider is a label line, an 8-tall track 11 units below it, and 30 units
                    // per row in total.
                    L.sliders[i] = new Btn(ix, y + 11, iw, 8);
                    y += 30;
                }
            }
            case DRAW -> {
                L.colorLabelY = y; y = colorPicker(L, ix, iw, y);
                L.sizeLabelY = y; y += 11;
                L.sizes = sizeRow(ix, iw, y); y += 16 + 10;
                L.clear = new Btn(ix, y, iw, 16);
            }
            case STICKER -> {
                L.shapeLabelY = y; y += 11;
                // The three shape buttons reuse the three-column sizeRow geometry.
                L.shapes = sizeRow(ix, iw, y); y += 16 + 10;
                L.colorLabelY = y; y = colorPicker(L, ix, iw, y);
                L.sizeLabelY = y; y += 11;
                L.sizes = sizeRow(ix, iw, y); y += 16 + 10;
                L.hintY = y;
            }
            case FRAME -> {
                L.frameToggle = new Btn(ix, y, iw, 16); y += 28;
                L.colorLabelY = y; y = colorPicker(L, ix, iw, y);
                L.thickLabelY = y; y += 11;
                L.minus = new Btn(ix, y, 16, 16);
                L.plus = new Btn(ix + iw - 16, y, 16, 16);
            }
        }
        return L;
    }

    /** Lays out the color picker (swatch + wheel + value bar); returns the y below it. */
    private static int colorPicker(PanelLayout L, int ix, int iw, int y) {
        // The swatch sits top-right, level with the "Color" label drawn at the same y.
        L.swatch = new Btn(ix + iw - 16, y, 16, 8); y += 11;
        int d = Math.min(iw, WHEEL_MAX);
        // With d = 88 the whole picker takes 11 + 95 + 18 = 124 units of height.
        L.wheel = new Btn(ix + (iw - d) / 2, y, d, d); y += d + 7;
        L.valueBar = new Btn(ix, y, iw, 10); y += 10 + 8;
        return y;
    }

    private static Btn[] sizeRow(int ix, int iw, int y) {
        int gap = 6;
        // Three buttons with two 6-unit gaps: (110 - 12) / 3 = 32 each.
        int bw = (iw - gap * 2) / 3;
        Btn[] b = new Btn[3];
        for (int i = 0; i < 3; i++) b[i] = new Btn(ix + i * (bw + gap), y, bw, 16);
        return b;
    }

    private Btn[] headerButtons() {
        int h = 16;
        int y = (HEADER_H - h) / 2;
        int gap = 6;
        int right = this.width - MARGIN;
        int wSaveAs = 54, wSave = 46, wReset = 46, wUndo = 46;
        // Buttons are laid out right to left from the right margin; on a 480-wide screen Save As
        // starts at 414, Save at 362, Reset at 310 and Undo at 258.
        int xSaveAs = right - wSaveAs;
        int xSave = xSaveAs - gap - wSave;
        int xReset = xSave - gap - wReset;
        int xUndo = xReset - gap - wUndo;
        return new Btn[]{
                new Btn(xUndo, y, wUndo, h), new Btn(xReset, y, wReset, h),
                new Btn(xSave, y, wSave, h), new Btn(xSaveAs, y, wSaveAs, h)};
    }

    /**
     * Longest physical-pixel side the preview needs: the canvas's long side times
     * {@code mc.getWindow().getGuiScale()}, clamped to 256..{@link #PREVIEW_MAX}.
     */
    private int previewLongSideCap(Minecraft mc) {
        int[] c = canvasRect();
        // Before a canvas can be measured the full cap is used.
        if (c == null) return PREVIEW_MAX;
        // Example: a 300x169 canvas at GUI scale 3 needs ceil(900) = 900 physical pixels, inside
        // the 256..1280 range.
        int physicalLong = (int) Math.ceil(Math.max(c[2], c[3]) * mc.getWindow().getGuiScale());
        return Mth.clamp(physicalLong, 256, PREVIEW_MAX);
    }

    /** The largest aspect-preserved rect for the preview inside the editor area. */
    private int @Nullable [] canvasRect() {
        if (source == null) return null;
        // Example on a 480x270 screen: availW = 480 - 126 - 24 = 330, availH = 270 - 30 - 22 - 24
        // = 194; a 16:9 source gives h = round(330 / 1.778) = 186, within 194, so the rect is (12,
        // 46, 330, 186).
        int availW = this.width - PANEL_W - MARGIN * 2;
        int availH = this.height - HEADER_H - FOOTER_H - MARGIN * 2;
        if (availW <= 0 || availH <= 0) return null;
        float aspect = (float) source.getWidth() / source.getHeight();
        int w = availW, h = Math.round(w / aspect);
        // When the width-bound height is too tall, the height binds instead and the width is
        // recomputed from the aspect.
        if (h > availH) { h = availH; w = Math.round(h * aspect); }
        int x = MARGIN + (availW - w) / 2;
        int y = HEADER_H + MARGIN + (availH - h) / 2;
        return new int[]{x, y, w, h};
    }

    // --- input ---

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() == 0) {
            Btn[] hb = headerButtons();
            // Header buttons are tested before the panel column, so Save As and Save still work
            // even where they lie over the panel's x range.
            if (hb[0].has(event.x(), event.y())) { doUndo(); return true; }
            if (hb[1].has(event.x(), event.y())) { doReset(); return true; }
            if (hb[2].has(event.x(), event.y())) { doSave(false); return true; }
            if (hb[3].has(event.x(), event.y())) { doSave(true); return true; }
            // Every left click in the panel column is consumed, since clickPanel always returns
            // true, even on empty space.
            if (event.x() >= this.width - PANEL_W) return clickPanel(event.x(), event.y());
            if (clickCanvas(event.x(), event.y())) return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    private boolean clickPanel(double mx, double my) {
        PanelLayout L = panel();
        Tool[] order = {Tool.ADJUST, Tool.DRAW, Tool.STICKER, Tool.FRAME, Tool.FX};
        for (int i = 0; i < order.length; i++) {
            // Tabs are tested first, so a tab click never also hits the tool controls below.
            if (L.tabs[i].has(mx, my)) { tool = order[i]; return true; }
        }
        switch (tool) {
            case ADJUST, FX -> {
                for (int i = 0; i < L.sliders.length; i++) {
                    // Starts a drag and applies the click position at once, so a plain click also
                    // moves the knob.
                    if (L.sliders[i].has(mx, my)) { draggingSlider = i; setSliderFromX(i, L.sliders[i], mx); return true; }
                }
            }
            case DRAW -> {
                if (clickColorPicker(L, mx, my, false)) return true;
                for (int i = 0; i < 3; i++) if (L.sizes[i].has(mx, my)) { brushSize = i; return true; }
                if (L.clear.has(mx, my)) { clearStrokes(); return true; }
            }
            case STICKER -> {
                Shape[] so = {Shape.DOT, Shape.HEART, Shape.STAR};
                for (int i = 0; i < 3; i++) if (L.shapes[i].has(mx, my)) { stickerShape = so[i]; return true; }
                if (clickColorPicker(L, mx, my, false)) return true;
                for (int i = 0; i < 3; i++) if (L.sizes[i].has(mx, my)) { stickerSize = i; return true; }
            }
            case FRAME -> {
                // Only frame controls mark the image dirty here; color and size changes on Draw
                // and Stickers affect only strokes and stickers created later.
                if (L.frameToggle.has(mx, my)) { frameOn = !frameOn; dirty = true; return true; }
                if (clickColorPicker(L, mx, my, true)) return true;
                // Example: 0.03 goes to 0.02, and at 0.01 the clamp keeps it at 0.01.
                if (L.minus.has(mx, my)) { frameThickness = Mth.clamp(frameThickness - 0.01F, 0.01F, 0.08F); dirty = true; return true; }
                if (L.plus.has(mx, my)) { frameThickness = Mth.clamp(frameThickness + 0.01F, 0.01F, 0.08F); dirty = true; return true; }
            }
        }
        return true;
    }

    private boolean clickCanvas(double mx, double my) {
        int[] c = canvasRect();
        // Clicks outside the half-open canvas rect return false and fall through to super.
        if (c == null || mx < c[0] || mx >= c[0] + c[2] || my < c[1] || my >= c[1] + c[3]) return false;
        // Positions are stored normalized to 0..1, so the same edit lands in the same place in the
        // preview and in the full-size save.
        float nx = (float) ((mx - c[0]) / c[2]), ny = (float) ((my - c[1]) / c[3]);
        if (tool == Tool.DRAW) {
            List<float[]> pts = new ArrayList<>();
            pts.add(new float[]{nx, ny});
            // The color and radius are captured at click time; later picker changes do not recolor
            // this stroke.
            currentStroke = new Stroke(hsvToArgb(drawHue, drawSat, drawVal), BRUSH[brushSize], pts);
            // The stroke is listed at once so it shows while drawing; its undo entry is pushed
            // only on release.
            strokes.add(currentStroke);
            dirty = true;
            return true;
        }
        if (tool == Tool.STICKER) {
            // Stickers take the shared draw color. The undo entry removes by record equality, so
            // with two identical stickers it removes the first equal one in the list.
            Sticker s = new Sticker(hsvToArgb(drawHue, drawSat, drawVal), STICKER_SZ[stickerSize], stickerShape, nx, ny);
            stickers.add(s);
            undo.push(() -> stickers.remove(s));
            dirty = true;
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (event.button() == 0) {
            if (draggingSlider >= 0) {
                // The track comes from a freshly built layout, so a resize mid-drag still maps
                // correctly.
                setSliderFromX(draggingSlider, panel().sliders[draggingSlider], event.x());
                return true;
            }
            if (draggingWheel || draggingValue) {
                PanelLayout p = panel();
                // The frame's color is edited only while the Frame tab is active.
                if (draggingWheel && p.wheel != null) applyWheel(tool == Tool.FRAME, event.x(), event.y(), p.wheel);
                if (draggingValue && p.valueBar != null) applyValue(tool == Tool.FRAME, event.x(), p.valueBar);
                return true;
            }
            if (currentStroke != null) {
                int[] c = canvasRect();
                if (c != null) {
                    // Clamping keeps a drag that leaves the canvas pinned to its edge instead of
                    // dropping points.
                    float nx = (float) Mth.clamp((event.x() - c[0]) / c[2], 0.0, 1.0);
                    float ny = (float) Mth.clamp((event.y() - c[1]) / c[3], 0.0, 1.0);
                    currentStroke.points().add(new float[]{nx, ny});
                    dirty = true;
                }
                return true;
            }
        }
        return super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == 0) {
            draggingSlider = -1;
            draggingWheel = draggingValue = false;
            if (currentStroke != null) {
                Stroke s = currentStroke;
                currentStroke = null;
                // One undo entry per finished stroke, covering all of its points.
                undo.push(() -> strokes.remove(s));
                return true;
            }
        }
        return super.mouseReleased(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (event.hasControlDown()) {
            switch (event.key()) {
                // Ctrl+S saves over the photo, Ctrl+Shift+S saves as new, and Ctrl+Z undoes.
                case GLFW.GLFW_KEY_S -> { doSave(event.hasShiftDown()); return true; }
                case GLFW.GLFW_KEY_Z -> { doUndo(); return true; }
            }
        }
        // The number keys switch tabs; any other key goes to super, which handles Escape.
        switch (event.key()) {
            case GLFW.GLFW_KEY_1 -> { tool = Tool.ADJUST; return true; }
            case GLFW.GLFW_KEY_2 -> { tool = Tool.DRAW; return true; }
            case GLFW.GLFW_KEY_3 -> { tool = Tool.STICKER; return true; }
            case GLFW.GLFW_KEY_4 -> { tool = Tool.FRAME; return true; }
            case GLFW.GLFW_KEY_5 -> { tool = Tool.FX; return true; }
        }
        return super.keyPressed(event);
    }

    /** Starts a wheel or value-bar drag if clicked. */
    private boolean clickColorPicker(PanelLayout L, double mx, double my, boolean frame) {
        // The value bar is tested before the wheel; the layout keeps them apart.
        if (L.valueBar.has(mx, my)) { draggingValue = true; applyValue(frame, mx, L.valueBar); return true; }
        if (L.wheel.has(mx, my)) { draggingWheel = true; applyWheel(frame, mx, my, L.wheel); return true; }
        return false;
    }

    private void applyWheel(boolean frame, double mx, double my, Btn wheel) {
        int r = wheel.w() / 2;
        // Offsets from the wheel center are normalized by the radius to -1..1.
        double dx = (mx - (wheel.x() + r)) / r, dy = (my - (wheel.y() + r)) / r;
        // Saturation is capped at 1, so dragging outside the wheel picks the rim color at that
        // angle.
        float sat = (float) Math.min(1.0, Math.sqrt(dx * dx + dy * dy));
        float hue = (float) Math.toDegrees(Math.atan2(dy, dx));
        // atan2 yields -180..180 degrees; this shifts it to 0..360.
        if (hue < 0) hue += 360F;
        // Only the frame color marks the image dirty, since the draw color affects only new
        // strokes and stickers.
        if (frame) { frameHue = hue; frameSat = sat; dirty = true; } else { drawHue = hue; drawSat = sat; }
    }

    private void applyValue(boolean frame, double mx, Btn bar) {
        // Divides by w - 1 like the bar rendering; for a bar at x 0 that is 110 wide, mx 54.5
        // gives 0.5.
        float v = (float) Mth.clamp((mx - bar.x()) / (bar.w() - 1), 0.0, 1.0);
        if (frame) { frameVal = v; dirty = true; } else drawVal = v;
    }

    private void setSliderFromX(int i, Btn track, double mx) {
        // The raw fraction may fall outside 0..1; setSliderFrac clamps it.
        setSliderFrac(i, (float) ((mx - track.x()) / track.w()));
    }

    /** The active tool's slider value as a 0..1 fill fraction. */
    private float sliderFrac(int i) {
        if (tool == Tool.FX) return switch (i) {
            case 0 -> vignette;
            case 1 -> grain;
            case 2 -> scanlines;
            default -> aberration;
        };
        return switch (i) {
            // Adjust values run -1..1 and map to 0..1 here; hue runs -180..180 degrees.
            case 0 -> (brightness + 1F) / 2F;
            case 1 -> (contrast + 1F) / 2F;
            case 2 -> (saturation + 1F) / 2F;
            default -> (hue + 180F) / 360F;
        };
    }

    private void setSliderFrac(int i, float f) {
        f = Mth.clamp(f, 0.0F, 1.0F);
        if (tool == Tool.FX) {
            switch (i) {
                case 0 -> vignette = f;
                case 1 -> grain = f;
                case 2 -> scanlines = f;
                default -> aberration = f;
            }
        } else {
            switch (i) {
                // Inverse of sliderFrac: a fraction of 0.75 gives brightness 0.5. No undo entry is
                // pushed for slider changes.
                case 0 -> brightness = f * 2 - 1;
                case 1 -> contrast = f * 2 - 1;
                case 2 -> saturation = f * 2 - 1;
                default -> hue = f * 360 - 180;
            }
        }
        dirty = true;
        // Clears any earlier "saved" or "save failed" message once the image changes.
        status = null;
    }

    private static String signed(float v) {
        // Examples: 50 gives "+50", 0 gives "0", -30 gives "-30".
        int n = Math.round(v);
        return (n > 0 ? "+" : "") + n;
    }

    private static String pct(float v) { return Math.round(v * 100F) + "%"; }

    private Component sliderLabel(int i) {
        if (tool == Tool.FX) return switch (i) {
            case 0 -> Component.translatable("gui.fotogenic.editor.vignette", pct(vignette));
            case 1 -> Component.translatable("gui.fotogenic.editor.static", pct(grain));
            case 2 -> Component.translatable("gui.fotogenic.editor.scanlines", pct(scanlines));
            default -> Component.translatable("gui.fotogenic.editor.vhs", pct(aberration));
        };
        return switch (i) {
            case 0 -> Component.translatable("gui.fotogenic.editor.brightness", signed(brightness * 100F));
            case 1 -> Component.translatable("gui.fotogenic.editor.contrast", signed(contrast * 100F));
            case 2 -> Component.translatable("gui.fotogenic.editor.saturation", signed(saturation * 100F));
            default -> Component.translatable("gui.fotogenic.editor.hue", Math.round(hue) + "°");
        };
    }

    // --- actions ---

    private void clearStrokes() {
        // With nothing to clear no undo entry is pushed, so Undo never lands on a no-op.
        if (strokes.isEmpty()) return;
        // The copy is taken before clearing so the undo entry can restore every stroke.
        List<Stroke> backup = new ArrayList<>(strokes);
        strokes.clear();
        undo.push(() -> strokes.addAll(backup));
        dirty = true;
    }

    private void doUndo() {
        if (undo.isEmpty()) return;
        // Entries run last-in, first-out, so the newest stroke, sticker or clear is undone first.
        undo.pop().run();
        dirty = true;
        status = null;
    }

    private void doReset() {
        brightness = contrast = saturation = hue = 0F;
        strokes.clear();
        stickers.clear();
        // History is dropped too, so Reset itself cannot be undone. The draw and frame colors,
        // brush and sticker settings and the active tool are left as they are.
        undo.clear();
        // Cleared so that a release arriving after the reset pushes no undo entry for a stroke no
        // longer in the list.
        currentStroke = null;
        frameOn = false;
        frameThickness = 0.03F;
        aberration = scanlines = grain = vignette = 0F;
        dirty = true;
        status = null;
    }

    /**
     * Rasterizes the composite to a full-size image and writes it to the screenshots folder - overwriting the
     * source for Save, or a fresh timestamped PNG for Save As. Save As then builds a new photo entry carrying the
     * original's EXIF data and sends it to the server.
     */
    private void doSave(boolean asNew) {
        // Without a loaded source there is nothing to save.
        if (source == null) return;
        Minecraft mc = Minecraft.getInstance();
        File dir = new File(mc.gameDirectory, "screenshots/fotogenic");
        // The screenshots dir may not exist yet.
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        int sw = source.getWidth(), sh = source.getHeight();
        // The save buffer has the source's dimensions, so rasterize maps each output pixel to
        // exactly one source pixel.
        NativeImage out = new NativeImage(sw, sh, false);
        rasterize(out);

        // Save keeps the original file name; Save As uses a millisecond timestamp as a new name.
        String targetName = asNew ? "photo_edit_" + System.currentTimeMillis() + ".png" : photo.screenshotName();
        File target = photoFile(dir, targetName);
        try {
            if (target == null) throw new IOException("not inside the screenshots folder");
            out.writeToFile(target);
        } catch (IOException e) {
            FotoGenicMod.LOGGER.warn("Editor save failed '{}': {}", targetName, e.getMessage());
            // The buffer is closed on both the failure and success paths to free its native
            // memory.
            out.close();
            this.status = tr("save_failed");
            return;
        }
        out.close();

        if (asNew) {
            // The new entry gets its own creation time and copies size, aspect and the location
            // and time fields of the open photo.
            PhotoData np = new PhotoData(targetName, System.currentTimeMillis(), photo.sizeGb(), photo.aspect())
                    .withExif(photo.biome(), photo.dayTime(), photo.x(), photo.y(), photo.z());
            ClientPacketDistributor.sendToServer(new SaveEditedPhotoPayload(pos, openCard, np));
            // Update the client's BE too, so the new photo shows right away
            if (mc.level != null && mc.level.getBlockEntity(pos) instanceof ComputerBlockEntity be) {
                // Adding to the client-side block entity as well makes the new photo show without
                // waiting for the server.
                be.addPhoto(openCard, np);
            }
        } else {
            // Overwriting keeps the same name, so PhotoTextures.evict is called with it.
            PhotoTextures.evict(targetName);
        }
        this.status = tr("saved");
    }

    /** Resolves a photo file name inside {@code dir}; null if it would point outside that folder. */
    private static @Nullable File photoFile(File dir, String name) {
        try {
            // Both paths are canonicalized so ".." segments and links are resolved before
            // comparing.
            File base = dir.getCanonicalFile();
            File f = new File(base, name).getCanonicalFile();
            // Path.startsWith compares whole name elements, so a sibling folder whose name merely
            // begins with the same text does not match; a name that resolves to the folder itself,
            // such as ".", is rejected.
            return f.toPath().startsWith(base.toPath()) && !f.equals(base) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Recomposites the source onto {@link #previewImg} and re-uploads. */
    private void rebuildPreview() {
        // Nothing to draw into until init has created the preview.
        if (previewImg == null || previewTex == null) return;
        rasterize(previewImg);
        previewTex.upload();
    }

    /** Composites the adjusted source + strokes + stickers + FX + frame into {@code out} (any size). */
    private void rasterize(NativeImage out) {
        if (source == null) return;
        // The matrix is built once per pass, before the pixel loop, because adjust reads the hm
        // fields for every pixel.
        if (hue != 0F) computeHueMatrix();
        int w = out.getWidth(), h = out.getHeight();
        int sw = source.getWidth(), sh = source.getHeight();
        // The split scales with source width: aberration 1 on a 1920-wide source gives round(38.4)
        // = 38 px, and any nonzero value gives at least 1.
        int shift = aberration > 0F ? Math.max(1, Math.round(aberration * 0.02F * sw)) : 0;
        for (int y = 0; y < h; y++) {
            // Nearest-neighbor mapping by integer division; for a 1000-wide preview of a 1920-wide
            // source, x = 999 reads source column 1918. The min guards the last row and column.
            int sy = Math.min(sh - 1, y * sh / h);
            for (int x = 0; x < w; x++) {
                int sx = Math.min(sw - 1, x * sw / w);
                int argb = shift > 0 ? sampleSplit(sx, sy, shift, sw) : source.getPixel(sx, sy);
                out.setPixel(x, y, adjust(argb));
            }
        }
        // Layer order is adjusted photo, strokes, stickers, effects, then frame, so effects also
        // darken strokes and stickers while the frame stays flat.
        for (Stroke s : strokes) paintStroke(out, s, w, h);
        for (Sticker s : stickers) paintSticker(out, s, w, h);
        if (vignette > 0F || grain > 0F || scanlines > 0F) applyEffects(out, w, h);
        if (frameOn) paintFrame(out, w, h);
    }

    /** VHS chromatic aberration: red sampled a few px left, blue a few px right, green in place. */
    private int sampleSplit(int sx, int sy, int shift, int sw) {
        // Offsets are clamped to the image edges, so edge columns repeat instead of reading out of
        // bounds.
        int red = source.getPixel(Math.max(0, sx - shift), sy);
        int mid = source.getPixel(sx, sy);
        int blue = source.getPixel(Math.min(sw - 1, sx + shift), sy);
        return ARGB.color(ARGB.alpha(mid), ARGB.red(red), ARGB.green(mid), ARGB.blue(blue));
    }

    /** CRT scanlines + edge vignette + static, applied over the finished pixel buffer. */
    private void applyEffects(NativeImage out, int w, int h) {
        float cx = w / 2F, cy = h / 2F;
        // The squared distance to a corner, so the full vignette strength is reached only at the
        // corners; vignette 0.5 scales corner pixels by 0.5 and the center by 1.
        float maxD2 = cx * cx + cy * cy;
        for (int y = 0; y < h; y++) {
            // Rows are mapped onto 240 bands whatever the height, and odd bands are darkened by up
            // to 60 percent; at h = 480 each band is 2 rows, and scanlines 1 multiplies them by
            // 0.4.
            float scan = scanlines > 0F && ((y * 240 / Math.max(1, h)) & 1) == 1 ? 1F - scanlines * 0.6F : 1F;
            for (int x = 0; x < w; x++) {
                int argb = out.getPixel(x, y);
                float r = ARGB.red(argb), g = ARGB.green(argb), b = ARGB.blue(argb);
                if (vignette > 0F) {
                    float dx = x - cx, dy = y - cy;
                    float vig = 1F - vignette * ((dx * dx + dy * dy) / maxD2);
                    r *= vig; g *= vig; b *= vig;
                }
                if (scan != 1F) { r *= scan; g *= scan; b *= scan; }
                if (grain > 0F) {
                    // Noise is centered on zero and reaches plus or minus 110 at full grain; it
                    // depends only on output coordinates, so it is identical on every rebuild but
                    // differs between preview and save resolution.
                    float n = (noise(x, y) - 0.5F) * grain * 220F;
                    r += n; g += n; b += n;
                }
                // Alpha is kept from the pixel; only the color channels are changed and clamped.
                out.setPixel(x, y, ARGB.color(ARGB.alpha(argb), c8(r), c8(g), c8(b)));
            }
        }
    }

    /** Cheap deterministic per-pixel noise in [0,1] (film grain). */
    private static float noise(int x, int y) {
        int n = x * 374761393 + y * 668265263;
        n = (n ^ (n >> 13)) * 1274126177;
        n ^= n >> 16;
        // Masking the sign bit leaves a non-negative value, which the division maps to 0..1.
        return (n & 0x7fffffff) / (float) 0x7fffffff;
    }

    // Cached hue rotation matrix (built once per rasterize).
    private float hm00, hm01, hm02, hm10, hm11, hm12, hm20, hm21, hm22;

    /** Brightness/contrast/saturation/hue applied to a source pixel. */
    private int adjust(int argb) {
        // Fast path: with all four adjustments at zero the pixel is returned unchanged.
        if (brightness == 0F && contrast == 0F && saturation == 0F && hue == 0F) return argb;
        int a = ARGB.alpha(argb);
        float r = ARGB.red(argb), g = ARGB.green(argb), b = ARGB.blue(argb);

        // Order is hue, saturation, contrast, brightness; values are kept as floats and clamped
        // only at the end.
        if (hue != 0F) {
            float nr = r * hm00 + g * hm01 + b * hm02;
            float ng = r * hm10 + g * hm11 + b * hm12;
            float nb = r * hm20 + g * hm21 + b * hm22;
            r = nr; g = ng; b = nb;
        }
        if (saturation != 0F) {
            // Saturation -1 gives s = 0, plain gray; +1 doubles each channel's distance from the
            // luma.
            float s = 1F + saturation;
            // Uses the well-known Rec. 601 luma weights.
            float luma = 0.299F * r + 0.587F * g + 0.114F * b;
            r = luma + (r - luma) * s;
            g = luma + (g - luma) * s;
            b = luma + (b - luma) * s;
        }
        if (contrast != 0F) {
            float c = 1F + contrast;
            // Contrast scales around mid-gray 128; -1 flattens every channel to 128.
            r = (r - 128F) * c + 128F;
            g = (g - 128F) * c + 128F;
            b = (b - 128F) * c + 128F;
        }
        if (brightness != 0F) {
            // Brightness shifts every channel by up to plus or minus 255.
            float off = brightness * 255F;
            r += off; g += off; b += off;
        }
        return ARGB.color(a, c8(r), c8(g), c8(b));
    }

    private static int c8(float v) {
        // Adds 0.5 before truncation to round; examples: 127.5 gives 128, -3 gives 0, 300 gives
        // 255.
        return (int) Mth.clamp(v + 0.5F, 0.0F, 255.0F);
    }

    /** Adjust hue in rgb-float: rotation about the gray axis. */
    private void computeHueMatrix() {
        double th = Math.toRadians(hue);
        float cos = (float) Math.cos(th), sin = (float) Math.sin(th);
        // sq is each component of the unit gray axis (1, 1, 1) / sqrt(3) that the rotation turns
        // around.
        float sq = (float) Math.sqrt(1.0 / 3.0);
        float k = (1F - cos) / 3F;
        // Each row sums to cos + 3k = 1, so grays (r = g = b) map to themselves and only hue
        // turns.
        hm00 = cos + k;            hm01 = k - sq * sin;       hm02 = k + sq * sin;
        hm10 = k + sq * sin;       hm11 = cos + k;            hm12 = k - sq * sin;
        hm20 = k - sq * sin;       hm21 = k + sq * sin;       hm22 = cos + k;
    }

    /** Stamps a stroke as filled discs (linearly interpolated between sample points). */
    private void paintStroke(NativeImage out, Stroke s, int w, int h) {
        // Radius scales with output width: BRUSH[1] = 0.014 is 14 px on a 1000-wide preview and 27
        // px on a 1920-wide save.
        int r = Math.max(1, Math.round(s.radius() * w));
        float[] prev = null;
        for (float[] p : s.points()) {
            int cx = Math.round(p[0] * w), cy = Math.round(p[1] * h);
            if (prev != null) {
                int x0 = Math.round(prev[0] * w), y0 = Math.round(prev[1] * h);
                double dist = Math.hypot(cx - x0, cy - y0);
                // Discs are spaced about half a radius apart so they overlap into a solid line; a
                // 70 px segment with r = 14 gives steps = 10, stamping at i = 1..9 before the
                // endpoint. Segments shorter than r / 2 stamp only the endpoint.
                int steps = (int) (dist / Math.max(1.0, r / 2.0));
                for (int i = 1; i < steps; i++) {
                    double t = (double) i / steps;
                    stampDisc(out, (int) Math.round(x0 + (cx - x0) * t), (int) Math.round(y0 + (cy - y0) * t), r, s.color());
                }
            }
            // Each sample point is stamped once, including the first point of the stroke.
            stampDisc(out, cx, cy, r, s.color());
            prev = p;
        }
    }

    /** A filled disc alpha-blended onto the output buffer. */
    private void stampDisc(NativeImage out, int cx, int cy, int r, int color) {
        int w = out.getWidth(), h = out.getHeight();
        int r2 = r * r;
        // Rows and columns outside the image are skipped, so discs near an edge are clipped rather
        // than failing.
        for (int dy = -r; dy <= r; dy++) {
            int y = cy + dy;
            if (y < 0 || y >= h) continue;
            for (int dx = -r; dx <= r; dx++) {
                if (dx * dx + dy * dy > r2) continue;
                int x = cx + dx;
                if (x < 0 || x >= w) continue;
                out.setPixel(x, y, ARGB.alphaBlend(out.getPixel(x, y), color));
            }
        }
    }

    /** Stamps a sticker (dot / heart / star) centered on its position, alpha-blended. */
    private void paintSticker(NativeImage out, Sticker st, int w, int h) {
        // Half-size scales with width: STICKER_SZ[1] = 0.16 on a 1000-wide image gives a half of
        // 80 px.
        int half = Math.max(1, Math.round(st.size() * w / 2F));
        int cx = Math.round(st.x() * w), cy = Math.round(st.y() * h);
        if (st.shape() == Shape.DOT) { stampDisc(out, cx, cy, half, st.color()); return; }
        for (int dy = -half; dy <= half; dy++) {
            int y = cy + dy;
            if (y < 0 || y >= h) continue;
            // nx and ny normalize the box to -1..1 so each shape test works in unit space.
            float ny = (float) dy / half;
            for (int dx = -half; dx <= half; dx++) {
                int x = cx + dx;
                if (x < 0 || x >= w) continue;
                float nx = (float) dx / half;
                boolean inside;
                if (st.shape() == Shape.HEART) {
                    // implicit heart: (x²+y²−1)³ − x²y³ ≤ 0 (y flipped so it reads right-side-up)
                    float fx = nx * 1.25F, fy = -ny * 1.25F;
                    float q = fx * fx + fy * fy - 1F;
                    inside = q * q * q - fx * fx * fy * fy * fy <= 0F;
                } else {
                    // y is flipped because image rows grow downward, so the star's first point
                    // faces up.
                    inside = pointInStar(nx, -ny);
                }
                if (inside) out.setPixel(x, y, ARGB.alphaBlend(out.getPixel(x, y), st.color()));
            }
        }
    }

    /** Even-odd test against a 5-point star (outer r 1, inner ~0.45) centered at origin. */
    private static boolean pointInStar(double px, double py) {
        boolean in = false;
        // j trails i, so the loop walks every edge of the closed 10-vertex outline, starting with
        // the edge from vertex 9 to vertex 0.
        for (int i = 0, j = 9; i < 10; j = i++) {
            double yi = STAR_Y[i], yj = STAR_Y[j];
            // Toggles when the edge straddles py and the crossing lies to the right of px, so an
            // odd number of crossings means inside.
            if ((yi > py) != (yj > py) && px < (STAR_X[j] - STAR_X[i]) * (py - yi) / (yj - yi) + STAR_X[i]) in = !in;
        }
        return in;
    }

    private static final double[] STAR_X = new double[10];
    private static final double[] STAR_Y = new double[10];

    static {
        for (int i = 0; i < 10; i++) {
            // Even vertices lie on radius 1 (the points), odd ones on 0.45 (the inner corners).
            double r = (i % 2 == 0) ? 1.0 : 0.45;
            // Starting at 90 degrees puts the first point straight up, with 36-degree steps
            // between vertices.
            double ang = Math.PI / 2 + i * Math.PI / 5;
            STAR_X[i] = Math.cos(ang) * r;
            STAR_Y[i] = Math.sin(ang) * r;
        }
    }

    /** Draws the solid frame around the rasterized image (drawn as the last layer). */
    private void paintFrame(NativeImage out, int w, int h) {
        // Thickness comes from the width and is used on all four sides; 0.03 at width 1000 gives
        // 30 px.
        int t = Math.max(1, Math.round(frameThickness * w));
        int col = hsvToArgb(frameHue, frameSat, frameVal);
        for (int y = 0; y < h; y++) {
            boolean band = y < t || y >= h - t;
            for (int x = 0; x < w; x++) {
                // Pixels are overwritten rather than blended, so the frame is always solid.
                if (band || x < t || x >= w - t) out.setPixel(x, y, col);
            }
        }
    }

    private static Component tr(String key) {
        return Component.translatable("gui.fotogenic.editor." + key);
    }

    @Override
    public void onClose() {
        // Returns to the parent; removed then runs the cleanup.
        this.minecraft.setScreen(parent);
    }

    @Override
    public void removed() {
        // Puts back the cursor hidden during rendering.
        ComputerCursor.restore();
        if (previewTex != null) {
            // The preview image is dropped with its texture rather than closed separately.
            Minecraft.getInstance().getTextureManager().release(previewTexId);
            previewTex = null;
            previewImg = null;
        }
        // Frees the source's native memory; nulling it lets a later init load the file again.
        if (source != null) { source.close(); source = null; }
    }
}
