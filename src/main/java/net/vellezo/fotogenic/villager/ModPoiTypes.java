/*
 * Registers the point of interest that makes the camera recharge station a job site. The key and
 * the deferred holder name the same id, so profession checks made by key find the registered type;
 * register must be called with the mod event bus before the entry exists.
 */
package net.vellezo.fotogenic.villager;

import com.google.common.collect.ImmutableSet;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.vellezo.fotogenic.block.ModBlocks;

public final class ModPoiTypes {
    public static final DeferredRegister<PoiType> POI_TYPES =
            DeferredRegister.create(Registries.POINT_OF_INTEREST_TYPE, "fotogenic");

    /**
     * Built by hand so other classes can match the job site by key without resolving the holder.
     */
    public static final ResourceKey<PoiType> CAMERA_RECHARGE_STATION_KEY =
            ResourceKey.create(Registries.POINT_OF_INTEREST_TYPE,
                    Identifier.fromNamespaceAndPath("fotogenic", "camera_recharge_station"));

    /**
     * Every block state of the station counts as the point, so any state of the block is a valid
     * job site; the two ones allow one villager per station and a range of one.
     */
    public static final DeferredHolder<PoiType, PoiType> CAMERA_RECHARGE_STATION =
            POI_TYPES.register("camera_recharge_station",
                    () -> new PoiType(
                            ImmutableSet.copyOf(ModBlocks.CAMERA_RECHARGE_STATION.get()
                                    .getStateDefinition().getPossibleStates()),
                            1, 1));

    private ModPoiTypes() {}

    public static void register(IEventBus modEventBus) {
        POI_TYPES.register(modEventBus);
    }
}
