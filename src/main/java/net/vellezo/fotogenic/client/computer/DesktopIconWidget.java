/*
 * Draws one tile: a hover or focus highlight, an icon scaled by whole multiples of 16 px, and a
 * label underneath. Press, drag and release act as a small state machine: onClick records the grab
 * offset and starting origin, onDrag moves the tile within the window and marks a drag once it
 * passes a threshold, and onRelease either reports the new origin or snaps back and activates. The
 * movable supplier is read again on every event.
 */
package net.vellezo.fotogenic.client.computer;

import com.mojang.blaze3d.platform.Window;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

/**
 * One desktop tile: a square icon with a centered text label beneath it.
 *
 * <p>While movable, a press-drag-release relocates the tile and reports the new origin via
 * {@code onMoved}; a press-release without real movement activates the app instead. When not
 * movable, a click activates it directly.
 */
public class DesktopIconWidget extends AbstractWidget {
    /** The icon's native pixel size; {@link #ICON_FILL} keeps it smaller than the tile. */
    private static final int ICON_SIZE = 16;
    /**
     * Caps the icon at 85% of the tile before rounding down to a whole multiple of ICON_SIZE.
     */
    private static final float ICON_FILL = 0.85F;
    /** Pixels reserved beneath the tile for the label. */
    public static final int LABEL_HEIGHT = 12;
    /**
     * Manhattan distance in GUI pixels from the press origin that must be exceeded before the
     * gesture counts as a drag.
     */
    private static final int DRAG_THRESHOLD = 3;

    private final Identifier icon;
    private final Runnable onActivate;
    private final BooleanSupplier movable;
    private final BiConsumer<Integer, Integer> onMoved;

    /**
     * Cursor position relative to the tile at press time, so the tile keeps the same point under
     * the cursor while dragged.
     */
    private double grabOffsetX;
    private double grabOffsetY;
    /**
     * Press-time origin, used for the drag threshold and to snap back on a plain click.
     */
    private int pressX;
    private int pressY;
    /**
     * Reset on each press; once set it stays true until the next press, even if the tile is
     * dragged back.
     */
    private boolean dragged;

    public DesktopIconWidget(int x, int y, int tile, Identifier icon, Component label,
                             Runnable onActivate, BooleanSupplier movable,
                             BiConsumer<Integer, Integer> onMoved) {
        // Hit area spans the tile plus the label strip, so clicking the label also grabs the tile.
        super(x, y, tile, tile + LABEL_HEIGHT, label);
        this.icon = icon;
        this.onActivate = onActivate;
        this.movable = movable;
        this.onMoved = onMoved;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        int tile = getWidth();
        ComputerTheme theme = ComputerTheme.current();
        if (isHovered() || isFocused()) {
            graphics.fill(x, y, x + tile, y + tile, theme.iconHoverFill());
            graphics.outline(x, y, tile, tile, theme.text());
        }
        // E.g. tile 40: 40 * 0.85 = 34, 34 / 16 = 2, so the icon is 32 px with a 4 px inset. Tile
        // 16: 13 / 16 = 0, raised to 1, so the icon fills the tile.
        int scale = Math.max(1, (int) (tile * ICON_FILL) / ICON_SIZE);
        int size = ICON_SIZE * scale;
        int ix = x + (tile - size) / 2;
        int iy = y + (tile - size) / 2;
        // Stretches the full 16x16 texture to size, untinted.
        graphics.blit(RenderPipelines.GUI_TEXTURED, icon, ix, iy, 0f, 0f, size, size,
                ICON_SIZE, ICON_SIZE, ICON_SIZE, ICON_SIZE, 0xFFFFFFFF);
        // The label sits 2 px below the square tile, inside LABEL_HEIGHT.
        graphics.centeredText(Minecraft.getInstance().font, getMessage(), x + tile / 2, y + tile + 2, theme.text());
        handleCursor(graphics);
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        // A non-movable tile activates on press; a movable one waits for release to decide.
        if (movable.getAsBoolean()) {
            grabOffsetX = event.x() - getX();
            grabOffsetY = event.y() - getY();
            pressX = getX();
            pressY = getY();
            dragged = false;
        } else {
            onActivate.run();
        }
    }

    @Override
    protected void onDrag(MouseButtonEvent event, double dx, double dy) {
        if (!movable.getAsBoolean()) {
            return;
        }
        Window window = Minecraft.getInstance().getWindow();
        // Event coordinates are doubles; rounding gives whole GUI pixel positions.
        int nx = (int) Math.round(event.x() - grabOffsetX);
        int ny = (int) Math.round(event.y() - grabOffsetY);
        // Follow the cursor, kept within the screen.
        setX(Mth.clamp(nx, 0, Math.max(0, window.getGuiScaledWidth() - getWidth())));
        setY(Mth.clamp(ny, 0, Math.max(0, window.getGuiScaledHeight() - getHeight())));
        // E.g. pressed at (100,100) and now at (102,102): 2 + 2 = 4 > 3, so this is a drag.
        if (Math.abs(getX() - pressX) + Math.abs(getY() - pressY) > DRAG_THRESHOLD) {
            dragged = true;
        }
    }

    @Override
    public void onRelease(MouseButtonEvent event) {
        if (!movable.getAsBoolean()) {
            return;
        }
        if (dragged) {
            // Only reports the final origin; the callback decides whether to keep it.
            onMoved.accept(getX(), getY());
        } else {
            // Undoes any movement within the threshold before activating, so a jittery click
            // leaves the tile where it was.
            setX(pressX);
            setY(pressY);
            onActivate.run();
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        // Narrates the tile's label as its title.
        output.add(NarratedElementType.TITLE, createNarrationMessage());
    }
}
