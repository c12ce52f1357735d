package net.vellezo.fotogenic.client.camera;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

/**
 * Custom arm pose for holding the camera up: both arms are raised to follow the head's pitch and
 * angled slightly toward each other, so they meet in front of the face.
 */
public final class CameraArmPose {
    private CameraArmPose() {
    }

    /** The enum-extension proxy for the custom {@code ArmPose} entry. */
    public static final EnumProxy<HumanoidModel.ArmPose> CAMERA_POSE = new EnumProxy<>(
            HumanoidModel.ArmPose.class, true, true, (IArmPoseTransformer) CameraArmPose::pose);

    /** The registered enum value. */
    public static HumanoidModel.ArmPose get() {
        // Valid only once the loader has applied the enum extension.
        return CAMERA_POSE.getValue();
    }

    private static void pose(HumanoidModel<?> model, HumanoidRenderState state, HumanoidArm arm) {
        // Subtracting 1.5 rad (about 86°) swings the arms from hanging to pointing forward, after
        // which they follow the head's pitch.
        float up = model.head.xRot - 1.5F;
        model.rightArm.xRot = up;
        model.leftArm.xRot = up;
        // Mirrored ±0.25 rad yaw and ±0.15 rad roll turn the two arms in toward each other.
        model.rightArm.yRot = model.head.yRot - 0.25F;
        model.leftArm.yRot = model.head.yRot + 0.25F;
        model.rightArm.zRot = 0.15F;
        model.leftArm.zRot = -0.15F;
    }
}
