/* Stand-in for net.minecraft.commands.CommandBuildContext (stubs/: not the real host; only what the mod calls). */
package net.minecraft.commands;

/** What command arguments look registries up in; here the global BuiltInRegistries, so it carries nothing. */
public final class CommandBuildContext {

    public CommandBuildContext() {
    }
}
