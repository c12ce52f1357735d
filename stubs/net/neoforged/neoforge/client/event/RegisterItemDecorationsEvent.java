/* Stand-in for NeoForge's RegisterItemDecorationsEvent (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.IItemDecorator;

/** Collects the item decorators mods add (drawn over item slots). */
public class RegisterItemDecorationsEvent extends Event implements IModBusEvent {
    private final Map<Item, List<IItemDecorator>> decorators;

    public RegisterItemDecorationsEvent(Map<Item, List<IItemDecorator>> decorators) {
        this.decorators = decorators;
    }

    public void register(ItemLike item, IItemDecorator decorator) {
        decorators.computeIfAbsent(item.asItem(), k -> new ArrayList<>()).add(decorator);
    }

    /** A fresh map for the launcher to collect into. */
    public static Map<Item, List<IItemDecorator>> newRegistry() {
        return new LinkedHashMap<>();
    }
}
