/* Stand-in for Minecraft's Marker (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** An invisible entity that only holds a position and a rotation. */
public class Marker extends Entity {
    public Marker(EntityType<?> type, Level level) {
        super(type, level);
    }
}
