/* Stand-in for net.minecraft.client.renderer.entity.player.AvatarRenderer (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.resources.Identifier;

/** Draws players: the arms draw nothing here. */
public class AvatarRenderer<A> {
    public void renderLeftHand(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, Identifier skin,
            boolean sleeve, A avatar) {
    }

    public void renderRightHand(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, Identifier skin,
            boolean sleeve, A avatar) {
    }
}
