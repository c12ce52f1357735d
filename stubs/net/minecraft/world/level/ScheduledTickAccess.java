/* Stand-in for Minecraft's ScheduledTickAccess (stubs/: not the real host; only the type the mod names). */
package net.minecraft.world.level;

/** Where a block may schedule ticks, as handed to updateShape; the stand-in schedules none. */
public interface ScheduledTickAccess {
}
