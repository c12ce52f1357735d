/*
 * Registers five block entity types under the fotogenic namespace, each tying a block entity
 * constructor to the single block from ModBlocks that may host it. The suppliers call get() on the
 * block handles only when the registry event builds them, which is after blocks are registered.
 * Block entity constructors such as ComputerBlockEntity read these holders back through get() to
 * pass their own type to the superclass.
 */
package net.vellezo.fotogenic.block.entity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.vellezo.fotogenic.block.ModBlocks;

public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "fotogenic");

    /**
     * The blocks listed after the constructor are the valid hosts for this type, so here only
     * PHOTO_BLOCK can carry a PhotoBlockEntity.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PhotoBlockEntity>> PHOTO_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("photo_block", () -> new BlockEntityType<>(
                    PhotoBlockEntity::new,
                    ModBlocks.PHOTO_BLOCK.get()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ComputerBlockEntity>> COMPUTER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("computer", () -> new BlockEntityType<>(
                    ComputerBlockEntity::new,
                    ModBlocks.COMPUTER.get()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<PrinterBlockEntity>> PRINTER_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("printer", () -> new BlockEntityType<>(
                    PrinterBlockEntity::new,
                    ModBlocks.PRINTER.get()));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<TripodBlockEntity>> TRIPOD_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("tripod", () -> new BlockEntityType<>(
                    TripodBlockEntity::new,
                    ModBlocks.TRIPOD.get()));

    /**
     * The registry id camera_recharge_station matches the block name even though the class is
     * RechargeStationBlockEntity. Saved block entity data records this id, not the class name.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RechargeStationBlockEntity>> CAMERA_RECHARGE_STATION_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("camera_recharge_station", () -> new BlockEntityType<>(
                    RechargeStationBlockEntity::new,
                    ModBlocks.CAMERA_RECHARGE_STATION.get()));

    private ModBlockEntities() {
    }

    public static void register(IEventBus modEventBus) {
        // This needs the same mod event bus that was passed to ModBlocks.register, so the block
        // handles are filled in when these suppliers run.
        BLOCK_ENTITY_TYPES.register(modEventBus);
    }
}
