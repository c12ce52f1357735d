/* Stand-in for Minecraft's Attributes (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity.ai.attributes;

/** The attributes the mod reads. */
public class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("attribute.name.max_health", 20.0);

    private Attributes() {
    }
}
