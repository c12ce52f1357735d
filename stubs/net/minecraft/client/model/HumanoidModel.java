/* Stand-in for net.minecraft.client.model.HumanoidModel (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.neoforge.client.IArmPoseTransformer;

import org.jspecify.annotations.Nullable;

/** A humanoid model: the head and arm parts that arm poses move. */
public class HumanoidModel<T extends HumanoidRenderState> {
    public final ModelPart head = new ModelPart();
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();

    /**
     * How an arm holds an item. A real enum: the launcher adds the constants named in
     * META-INF/enumextensions.json through the (twoHanded, affectsOffhandPose, transformer)
     * constructor, and EnumProxy.getValue() returns them.
     */
    public enum ArmPose {
        EMPTY(false),
        ITEM(false);

        private final @Nullable IArmPoseTransformer forgeArmPose;

        ArmPose(boolean twoHanded) {
            this(twoHanded, false, null);
        }

        ArmPose(boolean twoHanded, boolean affectsOffhandPose, @Nullable IArmPoseTransformer forgeArmPose) {
            this.forgeArmPose = forgeArmPose;
        }

        /** Poses the model's parts for the arm holding the item (extension poses only). */
        public <S extends HumanoidRenderState> void applyTransform(HumanoidModel<S> model, S state, HumanoidArm arm) {
            if (forgeArmPose != null) {
                forgeArmPose.applyTransform(model, state, arm);
            }
        }
    }
}
