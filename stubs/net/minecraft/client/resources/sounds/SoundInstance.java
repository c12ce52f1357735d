/* Stand-in for net.minecraft.client.resources.sounds.SoundInstance (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.resources.sounds;

/** A sound to be played by the client's sound manager. */
public interface SoundInstance {
}
