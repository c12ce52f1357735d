package net.vellezo.fotogenic.client.photo;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.core.Direction;

import org.jspecify.annotations.Nullable;

/**
 * Render-thread snapshot state for the hanging photo.
 */
public class PhotoBlockRenderState extends BlockEntityRenderState {
    /** Screenshot file name. Null = no photo yet. */
    @Nullable
    public String screenshotName;
    /** Horizontal facing of the block. */
    public Direction facing = Direction.NORTH;
    /** Value of the block's EXPANDED property. */
    public boolean expanded;
    /** Capture shape ratio; 1.0 = square. */
    public float aspect = 1.0f;
    /** Crop rect in normalized source coords. */
    public float cropU0 = 0f;
    /**
     * The defaults (0,0) to (1,1) cover the whole source image. The renderer writes these same
     * values when the block has no photo data.
     */
    public float cropV0 = 0f;
    public float cropU1 = 1f;
    public float cropV1 = 1f;
}
