/* Stand-in for net.minecraft.client.gui.GuiGraphicsExtractor (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ARGB;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

/**
 * Collects one frame of GUI drawing. There is no GPU here, so textures do nothing; the
 * filled rectangles, texts and blitted texture ids are kept (what a player would see, and where,
 * moved by the pose's translation). The host makes one per frame and hands it to the screen, the
 * HUD events and item decorators.
 */
public class GuiGraphicsExtractor {
    /** A text drawn at (x, y): its left edge, or its centre for centeredText. */
    public record DrawnText(String text, int x, int y) {
    }

    /** The texts drawn so far, in order. */
    public final List<DrawnText> texts = new ArrayList<>();

    /** A filled rectangle from (x0, y0) to (x1, y1) in an ARGB colour. */
    public record Fill(int x0, int y0, int x1, int y1, int color) {
    }

    /** The rectangles filled so far, in order (e.g. an item decorator's bar). */
    public final List<Fill> fills = new ArrayList<>();

    /** The ids of the textures blitted so far, in order. */
    public final List<Identifier> blits = new ArrayList<>();

    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor() {
    }

    /** The transform applied to what is drawn; only its translation is kept here. */
    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Fills the rectangle from (x0, y0) to (x1, y1) with an ARGB colour. */
    public void fill(int x0, int y0, int x1, int y1, int color) {
        fills.add(new Fill(x(x0), y(y0), x(x1), y(y1), color));
    }

    /** Fills a rectangle with a vertical gradient from {@code top} to {@code bottom}. */
    public void fillGradient(int x0, int y0, int x1, int y1, int top, int bottom) {
    }

    /** A one-pixel frame around the {@code width} x {@code height} box at (x, y). */
    public void outline(int x, int y, int width, int height, int color) {
    }

    public void text(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color, false);
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        text(font, text.getString(), x, y, color, shadow);
    }

    /** As in the game, a colour whose alpha is zero draws nothing. */
    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        if (ARGB.alpha(color) != 0) texts.add(new DrawnText(text, x(x), y(y)));
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        text(font, text.text(), x, y, color, false);
    }

    /** Text centred on {@code x}. */
    public void centeredText(Font font, Component text, int x, int y, int color) {
        text(font, text.getString(), x, y, color, false);
    }

    /** Stretches the UV range u0..u1, v0..v1 of a texture over the rectangle (x0, y0)-(x1, y1). */
    public void blit(Identifier texture, int x0, int y0, int x1, int y1, float u0, float u1, float v0, float v1) {
        blits.add(texture);
    }

    /**
     * Draws a {@code width} x {@code height} region from a {@code textureWidth} x
     * {@code textureHeight} texture, reading {@code uWidth} x {@code vHeight} texels from (u, v),
     * tinted by an ARGB colour.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v, int width,
                     int height, int uWidth, int vHeight, int textureWidth, int textureHeight, int color) {
        blits.add(texture);
    }

    /** An item icon at (x, y), 16 x 16. */
    public void item(ItemStack stack, int x, int y) {
    }

    private int x(int x) {
        return x + Math.round(pose.m20());
    }

    private int y(int y) {
        return y + Math.round(pose.m21());
    }
}
