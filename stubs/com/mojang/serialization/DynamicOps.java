/* Stand-in for DataFixerUpper's DynamicOps (stubs/: not the real library; only what the host stand-ins call). */
package com.mojang.serialization;

/**
 * A data format codecs can write to and read from. Every format here converts to and from the plain
 * Java tree that Codec works on (String, Boolean, Number, List, Map of String); see JavaOps.
 */
public interface DynamicOps<T> {

    /** A value of this format made from a plain Java tree. */
    T fromJava(Object tree);

    /** This format's value as a plain Java tree. */
    Object toJava(T value);
}
