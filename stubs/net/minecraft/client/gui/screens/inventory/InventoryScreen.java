/* Stand-in for net.minecraft.client.gui.screens.inventory.InventoryScreen (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.world.entity.LivingEntity;

/** Only the entity preview helper the mod uses. */
public final class InventoryScreen {

    private InventoryScreen() {
    }

    /**
     * Would draw {@code entity} inside the box (x0, y0)-(x1, y1) at {@code scale}, turned by the
     * two look angles. Entity models are not drawn here.
     */
    public static void renderEntityInInventoryFollowsAngle(GuiGraphicsExtractor graphics, int x0, int y0, int x1,
                                                           int y1, int scale, float yOffset, float angleX,
                                                           float angleY, LivingEntity entity) {
    }
}
