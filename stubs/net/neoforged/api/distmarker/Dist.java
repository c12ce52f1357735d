/* Stand-in for NeoForge's Dist (stubs/: not the real host; only what the mod calls). */
package net.neoforged.api.distmarker;

/** The physical side a piece of code is meant for. This host is always a client. */
public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
