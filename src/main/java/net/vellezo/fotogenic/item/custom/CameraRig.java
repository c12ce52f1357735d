package net.vellezo.fotogenic.item.custom;

/**
 * <b>Per-camera held-pose rig</b> — every {@link BaseCameraItem} subclass owns one, describing how
 * that camera sits in the hands: rest pose, ADS aim pose, review pose, the screen panel's pose, and
 * the hand's offset / roll / yaw. {@link BaseCameraItem} exposes it as
 * {@link BaseCameraItem#getRig()}.
 */
public final class CameraRig {
    /**
     * Copies every channel as it stands now; the review position is the only derived one, and each
     * axis falls back to the matching aim axis on its own.
     */
    private CameraRig(Builder builder) {
        this.camRestX = builder.camRestX;
        this.camRestY = builder.camRestY;
        this.camRestZ = builder.camRestZ;
        this.camAimX = builder.camAimX;
        this.camAimY = builder.camAimY;
        this.camAimZ = builder.camAimZ;
        // NaN never equals itself, so the unset marker has to be tested with Float.isNaN. A rig
        // built without camReview and with camAim(0, 0.4, -0.95) gets the review position (0, 0.4,
        // -0.95).
        this.camReviewX = Float.isNaN(builder.camReviewX) ? builder.camAimX : builder.camReviewX;
        this.camReviewY = Float.isNaN(builder.camReviewY) ? builder.camAimY : builder.camReviewY;
        this.camReviewZ = Float.isNaN(builder.camReviewZ) ? builder.camAimZ : builder.camReviewZ;
        this.camPitchRest = builder.camPitchRest;
        this.camPitchAim = builder.camPitchAim;
        this.camBaseYaw = builder.camBaseYaw;
        this.camScale = builder.camScale;
        this.handRestX = builder.handRestX;
        this.handRestY = builder.handRestY;
        this.handRestZ = builder.handRestZ;
        this.handAimX = builder.handAimX;
        this.handAimY = builder.handAimY;
        this.handAimZ = builder.handAimZ;
        this.handRollRight = builder.handRollRight;
        this.handRollLeft = builder.handRollLeft;
        this.armPivotX = builder.armPivotX;
        this.armPivotY = builder.armPivotY;
        this.armPivotZ = builder.armPivotZ;
        this.handYaw = builder.handYaw;
        this.screenCx = builder.screenCx;
        this.screenCy = builder.screenCy;
        this.screenCz = builder.screenCz;
        this.screenW = builder.screenW;
        this.screenH = builder.screenH;
        this.screenPitch = builder.screenPitch;
    }

    /** Camera REST position. */
    public final float camRestX;
    public final float camRestY;
    public final float camRestZ;
    /** Camera ADS-AIM position. */
    public final float camAimX;
    public final float camAimY;
    public final float camAimZ;
    /** Camera REVIEW position — falls back to the aim position when the builder never set one. */
    public final float camReviewX;
    public final float camReviewY;
    public final float camReviewZ;
    /** Camera pitch in degrees — at rest and in ADS aim. */
    public final float camPitchRest;
    public final float camPitchAim;
    /** Base yaw (degrees) of the held camera. */
    public final float camBaseYaw;
    /** Camera model display scale. */
    public final float camScale;

    /** Hand REST position offset. */
    public final float handRestX;
    public final float handRestY;
    public final float handRestZ;
    /** Hand offset when in ADS aim. */
    public final float handAimX;
    public final float handAimY;
    public final float handAimZ;
    /** Hand ROLL (degrees) for the right and the left arm. */
    public final float handRollRight;
    public final float handRollLeft;
    /** Arm-model PIVOT the hand roll turns around. */
    public final float armPivotX;
    public final float armPivotY;
    public final float armPivotZ;
    /** Hand yaw (degrees). */
    public final float handYaw;

