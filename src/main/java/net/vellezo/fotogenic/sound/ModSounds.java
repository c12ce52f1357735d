/*
 * Registers the mod's two camera shutter sounds in the fotogenic namespace; both are built by the
 * same factory, so they share one range behaviour.
 */
package net.vellezo.fotogenic.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "fotogenic");

    public static final DeferredHolder<SoundEvent, SoundEvent> TAKE_PICTURE =
            SOUND_EVENTS.register("take_picture", ModSounds::variableRange);

    public static final DeferredHolder<SoundEvent, SoundEvent> DIGITAL_TAKE_PICTURE =
            SOUND_EVENTS.register("digital_take_picture", ModSounds::variableRange);

    /**
     * Receives the full registry id from the deferred register; a variable-range event is heard
     * farther when played louder instead of over a fixed distance.
     */
    private static SoundEvent variableRange(Identifier id) {
        return SoundEvent.createVariableRangeEvent(id);
    }
}
