/* Stand-in for net.minecraft.nbt.Tag (stubs/: not the real host; what level's ValueOutput/ValueInput store). */
package net.minecraft.nbt;

/** One saved value: a CompoundTag, a list, or a single string / number / boolean. */
public interface Tag {

    /** A deep copy. */
    Tag copy();
}
