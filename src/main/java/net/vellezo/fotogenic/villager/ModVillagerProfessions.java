/*
 * Registers the camera technician villager profession, tying it to the recharge station point of
 * interest and the shutter sound. The profession is built lazily inside its supplier, so the
 * block-backed key and sound are only read when the registry fills; register must receive the mod
 * event bus.
 */
package net.vellezo.fotogenic.villager;

import com.google.common.collect.ImmutableSet;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.trading.TradeSet;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.vellezo.fotogenic.sound.ModSounds;

public final class ModVillagerProfessions {
    public static final DeferredRegister<VillagerProfession> PROFESSIONS =
            DeferredRegister.create(Registries.VILLAGER_PROFESSION, "fotogenic");

    /**
     * Points to a trade set by id only; its contents come from data loaded under
     * fotogenic:camera_technician_novice.
     */
    public static final ResourceKey<TradeSet> NOVICE_TRADES = ResourceKey.create(Registries.TRADE_SET,
            Identifier.fromNamespaceAndPath("fotogenic", "camera_technician_novice"));

    /**
     * The two predicates decide which site a villager keeps and which it may claim, and both
     * accept only the recharge station. The empty sets mean no requested items and no secondary
     * points, and only level 1 maps to a trade set.
     */
    public static final DeferredHolder<VillagerProfession, VillagerProfession> CAMERA_TECHNICIAN =
            PROFESSIONS.register("camera_technician",
                    () -> new VillagerProfession(
                            Component.translatable("entity.fotogenic.villager.camera_technician"),
                            poi -> poi.is(ModPoiTypes.CAMERA_RECHARGE_STATION_KEY),
                            poi -> poi.is(ModPoiTypes.CAMERA_RECHARGE_STATION_KEY),
                            ImmutableSet.of(),
                            ImmutableSet.of(),
                            ModSounds.TAKE_PICTURE.get(),
                            Int2ObjectMap.ofEntries(
                                    Int2ObjectMap.entry(1, NOVICE_TRADES)
                            )));

    private ModVillagerProfessions() {}

    public static void register(IEventBus modEventBus) {
        PROFESSIONS.register(modEventBus);
    }
}
