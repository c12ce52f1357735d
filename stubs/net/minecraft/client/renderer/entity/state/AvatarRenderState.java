/* Stand-in for net.minecraft.client.renderer.entity.state.AvatarRenderState (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.entity.state;

/** What a player is drawn with. */
public class AvatarRenderState extends HumanoidRenderState {
}
