/* Stand-in for Minecraft's ContextKeySet (stubs/: not the real host; only what the mod calls). */
package net.minecraft.util.context;

/** A named set of loot context parameters (the stand-in keeps only its name). */
public final class ContextKeySet {
    private final String name;

    public ContextKeySet(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
