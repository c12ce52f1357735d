package net.vellezo.fotogenic.item.custom;

/**
 * The fisheye lens: f/2.8 and a widened aiming field of view.
 */
public class FisheyeLensItem extends BaseLensItem {
    private static final float F_STOP = 2.8f;

    public FisheyeLensItem(Properties properties) {
        super(properties);
    }

    @Override
    public float getFStop() {
        return F_STOP;
    }

    @Override
    public float getAimFovMultiplier() {
        // Scales the aiming field of view to 1.7 times its base.
        return 1.7f;
    }
}
