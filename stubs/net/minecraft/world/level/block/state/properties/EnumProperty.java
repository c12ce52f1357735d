/* Stand-in for net.minecraft.world.level.block.state.properties.EnumProperty (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import java.util.Locale;

/** Some or all constants of an enum, e.g. the four horizontal Directions of FACING. */
public final class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    private EnumProperty(String name, Class<T> valueClass, List<T> values) {
        super(name, valueClass);
        if (values.isEmpty()) {
            throw new IllegalArgumentException("No values for " + name);
        }
        this.values = List.copyOf(values);
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> valueClass) {
        return new EnumProperty<>(name, valueClass, List.of(valueClass.getEnumConstants()));
    }

    public static <T extends Enum<T>> EnumProperty<T> create(String name, Class<T> valueClass, List<T> values) {
        return new EnumProperty<>(name, valueClass, values);
    }

    @Override
    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String getName(T value) {
        return value.name().toLowerCase(Locale.ROOT);
    }
}
