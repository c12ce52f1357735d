/* Stand-in for Minecraft's CriterionTriggerInstance (stubs/: not the real game; only what the mod calls). */
package net.minecraft.advancements;

/** The conditions one advancement criterion puts on a trigger. */
public interface CriterionTriggerInstance {
}
