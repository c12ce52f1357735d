package net.vellezo.fotogenic.item.custom;

import net.minecraft.world.item.Item;

/**
 * The top-end telephoto lens: a deeper maximum zoom than {@link ZoomLensItem},
 * with the same aperture and focus distance.
 */
public class SuperZoomLensItem extends BaseLensItem {

    /**
     * Aperture and focus distance match ZoomLensItem. Only the maximum zoom differs: 15 against 5.
     */
    public SuperZoomLensItem(Item.Properties properties) {
        super(properties);
    }

    /** Maximum zoom factor of 15. */
    @Override
    public float getMaxZoom() { return 15f; }

    /** f/5.6 aperture. */
    @Override
    public float getFStop() { return 5.6f; }

    /** Focus distance of 20. */
    @Override
    public float getFocusDistance() { return 20.0f; }
}
