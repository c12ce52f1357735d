/* Stand-in for net.minecraft.client.renderer.rendertype.RenderTypes (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public class RenderTypes {
    private RenderTypes() {
    }

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", texture);
    }
}
