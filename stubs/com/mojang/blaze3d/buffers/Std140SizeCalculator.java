/* Stand-in for com.mojang.blaze3d.buffers.Std140SizeCalculator (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.buffers;

/** Adds up the std140 size of a uniform block. */
public class Std140SizeCalculator {
    private int size;

    public Std140SizeCalculator putFloat() {
        size = align(size, 4) + 4;
        return this;
    }

    public int get() {
        return size;
    }

    static int align(int offset, int alignment) {
        return (offset + alignment - 1) / alignment * alignment;
    }
}
