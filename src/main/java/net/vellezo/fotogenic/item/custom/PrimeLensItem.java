package net.vellezo.fotogenic.item.custom;

import net.minecraft.world.item.Item;

/**
 * A prime lens with a fast f/1.8 aperture.
 */
public class PrimeLensItem extends BaseLensItem {

    public PrimeLensItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Only the aperture is overridden. Zoom and focus come from BaseLensItem.
     */
    @Override
    public float getFStop() { return 1.8f; }
}
