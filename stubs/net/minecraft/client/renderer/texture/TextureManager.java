/* Stand-in for net.minecraft.client.renderer.texture.TextureManager (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

/** Textures by id. Registering over an id closes the texture it replaces; release closes and drops it. */
public class TextureManager {
    private final Map<Identifier, DynamicTexture> textures = new HashMap<>();

    public void register(Identifier id, DynamicTexture texture) {
        DynamicTexture old = textures.put(id, texture);
        if (old != null && old != texture) {
            old.close();
        }
    }

    public void release(Identifier id) {
        DynamicTexture old = textures.remove(id);
        if (old != null) {
            old.close();
        }
    }

    public @Nullable DynamicTexture getTexture(Identifier id) {
        return textures.get(id);
    }
}
