/* Stand-in for net.minecraft.core.Holder (stubs/: not the real host; only what the mod calls). */
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.tags.TagLoader;

/** A handle on a registry entry. */
public interface Holder<T> {

    T value();

    /** The entry's key, when it has one. */
    Optional<ResourceKey<T>> unwrapKey();

    /** True when this holder's key is {@code key}. */
    default boolean is(ResourceKey<T> key) {
        return unwrapKey().filter(key::equals).isPresent();
    }

    /** True when this holder's key is in the tag, as the loaded tag files list it. */
    default boolean is(TagKey<T> tag) {
        return unwrapKey().filter(key -> TagLoader.load(tag).contains(key.identifier())).isPresent();
    }

    /** A holder that knows its key (handed out by Registry.get, or made stand-alone). */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        private Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /** A keyed holder that belongs to no Registry object (e.g. the level's biome). */
        public static <T> Reference<T> createStandAlone(ResourceKey<T> key, T value) {
            return new Reference<>(key, value);
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public String toString() {
            return "Reference{" + key + "=" + value + "}";
        }
    }
}