    /** Screen PANEL pose — center, size and pitch. */
    public final float screenCx;
    public final float screenCy;
    public final float screenCz;
    public final float screenW;
    public final float screenH;
    public final float screenPitch;

    /** Fluent builder — unset channels keep the builder's defaults. */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Each setter overwrites its whole group of channels and returns the same builder, so calls
     * chain. Calling a setter again replaces the earlier values.
     */
    public static final class Builder {
        /**
         * Defaults that every channel keeps unless its setter is called.
         */
        private float camRestX = 0, camRestY = -0.5F, camRestZ = -1;
        private float camAimX = 0, camAimY = 0, camAimZ = -0.8F;
        // NaN = "no review pose" — the rig falls back to the aim pose.
        private float camReviewX = Float.NaN, camReviewY = Float.NaN, camReviewZ = Float.NaN;
        /**
         * Left at Java's default of 0, so both pitches are level unless camPitch is called.
         */
        private float camPitchRest, camPitchAim;
        private float camBaseYaw = 180, camScale = 1;
        private float handRestX = -0.6F, handRestY = 0, handRestZ = 0;
        private float handAimX = -0.6F, handAimY = 0, handAimZ = 0;
        private float handRollRight = -90, handRollLeft = 90;
        private float armPivotX = -0.375F, armPivotY = 0.375F, armPivotZ = 0;
        private float handYaw = 25;
        private float screenCx = 8, screenCy = 8, screenCz = 16;
        private float screenW = 4, screenH = 4, screenPitch = 0;

        /** Camera REST position {@code (x,y,z)}. */
        public Builder camRest(float x, float y, float z) { camRestX = x; camRestY = y; camRestZ = z; return this; }
        /** Camera ADS-AIM position. */
        public Builder camAim(float x, float y, float z) { camAimX = x; camAimY = y; camAimZ = z; return this; }
        /** Camera REVIEW position. Omit to reuse the aim pose. */
        public Builder camReview(float x, float y, float z) { camReviewX = x; camReviewY = y; camReviewZ = z; return this; }
        /** Camera pitch in degrees — rest, then ADS-aim. */
        public Builder camPitch(float rest, float aim) { camPitchRest = rest; camPitchAim = aim; return this; }
        /** Base yaw in degrees of the held camera. */
        public Builder camBaseYaw(float yaw) { camBaseYaw = yaw; return this; }
        /** Camera model display scale. */
        public Builder camScale(float scale) { camScale = scale; return this; }

        /** Hand REST position {@code (x,y,z)}. */
        public Builder handRest(float x, float y, float z) { handRestX = x; handRestY = y; handRestZ = z; return this; }
        /** Hand position when in ADS aim. */
        public Builder handAim(float x, float y, float z) { handAimX = x; handAimY = y; handAimZ = z; return this; }
        /** Hand roll in degrees — right arm, then left arm. */
        public Builder handRoll(float right, float left) { handRollRight = right; handRollLeft = left; return this; }
        /** Arm-model PIVOT the hand roll turns around. */
        public Builder armPivot(float x, float y, float z) { armPivotX = x; armPivotY = y; armPivotZ = z; return this; }
        /** Hand yaw in degrees. */
        public Builder handYaw(float yaw) { handYaw = yaw; return this; }

        /** Screen panel pose — center {@code (cx,cy,cz)}, size {@code w×h}, and tilt {@code pitch} degrees. */
        public Builder screen(float cx, float cy, float cz, float w, float h, float pitch) {
            // All six screen values are set together. Size cannot be changed without also
            // restating the center and pitch.
            screenCx = cx; screenCy = cy; screenCz = cz; screenW = w; screenH = h; screenPitch = pitch;
            return this;
        }

        /** Freezes the accumulated pose into an immutable rig. */
        public CameraRig build() {
            // Reads the builder's fields only at this call. Setters called afterwards change later
            // builds, not this rig.
            return new CameraRig(this);
        }
    }
}
