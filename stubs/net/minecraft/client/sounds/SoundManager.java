/* Stand-in for net.minecraft.client.sounds.SoundManager (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Plays sounds: silent here. */
public class SoundManager {
    public void play(SoundInstance sound) {
    }
}
