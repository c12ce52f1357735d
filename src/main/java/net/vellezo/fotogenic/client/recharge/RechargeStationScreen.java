package net.vellezo.fotogenic.client.recharge;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.vellezo.fotogenic.item.custom.DigitalCameraItem;
import net.vellezo.fotogenic.menu.RechargeStationMenu;

/**
 * The recharge station's window: one large camera slot in the middle with a charge bar under it,
 * above the player's inventory. The bar reads the charge of the camera in the slot, so it grows
 * as the station charges it. The default 176 x 166 panel is the size RechargeStationMenu's slot
 * positions assume, with the inventory at 8, 84; the base class draws the title and the
 * inventory's name.
 */
public class RechargeStationScreen extends AbstractContainerScreen<RechargeStationMenu> {
    private static final int PANEL = 0xFFC6C6C6;
    private static final int BORDER = 0xFF555555;
    private static final int HIGHLIGHT = 0xFFFFFFFF;
    private static final int SLOT_BG = 0xFF8B8B8B;
    private static final int SLOT_EDGE = 0xFF373737;
    private static final int BAR_BG = 0xFF000000;
    private static final int TEXT = 0xFF404040;
    private static final int MUTED = 0xFF707070;
    /** The camera slot's frame is 26 px, 5 px wider than the 16 px slot on each side. */
    private static final int BIG_SLOT_PAD = 5;
    private static final int BAR_W = 52;
    private static final int BAR_H = 4;
    /**
     * The bar sits 3 px under the big frame and the charge reads 6 px right of it, so both stay
     * clear of the inventory label at 72.
     */
    private static final int BAR_GAP = 3;
    private static final int CHARGE_TEXT_GAP = 6;

    public RechargeStationScreen(RechargeStationMenu menu, Inventory inventory, Component title) {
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

        for (Slot slot : menu.slots) {
            int sx = x + slot.x;
            int sy = y + slot.y;
            graphics.fill(sx - 1, sy - 1, sx + 17, sy + 17, SLOT_EDGE);
            graphics.fill(sx, sy, sx + 16, sy + 16, SLOT_BG);
        }

        // The camera slot gets a larger frame drawn over its ordinary one.
        Slot camera = menu.slots.get(RechargeStationMenu.CAMERA_SLOT);
        int cx0 = x + camera.x - BIG_SLOT_PAD;
        int cy0 = y + camera.y - BIG_SLOT_PAD;
        int cx1 = x + camera.x + 16 + BIG_SLOT_PAD;
        int cy1 = y + camera.y + 16 + BIG_SLOT_PAD;
        graphics.fill(cx0, cy0, cx1, cy1, SLOT_EDGE);
        graphics.fill(cx0 + 1, cy0 + 1, cx1 - 1, cy1 - 1, SLOT_BG);

        int centerX = x + imageWidth / 2;
        int barX = centerX - BAR_W / 2;
        int barY = cy1 + BAR_GAP;
        ItemStack stack = camera.getItem();
        if (stack.isEmpty()) {
            graphics.centeredText(font, Component.translatable("gui.fotogenic.recharge_station.empty"),
                    centerX, barY, MUTED);
        } else {
            int charge = Math.max(0, Math.min(DigitalCameraItem.MAX_CHARGE,
                    DigitalCameraItem.getCharge(stack)));
            // Filled in proportion to the charge: 25 of 50 fills 26 of the 52 pixels.
            int filled = BAR_W * charge / DigitalCameraItem.MAX_CHARGE;
            graphics.fill(barX - 1, barY - 1, barX + BAR_W + 1, barY + BAR_H + 1, BAR_BG);
            graphics.fill(barX, barY, barX + filled, barY + BAR_H, barColor(charge));
            graphics.text(font, Component.translatable("gui.fotogenic.recharge_station.charge",
                    charge, DigitalCameraItem.MAX_CHARGE), cx1 + CHARGE_TEXT_GAP, y + camera.y + 4, TEXT);
        }
    }

    /**
     * Red when empty, through yellow at half, to green when full: the same blend as the battery
     * bar on the camera's item slot.
     */
    private static int barColor(int charge) {
        float fraction = (float) charge / DigitalCameraItem.MAX_CHARGE;
        int red = (int) (Math.min(1F, 2F * (1F - fraction)) * 255F);
        int green = (int) (Math.min(1F, 2F * fraction) * 255F);
        return 0xFF000000 | red << 16 | green << 8;
    }
}
