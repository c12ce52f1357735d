/* Stand-in for net.minecraft.client.OptionInstance (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client;

/** One option value. */
public class OptionInstance<T> {
    private final T value;

    public OptionInstance(T initial) {
        this.value = initial;
    }

    public T get() {
        return value;
    }
}
