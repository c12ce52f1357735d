/* Stand-in for Minecraft's FeatureFlags (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.flag;

/** The game's feature flags; the stand-in has only "vanilla". */
public class FeatureFlags {
    public static final FeatureFlagRegistry REGISTRY = new FeatureFlagRegistry(FeatureFlagSet.of("minecraft:vanilla"));

    private FeatureFlags() {
    }
}
