/* Stand-in for Minecraft's FeatureFlagSet (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.flag;

import java.util.Set;

/** A set of feature flags, by name. */
public final class FeatureFlagSet {
    private final Set<String> flags;

    private FeatureFlagSet(Set<String> flags) {
        this.flags = flags;
    }

    public static FeatureFlagSet of(String... flags) {
        return new FeatureFlagSet(Set.of(flags));
    }

    @Override
    public String toString() {
        return flags.toString();
    }
}
