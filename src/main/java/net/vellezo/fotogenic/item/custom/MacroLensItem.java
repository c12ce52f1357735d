package net.vellezo.fotogenic.item.custom;

/**
 * The macro lens: a narrow aiming view and a short focus distance.
 */
public class MacroLensItem extends BaseLensItem {
    private static final float F_STOP = 2.8f;

    /** The close focus distance of this lens. */
    private static final float FOCUS_DISTANCE = 20f;

    public MacroLensItem(Properties properties) {
        super(properties);
    }

    @Override
    public float getFStop() {
        return F_STOP;
    }

    @Override
    public float getAimFovMultiplier() {
        // Halves the aiming field of view.
        return 0.5f;
    }

    @Override
    public float getFocusDistance() {
        // Replaces the base lens's focus distance with this closer one.
        return FOCUS_DISTANCE;
    }
}
