package net.vellezo.fotogenic.client.camera;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.IItemDecorator;
import net.vellezo.fotogenic.item.custom.DigitalCameraItem;

/**
 * Draws a small charge bar over the camera item's slot while its battery is below full.
 */
public final class CameraBatteryDecorator implements IItemDecorator {
    public static final CameraBatteryDecorator INSTANCE = new CameraBatteryDecorator();

    @Override
    public boolean render(GuiGraphicsExtractor graphics, Font font, ItemStack stack, int x, int y) {
        // A missing component counts as full, so no bar is drawn.
        int charge = DigitalCameraItem.getCharge(stack);
        if (charge >= DigitalCameraItem.MAX_CHARGE) {
            return false;
        }
        // Clamped so out-of-range charge still maps into 0..1. For example, charge 25 gives 0.5,
        // which is 7 of 13 pixels drawn yellow (red 255, green 255).
        float fraction = Math.max(0F, Math.min(1F, (float) charge / DigitalCameraItem.MAX_CHARGE));
        int barWidth = Math.round(fraction * 13F);
        int barY = y + 11;
        // Green at full, through yellow, toward red at empty.
        int rgb = (int) (Math.min(1F, 2F * (1F - fraction)) * 255F) << 16
                | (int) (Math.min(1F, 2F * fraction) * 255F) << 8;
        // A black 13×2 backing goes first, and the colored 1-pixel row is drawn over its top.
        graphics.fill(x + 2, barY, x + 2 + 13, barY + 2, 0xFF000000);
        graphics.fill(x + 2, barY, x + 2 + barWidth, barY + 1, 0xFF000000 | rgb);
        return false;
    }
}
