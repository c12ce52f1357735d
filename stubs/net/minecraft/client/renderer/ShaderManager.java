/* Stand-in for net.minecraft.client.renderer.ShaderManager (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer;

import java.util.Set;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** Loads shaders and post chains: none are loaded here, so every lookup gives null. */
public class ShaderManager {
    public @Nullable PostChain getPostChain(Identifier id, Set<Identifier> allowedTargets) {
        return null;
    }
}
