/* Stand-in for the game's single-value tags (StringTag, IntTag...) (stubs/: not the real host; made by NbtOps). */
package net.minecraft.nbt;

/** A single String, Number or Boolean. */
record ValueTag(Object value) implements Tag {

    @Override
    public ValueTag copy() {
        return this;
    }

    @Override
    public String toString() {
        return value instanceof String s ? '"' + s + '"' : String.valueOf(value);
    }
}
