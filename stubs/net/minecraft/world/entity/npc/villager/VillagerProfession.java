/* Stand-in for Minecraft's VillagerProfession (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity.npc.villager;

import java.util.function.Predicate;

import com.google.common.collect.ImmutableSet;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.trading.TradeSet;
import net.minecraft.world.level.block.Block;

/** A villager job: its name, which job sites it takes, its work sound and trade sets by level. */
public record VillagerProfession(Component name,
                                 Predicate<Holder<PoiType>> heldJobSite,
                                 Predicate<Holder<PoiType>> acquirableJobSite,
                                 ImmutableSet<Item> requestedItems,
                                 ImmutableSet<Block> secondaryPoi,
                                 SoundEvent workSound,
                                 Int2ObjectMap<ResourceKey<TradeSet>> tradeSetsByLevel) {
    /** No profession; registered as minecraft:none. */
    public static final VillagerProfession NONE = register("none", new VillagerProfession(
            Component.translatable("entity.minecraft.villager.none"), poi -> false, poi -> false,
            ImmutableSet.of(), ImmutableSet.of(), null, Int2ObjectMaps.emptyMap()));

    private static VillagerProfession register(String id, VillagerProfession profession) {
        BuiltInRegistries.VILLAGER_PROFESSION.register(Identifier.withDefaultNamespace(id), profession);
        return profession;
    }
}
