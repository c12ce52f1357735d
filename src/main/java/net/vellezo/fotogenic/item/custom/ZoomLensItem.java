package net.vellezo.fotogenic.item.custom;

import net.minecraft.world.item.Item;

/**
 * A zoom lens with a slow aperture.
 */
public class ZoomLensItem extends BaseLensItem {

    /**
     * This lens has the same aperture and focus distance as SuperZoomLensItem, with a third of its
     * maximum zoom.
     */
    public ZoomLensItem(Item.Properties properties) {
        super(properties);
    }

    /** Maximum zoom factor of 5. */
    @Override
    public float getMaxZoom() { return 5.0f; }

    /** f/5.6 aperture. */
    @Override
    public float getFStop() { return 5.6f; }

    /** Focus distance of 20. */
    @Override
    public float getFocusDistance() { return 20.0f; }
}
