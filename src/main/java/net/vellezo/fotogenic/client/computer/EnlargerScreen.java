package net.vellezo.fotogenic.client.computer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.client.photo.PhotoTextures;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.network.PrintPhotoPayload;
import net.vellezo.fotogenic.network.SaveEditedPhotoPayload;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The Enlarger: re-project a captured photo onto an easel and move the lens to
 * fit the subject. Two independent axes, both applied to the photo's crop rect:
 *
 * <ul>
 *   <li><b>Paper size</b> — an aspect preset picks the easel's shape
 *       (Original / 1:1 / 4:3 / 3:4 / 16:9 / 9:16);</li>
 *   <li><b>Magnification</b> — zoom in. The easel keeps its shape while the lens
 *       narrows the view, so the subject fills the frame.</li>
 * </ul>
 *
 * At 1× the easel shows the largest crop of the photo at the chosen aspect.
 * The framed photo can be saved back to its card or printed.
 */
public class EnlargerScreen extends Screen {
    private static final int MARGIN = 22;
    private static final int HEADER_H = 30;
    private static final int FOOTER_H = 22;
    private static final int BTN_H = 18;
    private static final int BTN_GAP = 8;

    /** Magnification range and button/key step. */
    private static final float MIN_MAG = 1.0f;
    /**
     * At 6× the lens shows one sixth of the base crop in each direction.
     */
    private static final float MAX_MAG = 6.0f;
    private static final float MAG_STEP = 0.5f;

    private final @Nullable Screen parent;
    private final BlockPos pos;
    private final int card;
    private final PhotoData photo;
    private final float sourceAspect;

    private record AspectPreset(Component label, float ratio) {}
    private final AspectPreset[] presets;
    private int presetIndex = 0;

    /** Zoom factor; 1 = the largest crop of the photo at the easel's aspect. */
    private float magnification = 1.0f;
    /** Where the lens looks, 0–1 across the range the crop can move. */
    private float panX = 0.5f;
    private float panY = 0.5f;
    /** Ticks left of the "Saved" feedback. */
    private int saveFlash = 0;

    public EnlargerScreen(@Nullable Screen parent, BlockPos pos, int card, PhotoData photo) {
        super(Component.translatable("fotogenic.computer.app.enlarger"));
        this.parent = parent;
        this.pos = pos;
        this.card = card;
        this.photo = photo;
        // A non-positive aspect falls back to square so the crop maths never divides by zero or
        // turns negative.
        this.sourceAspect = photo.aspect() > 0f ? photo.aspect() : 1f;
        this.presets = new AspectPreset[] {
            new AspectPreset(Component.translatable("gui.fotogenic.enlarger.original"), sourceAspect),
            new AspectPreset(Component.literal("1:1"), 1f),
            new AspectPreset(Component.literal("4:3"), 4f / 3f),
            new AspectPreset(Component.literal("3:4"), 3f / 4f),
            new AspectPreset(Component.literal("16:9"), 16f / 9f),
            new AspectPreset(Component.literal("9:16"), 9f / 16f),
        };
    }

    private float easelAspect() {
        return presets[presetIndex].ratio();
    }

    /** Crop width at 1× magnification: the largest crop of the easel's aspect. */
    private float baseCropW() {
        float ae = easelAspect();
        // Example: a 16:9 source (1.78) on a 1:1 easel gives width 1 / 1.78 ≈ 0.56 of the photo at
        // full height. A 16:9 easel on a 4:3 source uses the full width and 1.33 / 1.78 = 0.75 of
        // the height.
        return ae <= sourceAspect ? ae / sourceAspect : 1f;
    }

    private float baseCropH() {
        float ae = easelAspect();
        return ae <= sourceAspect ? 1f : sourceAspect / ae;
    }

    /** {u0, v0, u1, v1} sample rect at the current magnification and pan. */
    private float[] cropUVs() {
        // Magnification shrinks both sides equally, so the crop keeps the easel's aspect.
        float cw = baseCropW() / magnification;
        float ch = baseCropH() / magnification;
        // Pan is a fraction of the free range (1 − size), so the rect never leaves 0–1. Example:
        // width 0.5 with pan 0.5 gives u from 0.25 to 0.75.
        float u0 = (1 - cw) * Mth.clamp(panX, 0f, 1f);
        float v0 = (1 - ch) * Mth.clamp(panY, 0f, 1f);
        return new float[] { u0, v0, u0 + cw, v0 + ch };
    }

    /** The photo as framed right now: source, easel shape, cropped lens. */
    private PhotoData framedPhoto() {
        float[] c = cropUVs();
        return photo.withCrop(easelAspect(), c[0], c[1], c[2], c[3]);
    }

