/* Stand-in for com.mojang.blaze3d.buffers.Std140Builder (stubs/: not the real host; only what the mod calls). */
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;

import org.lwjgl.system.MemoryStack;

/** Writes std140 values into a buffer taken from an LWJGL memory stack. */
public class Std140Builder {
    private final ByteBuffer buffer;

    private Std140Builder(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    public static Std140Builder onStack(MemoryStack stack, int size) {
        return new Std140Builder(stack.calloc(size));
    }

    public Std140Builder putFloat(float value) {
        buffer.position(Std140SizeCalculator.align(buffer.position(), 4));
        buffer.putFloat(value);
        return this;
    }

    /** The written bytes, from the start of the buffer. */
    public ByteBuffer get() {
        return buffer.flip();
    }
}
