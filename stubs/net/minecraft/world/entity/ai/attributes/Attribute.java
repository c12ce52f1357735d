/* Stand-in for Minecraft's Attribute (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity.ai.attributes;

/** A numeric property of living entities (e.g. max health) with its default value. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    public Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public double getDefaultValue() {
        return defaultValue;
    }
}
