/* Stand-in for NeoForge's RegisterKeyMappingsEvent (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Collects the key mappings (and their categories) mods add to the controls. */
public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> mappings;
    private final List<KeyMapping.Category> categories;

    public RegisterKeyMappingsEvent(List<KeyMapping> mappings, List<KeyMapping.Category> categories) {
        this.mappings = mappings;
        this.categories = categories;
    }

    public void register(KeyMapping mapping) {
        if (mappings.contains(mapping)) throw new IllegalArgumentException("Key mapping registered twice");
        mappings.add(mapping);
    }

    public void registerCategory(KeyMapping.Category category) {
        if (categories.contains(category)) throw new IllegalArgumentException("Key category registered twice");
        categories.add(category);
    }
}
