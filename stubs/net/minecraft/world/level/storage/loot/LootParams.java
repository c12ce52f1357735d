/* Stand-in for Minecraft's LootParams (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

import org.jspecify.annotations.Nullable;

/** The parameters a loot table is rolled with; the stand-in keeps only the builder blocks read. */
public final class LootParams {
    private LootParams() {
    }

    /** Collects the parameters of one roll in a level. */
    public static class Builder {
        private final Map<ContextKey<?>, Object> params = new HashMap<>();

        /** The stand-in does not read the level back. */
        public Builder(ServerLevel level) {
        }

        /** Sets the parameter, or leaves it unset when the value is null. */
        public <T> Builder withOptionalParameter(ContextKey<T> key, @Nullable T value) {
            if (value != null) {
                params.put(key, value);
            }
            return this;
        }

        @SuppressWarnings("unchecked")
        public <T> @Nullable T getOptionalParameter(ContextKey<T> key) {
            return (T) params.get(key);
        }
    }
}
