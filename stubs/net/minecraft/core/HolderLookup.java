/* Stand-in for net.minecraft.core.HolderLookup (stubs/: not the real host; only what the mod calls). */
package net.minecraft.core;

/** Only the nested Provider is used; it carries nothing here (registries are global, see BuiltInRegistries). */
public interface HolderLookup<T> {

    interface Provider {
    }
}
