/* Stand-in for Minecraft's ContextKey (stubs/: not the real host; only what the mod calls). */
package net.minecraft.util.context;

/** The key of one loot context parameter, typed by the value it holds. */
public final class ContextKey<T> {
    private final String name;

    public ContextKey(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
