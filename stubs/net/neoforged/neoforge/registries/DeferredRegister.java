/* Stand-in for NeoForge's DeferredRegister (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

/**
 * Collects entries for one registry under one namespace. Once attached to the mod bus, it creates
 * them (in registration order) when the host posts the RegisterEvent for its registry, puts them
 * in that registry (BuiltInRegistries.byKey) and binds its holders.
 */
public class DeferredRegister<T> {
    /**
     * This static list of registry keys is shared by every register and is never cleared.
     * NeoForge's DeferredRegister keeps no such list; here, attaching a register to a bus adds its
     * key to this set.
     */
    private static final Set<ResourceKey<? extends Registry<?>>> ATTACHED_KEYS = new LinkedHashSet<>();

    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<DeferredHolder<T, ? extends T>, Function<Identifier, ? extends T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> supplier) {
        return register(name, id -> supplier.get());
    }

    public <I extends T> DeferredHolder<T, I> register(String name, Function<Identifier, ? extends I> factory) {
        Identifier id = Identifier.fromNamespaceAndPath(namespace, name);
        DeferredHolder<T, I> holder = createHolder(registryKey, id);
        add(holder, factory);
        return holder;
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        return new DeferredHolder<>(registryKey, id);
    }

    final void add(DeferredHolder<T, ? extends T> holder, Function<Identifier, ? extends T> factory) {
        if (registered) throw new IllegalStateException("Cannot register new entries after registration: " + holder.getId());
        for (DeferredHolder<T, ? extends T> existing : entries.keySet()) {
            if (existing.getId().equals(holder.getId())) throw new IllegalArgumentException("Duplicate registration " + holder.getId());
        }
        entries.put(holder, factory);
    }

    /** Attaches this register to the mod bus; entries are created when registration fires. */
    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("DeferredRegister for " + namespace + " attached twice");
        attached = true;
        ATTACHED_KEYS.add(registryKey);
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        registered = true;
        Registry registry = event.getRegistry();
        for (Map.Entry<DeferredHolder<T, ? extends T>, Function<Identifier, ? extends T>> entry : entries.entrySet()) {
            DeferredHolder holder = entry.getKey();
            Object value = entry.getValue().apply(holder.getId());
            if (value == null) throw new IllegalStateException("Registry entry " + holder.getId() + " created null");
            registry.register(holder.getId(), value);
            holder.bind(value);
        }
    }

    public String getNamespace() {
        return namespace;
    }

    /** Registries that have a DeferredRegister attached to a bus, in first-attach order (for the launcher). */
    public static List<ResourceKey<? extends Registry<?>>> attachedRegistryKeys() {
        return new ArrayList<>(ATTACHED_KEYS);
    }

    /** Blocks: made from BlockBehaviour.Properties with the block's id set. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String name,
                Function<BlockBehaviour.Properties, ? extends B> factory, UnaryOperator<BlockBehaviour.Properties> properties) {
            Identifier id = Identifier.fromNamespaceAndPath(getNamespace(), name);
            DeferredBlock<B> holder = new DeferredBlock<>(id);
            add(holder, key -> factory.apply(properties.apply(
                    BlockBehaviour.Properties.of().setId(ResourceKey.create(Registries.BLOCK, key)))));
            return holder;
        }
    }

    /** Items: made from Item.Properties with the item's id set. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name,
                Function<Item.Properties, ? extends I> factory, UnaryOperator<Item.Properties> properties) {
            Identifier id = Identifier.fromNamespaceAndPath(getNamespace(), name);
            DeferredItem<I> holder = new DeferredItem<>(id);
            add(holder, key -> factory.apply(properties.apply(
                    new Item.Properties().setId(ResourceKey.create(Registries.ITEM, key)))));
            return holder;
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            return registerItem(name, factory, UnaryOperator.identity());
        }

        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, Supplier<? extends Block> block) {
            return registerItem(name, props -> new BlockItem(block.get(), props), Item.Properties::useBlockDescriptionPrefix);
        }
    }
}
