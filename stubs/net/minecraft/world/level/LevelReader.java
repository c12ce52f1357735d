/* Stand-in for Minecraft's LevelReader (stubs/: not the real host; only the type the mod names). */
package net.minecraft.world.level;

/** Read access to a level, as handed to a block's updateShape. */
public interface LevelReader {
}
