/* Stand-in for Minecraft's RecipeSerializer (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** How a recipe type is saved (codec) and sent (stream codec). */
public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec,
                                                    StreamCodec<RegistryFriendlyByteBuf, T> streamCodec) {
}
