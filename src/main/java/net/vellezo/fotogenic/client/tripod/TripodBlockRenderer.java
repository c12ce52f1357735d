/*
 * Draws a tripod block entity in two stages. extractRenderState copies the block's facing, aim
 * angles and camera stack into a reused TripodBlockRenderState, and submit later reads only that
 * state to place the head and camera models. Both models hang from one pivot above the block
 * centre, so turning the pivot by yaw and then pitch moves them together. When the local player is
 * looking through this tripod, extraction clears both item states, so submit draws nothing for it.
 */
package net.vellezo.fotogenic.client.tripod;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.vellezo.fotogenic.block.custom.TripodBlock;
import net.vellezo.fotogenic.block.entity.TripodBlockEntity;
import net.vellezo.fotogenic.client.camera.CameraClientEvents;
import net.vellezo.fotogenic.item.ModItems;

import org.jspecify.annotations.Nullable;

public class TripodBlockRenderer implements
        BlockEntityRenderer<TripodBlockEntity, TripodBlockRenderState> {

    // Height of the shared rotation pivot above the block origin.
    private static final float PIVOT_Y = 1.375f;
    // Offsets from the pivot to the tripod head and the camera.
    private static final float HEAD_BODY_OFFSET_Y = 0.5f;
    private static final float CAMERA_BODY_OFFSET_Y = 0.6875f;

    private final ItemModelResolver itemModelResolver;

    public TripodBlockRenderer(BlockEntityRendererProvider.Context context) {
        this.itemModelResolver = context.itemModelResolver();
    }

    @Override
    public TripodBlockRenderState createRenderState() {
        return new TripodBlockRenderState();
    }

    @Override
    public void extractRenderState(TripodBlockEntity blockEntity,
            TripodBlockRenderState state,
            float partialTick,
            Vec3 cameraPos,
            ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay) {
        // The superclass call fills the base state fields, including the lightCoords that submit
        // later passes to each item.
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPos, crumblingOverlay);

        // toYRot turns the horizontal facing into a yaw in degrees, which submit uses whenever no
        // aim is set.
        Direction facing = blockEntity.getBlockState().getValue(TripodBlock.FACING);
        state.facingYaw = facing.toYRot();
        state.aimed = blockEntity.isAimed();
        state.aimYaw = blockEntity.getAimYaw();
        state.aimPitch = blockEntity.getAimPitch();

        // While the local player is looking through this tripod, hide its
        // camera and head.
        if (CameraClientEvents.isLookingThroughTripod(blockEntity.getBlockPos())) {
            // Both states are cleared rather than left alone because the state object is reused,
            // so last frame's models would otherwise linger; with both empty, submit returns at
            // once.
            state.tripodHead.clear();
            state.camera.clear();
            return;
        }

        // The tripod head is always shown.
        itemModelResolver.updateForTopItem(state.tripodHead,
                new ItemStack(ModItems.TRIPOD_HEAD_DISPLAY.get()),
                ItemDisplayContext.NONE, null, null, 0);

        // An empty camera slot clears the camera state so a removed camera stops being drawn while
        // the head stays.
        ItemStack camera = blockEntity.getCamera();
        if (camera.isEmpty()) {
            state.camera.clear();
        } else {
            itemModelResolver.updateForTopItem(state.camera,
                    camera,
                    ItemDisplayContext.NONE, null, null, 0);
        }
    }

    @Override
    public void submit(TripodBlockRenderState state,
            PoseStack poseStack,
            SubmitNodeCollector submitCollector,
            CameraRenderState cameraState) {
        if (state.tripodHead.isEmpty() && state.camera.isEmpty()) {
            return;
        }

        poseStack.pushPose();
        // Moves to the block's horizontal centre at the pivot height; the rotations that follow
        // turn both models about this point.
        poseStack.translate(0.5, PIVOT_Y, 0.5);
        // An aimed tripod uses its stored aim yaw, otherwise the block facing; for example, facing
        // east gives toYRot 270 and so a -270 degree turn about Y.
        float baseYaw = state.aimed ? -state.aimYaw : -state.facingYaw;
        poseStack.mulPose(Axis.YP.rotationDegrees(baseYaw));
        // Pitch is applied after yaw, so the tilt is about the already turned X axis; it is
        // applied whether or not the tripod is aimed.
        poseStack.mulPose(Axis.XP.rotationDegrees(state.aimPitch));

        if (!state.tripodHead.isEmpty()) {
            poseStack.pushPose();
            // The offset comes after the pivot rotation, so it runs along the tilted up axis; when
            // level the head sits at 1.375 + 0.5 = 1.875 above the block origin.
            poseStack.translate(0, HEAD_BODY_OFFSET_Y, 0);

            state.tripodHead.submit(poseStack, submitCollector, state.lightCoords,
                    OverlayTexture.NO_OVERLAY, 0);

            // Popping restores the pivot pose, so the camera offset is measured from the pivot and
            // not from the head.
            poseStack.popPose();
        }

        if (!state.camera.isEmpty()) {
            poseStack.pushPose();
            // When level this puts the camera at 1.375 + 0.6875 = 2.0625 above the block origin.
            poseStack.translate(0, CAMERA_BODY_OFFSET_Y, 0);

            // Turn the camera item half a turn about the vertical axis.
            poseStack.mulPose(Axis.YP.rotationDegrees(180f));

            state.camera.submit(poseStack, submitCollector, state.lightCoords,
                    OverlayTexture.NO_OVERLAY, 0);

            poseStack.popPose();
        }

        // Balances the push made before the pivot transforms, leaving the caller's pose stack as
        // it was.
        poseStack.popPose();
    }
}
