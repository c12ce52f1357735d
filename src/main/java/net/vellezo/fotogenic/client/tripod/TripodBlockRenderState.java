/*
 * Carries one tripod's per-frame data from extraction to drawing: item render states for the head
 * and camera, facing and aim angles in degrees, and whether an aim is set.
 */
package net.vellezo.fotogenic.client.tripod;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemStackRenderState;

public class TripodBlockRenderState extends BlockEntityRenderState {
  public final ItemStackRenderState tripodHead = new ItemStackRenderState();
  public final ItemStackRenderState camera = new ItemStackRenderState();
  public float facingYaw;
  public float aimYaw;
  public float aimPitch;
  public boolean aimed;
}
