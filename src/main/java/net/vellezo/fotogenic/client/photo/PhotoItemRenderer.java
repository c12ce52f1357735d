/*
 * Draws the item form of a print. extractArgument reads PhotoData from the stack, and submit draws
 * it with PolaroidGeometry, centred in item space. Unbaked is the codec-registered factory that
 * bakes the renderer. Missing data falls back to BLANK, aspect 1 and the full crop, matching the
 * block renderer, and PhotoData.isSquareAspect picks the square or non-square geometry.
 */
package net.vellezo.fotogenic.client.photo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Special item renderer for the item form of a print, drawing the cropped
 * photo as a square or non-square print.
 */
public class PhotoItemRenderer implements SpecialModelRenderer<PhotoData> {

    @Override
    public PhotoData extractArgument(ItemStack stack) {
        // Returns null when the stack lacks the component; submit handles null by using the
        // defaults.
        return stack.get(ModDataComponents.PHOTO_DATA.get());
    }

    @Override
    public void submit(PhotoData data, PoseStack poseStack, SubmitNodeCollector submitNodeCollector,
                       int lightCoords, int overlayCoords, boolean hasFoil, int outlineColor) {
        Identifier photoTex = data != null ? PhotoTextures.getOrLoad(data.screenshotName()) : PhotoTextures.BLANK;
        float aspect = data != null ? data.aspect() : 1.0f;
        float cu0 = data != null ? data.cropU0() : 0f;
        float cv0 = data != null ? data.cropV0() : 0f;
        float cu1 = data != null ? data.cropU1() : 1f;
        float cv1 = data != null ? data.cropV1() : 1f;

        poseStack.pushPose();
        // Only x and y are moved to the centre of the item's unit space; z stays 0, and the
        // extents below are centred on that plane.
        poseStack.translate(0.5, 0.5, 0.0);
        if (PhotoData.isSquareAspect(aspect)) {
            PolaroidGeometry.submit(poseStack, submitNodeCollector, photoTex,
                    cu0, cv0, cu1, cv1, lightCoords, 15728880, overlayCoords);
        } else {
            PolaroidGeometry.submitPrint(poseStack, submitNodeCollector, photoTex, aspect,
                    cu0, cv0, cu1, cv1, lightCoords, 15728880, overlayCoords);
        }
        poseStack.popPose();
    }

    @Override
    public void getExtents(Consumer<Vector3fc> output) {
        // Thin bounding box around the print.
        output.accept(new Vector3f(-0.52f, -0.62f, -PolaroidGeometry.HD));
        output.accept(new Vector3f(0.52f, 0.62f, PolaroidGeometry.HD));
    }

    public record Unbaked() implements SpecialModelRenderer.Unbaked<PhotoData> {
        /**
         * A unit codec encodes no fields and always decodes to this one instance.
         */
        public static final MapCodec<Unbaked> MAP_CODEC = MapCodec.unit(new Unbaked());

        @Override
        public MapCodec<? extends SpecialModelRenderer.Unbaked<PhotoData>> type() {
            return MAP_CODEC;
        }

        @Override
        public SpecialModelRenderer<PhotoData> bake(SpecialModelRenderer.BakingContext context) {
            // Each bake returns a new renderer; it holds no state, so instances are
            // interchangeable.
            return new PhotoItemRenderer();
        }
    }
}
