/* Stand-in for net.minecraft.client.model.geom.ModelPart (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.model.geom;

/** One part of a model, reduced to its rotation in radians. */
public class ModelPart {
    public float xRot;
    public float yRot;
    public float zRot;
}
