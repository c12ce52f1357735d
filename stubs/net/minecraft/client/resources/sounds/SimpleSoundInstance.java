/* Stand-in for net.minecraft.client.resources.sounds.SimpleSoundInstance (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound event with a volume and pitch, not placed in the world. */
public class SimpleSoundInstance implements SoundInstance {
    private final SoundEvent sound;
    private final float volume;
    private final float pitch;

    private SimpleSoundInstance(SoundEvent sound, float volume, float pitch) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
    }

    /** An interface sound at volume 0.25. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch) {
        return forUI(sound, pitch, 0.25F);
    }

    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, volume, pitch);
    }

    @Override
    public String toString() {
        return "SimpleSoundInstance[" + sound + ", volume " + volume + ", pitch " + pitch + "]";
    }
}
