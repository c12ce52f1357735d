/* Stand-in for Minecraft's FeatureFlagRegistry (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.flag;

/** The known feature flags. */
public final class FeatureFlagRegistry {
    private final FeatureFlagSet allFlags;

    FeatureFlagRegistry(FeatureFlagSet allFlags) {
        this.allFlags = allFlags;
    }

    public FeatureFlagSet allFlags() {
        return allFlags;
    }
}
