/* Stand-in for net.minecraft.client.renderer.special.SpecialModelRenderer (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.special;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3fc;

/** An item model drawn by code, from an argument taken off the stack. */
public interface SpecialModelRenderer<T> {
    T extractArgument(ItemStack stack);

    void submit(T argument, PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords,
            boolean hasFoil, int outlineColor);

    /** Gives the corners of the model's bounds. */
    void getExtents(Consumer<Vector3fc> output);

    /** The form read from an item model file, made into a renderer by bake. */
    interface Unbaked<T> {
        MapCodec<? extends Unbaked<T>> type();

        SpecialModelRenderer<T> bake(BakingContext context);
    }

    /** What renderers are baked with. */
    class BakingContext {
    }
}
