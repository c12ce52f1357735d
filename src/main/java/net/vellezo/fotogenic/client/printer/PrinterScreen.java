package net.vellezo.fotogenic.client.printer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.vellezo.fotogenic.menu.PrinterMenu;

/**
 * The printer's window: the paper slot on the left, an arrow, and the print slot on the right,
 * above the player's inventory. Printing itself is started from the computer; this screen only
 * shows the slots and says whether paper is loaded. The default 176 x 166 panel is the size
 * PrinterMenu's slot positions assume, with the inventory at 8, 84; the base class draws the title
 * and the inventory's name.
 */
public class PrinterScreen extends AbstractContainerScreen<PrinterMenu> {
    private static final int PANEL = 0xFFC6C6C6;
    private static final int BORDER = 0xFF555555;
    private static final int HIGHLIGHT = 0xFFFFFFFF;
    private static final int SLOT_BG = 0xFF8B8B8B;
    private static final int SLOT_EDGE = 0xFF373737;
    private static final int ARROW_IDLE = 0xFF8B8B8B;
    private static final int ARROW_DONE = 0xFF3C8527;
    private static final int TEXT = 0xFF404040;
    private static final int WARN = 0xFFA02020;
    /** Status line under the two machine slots. */
    private static final int STATUS_Y = 58;
    private static final int ARROW_H = 7;

    public PrinterScreen(PrinterMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractBackground(graphics, mouseX, mouseY, partialTick);
        int x = leftPos;
        int y = topPos;
        graphics.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        graphics.outline(x, y, imageWidth, imageHeight, BORDER);
        graphics.fill(x + 1, y + 1, x + imageWidth - 1, y + 2, HIGHLIGHT);

        // Every slot gets an 18 px frame around its 16 px square, machine and inventory alike.
        for (Slot slot : menu.slots) {
            int sx = x + slot.x;
            int sy = y + slot.y;
            graphics.fill(sx - 1, sy - 1, sx + 17, sy + 17, SLOT_EDGE);
            graphics.fill(sx, sy, sx + 16, sy + 16, SLOT_BG);
        }

        // The arrow runs between the two machine slots and turns green while a print is waiting.
        Slot paper = menu.slots.get(PrinterMenu.PAPER_SLOT);
        Slot output = menu.slots.get(PrinterMenu.OUTPUT_SLOT);
        boolean hasPaper = paper.hasItem();
        boolean hasPrint = output.hasItem();
        int arrowX0 = x + paper.x + 16 + 8;
        int arrowX1 = x + output.x - 8;
        int arrowY = y + paper.y + (16 - ARROW_H) / 2;
        int arrowColor = hasPrint ? ARROW_DONE : ARROW_IDLE;
        graphics.fill(arrowX0, arrowY + 2, arrowX1 - 4, arrowY + ARROW_H - 2, arrowColor);
        // The head narrows by one pixel per column towards the output slot.
        for (int i = 0; i < 4; i++) {
            graphics.fill(arrowX1 - 4 + i, arrowY + i, arrowX1 - 3 + i, arrowY + ARROW_H - i, arrowColor);
        }

        Component status;
        if (hasPrint) {
            status = Component.translatable("gui.fotogenic.printer.ready");
        } else if (hasPaper) {
            status = Component.translatable("gui.fotogenic.printer.paper", paper.getItem().getCount());
        } else {
            status = Component.translatable("gui.fotogenic.printer.no_paper");
        }
        graphics.centeredText(font, status, x + imageWidth / 2, y + STATUS_Y, hasPaper || hasPrint ? TEXT : WARN);
    }
}
