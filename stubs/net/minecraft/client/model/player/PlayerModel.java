/* Stand-in for net.minecraft.client.model.player.PlayerModel (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.model.player;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

/** The player model (the target of the mod's empty mixin). */
public class PlayerModel extends HumanoidModel<AvatarRenderState> {
}