    private int controlsY() {
        return this.height - FOOTER_H - 8 - BTN_H;
    }

    /** The easel: largest box of its aspect that fits between header and controls. */
    private int[] easelRect() {
        int top = HEADER_H;
        int availW = this.width - MARGIN * 2;
        int availH = controlsY() - 8 - top;
        float ae = easelAspect();
        int w = availW;
        // Width is fitted first and height takes over when too tall. Example: 400 × 200 available
        // with 16:9 gives h = 225, which is too tall, so the easel becomes 356 × 200.
        int h = Math.round(w / ae);
        if (h > availH) {
            h = availH;
            w = Math.round(h * ae);
        }
        int x = (this.width - w) / 2;
        int y = top + (availH - h) / 2;
        return new int[] { x, y, w, h };
    }

    private record Btn(int x, int y, int w, int h) {
        boolean has(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /** Button strip laid out left→right: Paper, −, +, Reset, Save, Print. */
    private Btn[] buttons() {
        // Widths follow the same order as the labels in the render code and the branches in
        // mouseClicked; keep all three in step. Total: 266 + 5 × 8 = 306 px.
        int[] w = { 64, 26, 26, 50, 50, 50 };
        int total = BTN_GAP * (w.length - 1);
        for (int b : w) total += b;
        int x = (this.width - total) / 2;
        int y = controlsY();
        Btn[] out = new Btn[w.length];
        for (int i = 0; i < w.length; i++) {
            out[i] = new Btn(x, y, w[i], BTN_H);
            x += w[i] + BTN_GAP;
        }
        return out;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        ComputerCursor.hide();
        ComputerTheme theme = ComputerTheme.current();
        graphics.fillGradient(0, 0, this.width, this.height, theme.wallpaperTop(), theme.wallpaperBottom());

        graphics.text(this.font, this.title, MARGIN, 11, theme.text());
        // Magnification readout, right-aligned.
        graphics.text(this.font, Component.literal(String.format("%.1f×", magnification)),
            this.width - MARGIN - 36, 11, theme.textMuted());
        if (saveFlash > 0) {
            graphics.centeredText(this.font, Component.translatable("gui.fotogenic.editor.saved"),
                this.width / 2, 11, 0xFF9FE89F);
        }

        // Easel: the photo projected through the framing.
        int[] e = easelRect();
        float[] c = cropUVs();
        graphics.fill(e[0] - 3, e[1] - 3, e[0] + e[2] + 3, e[1] + e[3] + 3, theme.panel());
        Identifier tex = PhotoTextures.getOrLoad(photo.screenshotName());
        // The crop rect is passed in the order u0, u1, v0, v1.
        graphics.blit(tex, e[0], e[1], e[0] + e[2], e[1] + e[3], c[0], c[2], c[1], c[3]);

        // Controls.
        Btn[] b = buttons();
        button(graphics, b[0], presets[presetIndex].label(), b[0].has(mouseX, mouseY));
        button(graphics, b[1], Component.literal("−"), b[1].has(mouseX, mouseY));
        button(graphics, b[2], Component.literal("+"), b[2].has(mouseX, mouseY));
        button(graphics, b[3], Component.translatable("gui.fotogenic.enlarger.reset"), b[3].has(mouseX, mouseY));
        button(graphics, b[4], Component.translatable("gui.fotogenic.editor.save"), b[4].has(mouseX, mouseY));
        button(graphics, b[5], Component.translatable("gui.fotogenic.gallery.print"), b[5].has(mouseX, mouseY));

        int footY = this.height - FOOTER_H + (FOOTER_H - 9) / 2 + 1;
        graphics.fill(0, this.height - FOOTER_H, this.width, this.height, theme.bar());
        graphics.text(this.font, Component.translatable("gui.fotogenic.enlarger.hint"), 8, footY, theme.textMuted());

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        ComputerCursor.draw(graphics, mouseX, mouseY);
    }

    private void button(GuiGraphicsExtractor graphics, Btn b, Component label, boolean hover) {
        ComputerTheme theme = ComputerTheme.current();
        graphics.fill(b.x, b.y, b.x + b.w, b.y + b.h, hover ? theme.buttonHover() : theme.button());
        graphics.outline(b.x, b.y, b.w, b.h, hover ? theme.buttonBorderHover() : theme.buttonBorder());
        graphics.centeredText(this.font, label, b.x + b.w / 2,
            b.y + (b.h - 8) / 2, theme.buttonText());
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button drives the controls; other buttons go to the default handling.
        if (event.button() != 0) return super.mouseClicked(event, doubleClick);
        Btn[] b = buttons();
        if (b[0].has(event.x(), event.y())) {
            // Pan is stored as a fraction of the free range, so it stays meaningful when the crop
            // size changes with the new aspect.
            presetIndex = (presetIndex + 1) % presets.length;
            clampPan();
            return true;
        } else if (b[1].has(event.x(), event.y())) {
            zoom(-MAG_STEP);
            return true;
        } else if (b[2].has(event.x(), event.y())) {
            zoom(MAG_STEP);
            return true;
        } else if (b[3].has(event.x(), event.y())) {
            reset();
            return true;
        } else if (b[4].has(event.x(), event.y())) {
            save();
            return true;
        } else if (b[5].has(event.x(), event.y())) {
            print();
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    /** Dragging with the left button pans the lens. */
    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        if (event.button() == 0) {
            int[] e = easelRect();
            // The view slides the opposite way to the drag: moving the
            // image right shows more of its left side, so u decreases.
            panX = Mth.clamp(panX - (float) (dx / e[2]), 0f, 1f);
            panY = Mth.clamp(panY - (float) (dy / e[3]), 0f, 1f);
            return true;
        }
        return super.mouseDragged(event, dx, dy);
    }

    /** Scrolling zooms in half steps. */
    @Override
    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (scrollY != 0) {
            // Each scroll notch changes magnification by 0.25, half a button step.
            zoom((float) scrollY * MAG_STEP * 0.5f);
            return true;
        }
        return super.mouseScrolled(x, y, scrollX, scrollY);
    }

    /** Ctrl+S saves; other keys zoom, reset, print and pan. */
    @Override
    public boolean keyPressed(KeyEvent event) {
        // Checked before the switch; S without Ctrl falls through to the default handling.
        if (event.key() == GLFW.GLFW_KEY_S && event.hasControlDown()) {
            save();
            return true;
        }
        switch (event.key()) {
            case GLFW.GLFW_KEY_EQUAL, GLFW.GLFW_KEY_KP_ADD -> { zoom(MAG_STEP); return true; }
            case GLFW.GLFW_KEY_MINUS, GLFW.GLFW_KEY_KP_SUBTRACT -> { zoom(-MAG_STEP); return true; }
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_KP_ENTER -> { print(); return true; }
            case GLFW.GLFW_KEY_R -> { reset(); return true; }
            case GLFW.GLFW_KEY_RIGHT -> { panX = Mth.clamp(panX + 0.05f, 0f, 1f); return true; }
            case GLFW.GLFW_KEY_LEFT -> { panX = Mth.clamp(panX - 0.05f, 0f, 1f); return true; }
            case GLFW.GLFW_KEY_DOWN -> { panY = Mth.clamp(panY + 0.05f, 0f, 1f); return true; }
            case GLFW.GLFW_KEY_UP -> { panY = Mth.clamp(panY - 0.05f, 0f, 1f); return true; }
            default -> {}
        }
        return super.keyPressed(event);
    }

    private void zoom(float delta) {
        // Clamped, so repeated steps stop at 1× and 6× rather than overshooting.
        magnification = Mth.clamp(magnification + delta, MIN_MAG, MAX_MAG);
    }

    private void reset() {
        presetIndex = 0;
        magnification = MIN_MAG;
        panX = 0.5f;
        panY = 0.5f;
    }

    /** Keeps the pan inside 0–1. */
    private void clampPan() {
        panX = Mth.clamp(panX, 0f, 1f);
        panY = Mth.clamp(panY, 0f, 1f);
    }

    /** Prints the photo in its framed form; the screen stays open for more tries. */
    private void print() {
        ClientPacketDistributor.sendToServer(
            new PrintPhotoPayload(pos, framedPhoto()));
    }

    /** Stores the framed photo on the card, locally and on the server. */
    private void save() {
        PhotoData framed = framedPhoto();
        if (minecraft != null && minecraft.level != null
                && minecraft.level.getBlockEntity(pos) instanceof ComputerBlockEntity be) {
            // The local block entity is updated at once so the card shows the new framing without
            // waiting for the server.
            be.addPhoto(card, framed);
        }
        ClientPacketDistributor.sendToServer(
            new SaveEditedPhotoPayload(pos, card, framed));
        // 40 ticks, about two seconds at 20 ticks per second.
        saveFlash = 40;
    }

    @Override
    public void tick() {
        if (saveFlash > 0) saveFlash--;
    }

    @Override
    public void onClose() {
        // Back to the parent screen.
        this.minecraft.setScreen(parent);
    }

    @Override
    public void removed() {
        // Undoes the hide() called on every frame.
        ComputerCursor.restore();
    }
}
