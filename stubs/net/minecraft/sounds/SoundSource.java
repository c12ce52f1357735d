/* Stand-in for net.minecraft.sounds.SoundSource (stubs/: not the real host; only what the mod calls). */
package net.minecraft.sounds;

/** Sound categories (volume sliders). */
public enum SoundSource {
    BLOCKS,
    NEUTRAL,
    PLAYERS
}
