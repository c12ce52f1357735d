/*
 * Declares a mixin on PlayerModel that, having no members, changes none of its behavior.
 */
package net.vellezo.fotogenic.mixin;

import net.minecraft.client.model.player.PlayerModel;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(PlayerModel.class)
public abstract class PlayerModelMixin {
    // Intentionally empty — no injections.
}
