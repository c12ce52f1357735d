/* Stand-in for net.minecraft.util.ARGB (stubs/: not the real host; only what the mod calls). */
package net.minecraft.util;

/** Packed 0xAARRGGBB colours. */
public final class ARGB {
    private ARGB() {
    }

    public static int alpha(int argb) {
        return argb >>> 24;
    }

    public static int red(int argb) {
        return (argb >> 16) & 0xFF;
    }

    public static int green(int argb) {
        return (argb >> 8) & 0xFF;
    }

    public static int blue(int argb) {
        return argb & 0xFF;
    }

    public static int color(int alpha, int red, int green, int blue) {
        return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
    }

    /** {@code source} drawn over {@code destination} ("over" compositing, straight alpha). */
    public static int alphaBlend(int destination, int source) {
        int sa = alpha(source);
        if (sa == 255) return source;
        if (sa == 0) return destination;
        int da = alpha(destination);
        int outA = sa + da * (255 - sa) / 255;
        if (outA == 0) return 0;
        return color(outA,
                blendChannel(outA, sa, red(destination), red(source)),
                blendChannel(outA, sa, green(destination), green(source)),
                blendChannel(outA, sa, blue(destination), blue(source)));
    }

    private static int blendChannel(int outAlpha, int sourceAlpha, int destination, int source) {
        return (source * sourceAlpha + destination * (outAlpha - sourceAlpha)) / outAlpha;
    }
}
