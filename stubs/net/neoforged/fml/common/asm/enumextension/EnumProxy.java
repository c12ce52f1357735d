/* Stand-in for FML's EnumProxy (stubs/: not the real host; only what the mod calls and the launcher needs). */
package net.neoforged.fml.common.asm.enumextension;

import java.util.List;

/**
 * Holds the constructor arguments of an enum constant a mod adds through
 * META-INF/enumextensions.json. The launcher builds the constant from them and binds it here.
 */
public class EnumProxy<T extends Enum<T>> {
    private final Class<T> enumClass;
    private final List<Object> parameters;
    private T value;

    public EnumProxy(Class<T> enumClass, Object... parameters) {
        this.enumClass = enumClass;
        this.parameters = List.of(parameters);
    }

    /** The added constant; fails before the launcher has applied the enum extensions. */
    public T getValue() {
        if (value == null) {
            throw new IllegalStateException("Enum extension for " + enumClass.getName() + " not applied yet");
        }
        return value;
    }

    public Class<T> getEnumClass() {
        return enumClass;
    }

    public List<Object> getParameters() {
        return parameters;
    }

    /** Called by the launcher once the constant exists. */
    public void bind(T value) {
        if (this.value != null && this.value != value) throw new IllegalStateException("Enum proxy already bound");
        this.value = enumClass.cast(value);
    }
}
