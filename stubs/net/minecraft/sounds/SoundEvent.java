/* Stand-in for net.minecraft.sounds.SoundEvent (stubs/: not the real host; only what the mod calls). */
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A named sound; nothing is played by the stand-in. */
public final class SoundEvent {
    private final Identifier location;

    private SoundEvent(Identifier location) {
        this.location = location;
    }

    /** A sound whose hearing distance follows the volume it is played at. */
    public static SoundEvent createVariableRangeEvent(Identifier location) {
        return new SoundEvent(location);
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
