/*
 * Draws the photo hanging on a photo block in two steps. extractRenderState copies the block
 * entity's PhotoData and the block's FACING and EXPANDED values into a PhotoBlockRenderState, and
 * submit works from that state alone. submit gets the texture from PhotoTextures, turns to the
 * facing around the block centre, then picks a full-size or 0.7-scale layout. Within each layout,
 * PhotoData.isSquareAspect chooses between the square and non-square PolaroidGeometry call. With
 * no photo data, the photo draws with BLANK, aspect 1 and the full 0..1 crop.
 */
package net.vellezo.fotogenic.client.photo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;
import net.vellezo.fotogenic.block.custom.PhotoBlock;
import net.vellezo.fotogenic.block.entity.PhotoBlockEntity;
import net.vellezo.fotogenic.data.PhotoData;

import org.jspecify.annotations.Nullable;

/**
 * Renders the photo hanging on a photo block: full size when the block is
 * expanded, scaled down otherwise.
 */
public class PhotoBlockRenderer implements BlockEntityRenderer<PhotoBlockEntity, PhotoBlockRenderState> {

    /**
     * The context is not kept and the renderer has no fields, so nothing here differs from one
     * photo block to the next.
     */
    public PhotoBlockRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public PhotoBlockRenderState createRenderState() {
        return new PhotoBlockRenderState();
    }

    @Override
    public void extractRenderState(PhotoBlockEntity blockEntity, PhotoBlockRenderState state,
                                   float partialTick, Vec3 cameraPosition,
                                   ModelFeatureRenderer.@Nullable CrumblingOverlay crumblingOverlay) {
        // The super call fills the base state, including lightCoords, which submit passes to every
        // geometry call.
        BlockEntityRenderer.super.extractRenderState(blockEntity, state, partialTick, cameraPosition, crumblingOverlay);

        // Every photo field below is written on each extraction, defaults included when data is
        // null, so no value from an earlier extraction into the same state object can show
        // through.
        PhotoData data = blockEntity.getPhotoData();
        // A null name makes submit draw BLANK instead of asking PhotoTextures to load anything.
        state.screenshotName = data != null ? data.screenshotName() : null;
        state.aspect = data != null ? data.aspect() : 1.0f;
        state.cropU0 = data != null ? data.cropU0() : 0f;
        state.cropV0 = data != null ? data.cropV0() : 0f;
        state.cropU1 = data != null ? data.cropU1() : 1f;
        state.cropV1 = data != null ? data.cropV1() : 1f;
        state.facing = blockEntity.getBlockState().getValue(PhotoBlock.FACING);
        state.expanded = blockEntity.getBlockState().getValue(PhotoBlock.EXPANDED);
    }

    @Override
    public void submit(PhotoBlockRenderState state, PoseStack poseStack,
                       SubmitNodeCollector submitNodeCollector, CameraRenderState cameraRenderState) {
        // getOrLoad can itself return BLANK while a missing file is being requested from the
        // server, so the photo may appear only on a later frame.
        Identifier photoTex = state.screenshotName != null
                ? PhotoTextures.getOrLoad(state.screenshotName)
                : PhotoTextures.BLANK;

        // Centre of the block, rotated to its facing.
        poseStack.pushPose();
        poseStack.translate(0.5, 0.5, 0.5);
        // Rotating by the negated yaw of the facing makes the -Z offsets below point the same way
        // relative to the block for every horizontal facing.
        poseStack.mulPose(Axis.YP.rotationDegrees(-state.facing.toYRot()));

        if (state.expanded) {
            // Full-size photo close to the back face.
            poseStack.translate(0, 0, -0.49);
            // The full-size calls take the light value once, while the scaled-down calls below
            // take it twice.
            if (PhotoData.isSquareAspect(state.aspect)) {
                PolaroidGeometry.submitFullPhoto(poseStack, submitNodeCollector, photoTex,
                        state.cropU0, state.cropV0, state.cropU1, state.cropV1,
                        state.lightCoords, OverlayTexture.NO_OVERLAY);
            } else {
                PolaroidGeometry.submitFullPrint(poseStack, submitNodeCollector, photoTex, state.aspect,
                        state.cropU0, state.cropV0, state.cropU1, state.cropV1,
                        state.lightCoords, OverlayTexture.NO_OVERLAY);
            }
        } else {
            // Scaled-down photo.
            poseStack.translate(0, 0, -0.47);
            // The scale comes after the translate, so the -0.47 depth is in block units; only the
            // photo itself shrinks to 70%.
            poseStack.scale(0.7f, 0.7f, 0.7f);
            if (PhotoData.isSquareAspect(state.aspect)) {
                PolaroidGeometry.submit(poseStack, submitNodeCollector, photoTex,
                        state.cropU0, state.cropV0, state.cropU1, state.cropV1,
                        state.lightCoords, state.lightCoords, OverlayTexture.NO_OVERLAY);
            } else {
                PolaroidGeometry.submitPrint(poseStack, submitNodeCollector, photoTex, state.aspect,
                        state.cropU0, state.cropV0, state.cropU1, state.cropV1,
                        state.lightCoords, state.lightCoords, OverlayTexture.NO_OVERLAY);
            }
        }

        // popPose pairs with the pushPose above, so the translate, rotation and scale do not leak
        // into whatever is rendered next.
        poseStack.popPose();
    }
}
