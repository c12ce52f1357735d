/* Stand-in for net.minecraft.world.level.block.state.properties.Property (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block state property with a fixed, ordered list of possible values. */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;

    protected Property(String name, Class<T> valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public String getName() {
        return name;
    }

    public Class<T> getValueClass() {
        return valueClass;
    }

    public abstract List<T> getPossibleValues();

    /** The value as written in a state's text form, e.g. "north" or "true". */
    public abstract String getName(T value);

    @Override
    public String toString() {
        return name;
    }
}
