/* Stand-in for DataFixerUpper's JavaOps (stubs/: not the real library; only what the host stand-ins call). */
package com.mojang.serialization;

/** The plain Java tree format itself (String, Boolean, Number, List, Map of String); e.g. for Gson. */
public final class JavaOps implements DynamicOps<Object> {
    public static final JavaOps INSTANCE = new JavaOps();

    private JavaOps() {
    }

    @Override
    public Object fromJava(Object tree) {
        return tree;
    }

    @Override
    public Object toJava(Object value) {
        return value;
    }
}
