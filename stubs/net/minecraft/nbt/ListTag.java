/* Stand-in for net.minecraft.nbt.ListTag (stubs/: not the real host; list values made by NbtOps). */
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** An ordered list of tags. */
final class ListTag implements Tag {
    final List<Tag> items = new ArrayList<>();

    @Override
    public ListTag copy() {
        ListTag c = new ListTag();
        for (Tag t : items) c.items.add(t.copy());
        return c;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ListTag l && items.equals(l.items));
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
