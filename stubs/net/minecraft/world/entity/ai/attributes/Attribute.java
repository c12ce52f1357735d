/* Stand-in for Minecraft's Attribute (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity.ai.attributes;

/** A numeric property of living entities (e.g. max health); its default value is not kept. */
public class Attribute {
    private final String descriptionId;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
    }

    public String getDescriptionId() {
        return descriptionId;
    }
}
