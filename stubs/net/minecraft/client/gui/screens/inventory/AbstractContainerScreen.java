/* Stand-in for net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

import org.jspecify.annotations.Nullable;

/**
 * A screen over a container menu: an {@link #imageWidth} x {@link #imageHeight} panel centred in
 * the window, with the menu's slots at their menu coordinates inside it. Subclasses draw the panel
 * in {@link #extractBackground} and any text of their own in {@link #extractLabels}, whose default
 * draws the title and the inventory's name. A click on a slot is a slot click as the game makes
 * it (left or right button picks up or places, shift-click moves the stack over); closing the
 * screen closes the menu.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** Size of a slot's square in GUI pixels. */
    private static final int SLOT_SIZE = 16;
    private static final int LABEL_COLOR = 0xFF404040;

    protected final T menu;
    protected final Component playerInventoryTitle;
    protected final int imageWidth;
    protected final int imageHeight;
    /** Top-left corner of the panel in the window, set by {@link #init()}. */
    protected int leftPos;
    protected int topPos;

    /** A screen with the default 176 x 166 panel. */
    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        this(menu, playerInventory, title, 176, 166);
    }

    /** A screen with an {@code imageWidth} x {@code imageHeight} panel. */
    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title, int imageWidth,
                                      int imageHeight) {
        super(title);
        this.menu = menu;
        this.playerInventoryTitle = Component.translatable("container.inventory");
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public T getMenu() {
        return menu;
    }

    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
    }

    /**
     * Draws the widgets, then, with the pose moved to the panel's corner, each slot's item and the
     * labels, then the carried item.
     */
    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.pose().pushMatrix();
        graphics.pose().translate(leftPos, topPos);
        for (Slot slot : menu.slots) {
            graphics.item(slot.getItem(), slot.x, slot.y);
        }
        extractLabels(graphics, mouseX, mouseY);
        graphics.pose().popMatrix();
        graphics.item(menu.getCarried(), mouseX - SLOT_SIZE / 2, mouseY - SLOT_SIZE / 2);
    }

    /**
     * Draws the title at 8, 6 and the inventory's name at 8, imageHeight - 94, in coordinates
     * relative to the panel's corner.
     */
    protected void extractLabels(GuiGraphicsExtractor graphics, int mouseX, int mouseY) {
        graphics.text(font, title, 8, 6, LABEL_COLOR, false);
        graphics.text(font, playerInventoryTitle, 8, imageHeight - 94, LABEL_COLOR, false);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (super.mouseClicked(event, doubleClick)) {
            return true;
        }
        Slot slot = slotAt(event.x(), event.y());
        if (slot == null || event.button() > 1) {
            return false;
        }
        ClickType type = event.hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
        minecraft.gameMode.handleInventoryMouseClick(menu.containerId, slot.index, event.button(), type,
                minecraft.player);
        return true;
    }

    /** The slot whose square holds the point, or null. */
    private @Nullable Slot slotAt(double mouseX, double mouseY) {
        for (Slot slot : menu.slots) {
            double x = mouseX - (leftPos + slot.x);
            double y = mouseY - (topPos + slot.y);
            if (x >= 0 && y >= 0 && x < SLOT_SIZE && y < SLOT_SIZE) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Closes the menu on both sides, then the screen. */
    @Override
    public void onClose() {
        if (minecraft.player != null) {
            minecraft.player.closeContainer();
        }
        super.onClose();
    }
}
