/* Stand-in for net.minecraft.world.level.block.state.StateDefinition (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * All states of one block: one BlockState per combination of its properties' values, made once,
 * so a state can be compared with ==.
 */
public final class StateDefinition {
    private final List<Property<?>> properties;
    private final List<BlockState> states;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> byValues = new HashMap<>();

    private StateDefinition(Block owner, List<Property<?>> properties) {
        // Properties stay in the order they were declared. The game orders a block's properties by
        // name, so the order of getProperties, getPossibleStates and any() can differ from the
        // game's.
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> property : this.properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> combo : combos) {
                for (Comparable<?> value : property.getPossibleValues()) {
                    Map<Property<?>, Comparable<?>> copy = new LinkedHashMap<>(combo);
                    copy.put(property, value);
                    next.add(copy);
                }
            }
            combos = next;
        }
        List<BlockState> all = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> combo : combos) {
            BlockState state = new BlockState(owner, this, Map.copyOf(combo));
            byValues.put(combo, state);
            all.add(state);
        }
        this.states = List.copyOf(all);
    }

    public List<BlockState> getPossibleStates() {
        return states;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    /** The first state: every property at its first possible value. */
    public BlockState any() {
        return states.get(0);
    }

    BlockState lookup(Map<Property<?>, Comparable<?>> values) {
        return byValues.get(values);
    }

    /** Collects the properties a block declares in createBlockStateDefinition. */
    public static final class Builder {
        private final Block owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(Block owner) {
            this.owner = owner;
        }

        public Builder add(Property<?>... added) {
            for (Property<?> property : added) {
                for (Property<?> existing : properties) {
                    // Only duplicate names are rejected. The game also rejects a property name
                    // that is not lowercase letters, digits and underscores, and a property with
                    // fewer than two values.
                    if (existing.getName().equals(property.getName())) {
                        throw new IllegalArgumentException("Duplicate property " + property.getName() + " on " + owner);
                    }
                }
                properties.add(property);
            }
            return this;
        }

        public StateDefinition create() {
            return new StateDefinition(owner, properties);
        }
    }
}
