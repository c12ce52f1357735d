/*
 * Declares the mod's six blocks in a deferred block register under the fotogenic namespace. Each
 * entry pairs a block class constructor with a function that adjusts its block properties. Nothing
 * is created until register attaches the register to the mod event bus, after which the
 * DeferredBlock handles resolve to live blocks. ModBlockEntities reads these handles through get()
 * when it builds its block entity types.
 */
package net.vellezo.fotogenic.block;

import net.minecraft.world.level.block.SoundType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.vellezo.fotogenic.block.custom.CameraRechargeStationBlock;
import net.vellezo.fotogenic.block.custom.ComputerBlock;
import net.vellezo.fotogenic.block.custom.PhotoBlock;
import net.vellezo.fotogenic.block.custom.PrinterBlock;
import net.vellezo.fotogenic.block.custom.RingLightBlock;
import net.vellezo.fotogenic.block.custom.TripodBlock;

public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("fotogenic");

    /**
     * strength sets both hardness and blast resistance to 0.5. requiresCorrectToolForDrops means
     * breaking it without a suitable tool yields no drop. noOcclusion stops the block from hiding
     * neighbouring faces, which suits a model that is not a full cube.
     */
    public static final DeferredBlock<RingLightBlock> RING_LIGHT = BLOCKS.registerBlock(
            "ring_light",
            RingLightBlock::new,
            props -> props.strength(0.5F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .requiresCorrectToolForDrops());

    /**
     * This is the only block here without requiresCorrectToolForDrops, so it drops however it is
     * broken. At 0.2 it is also the quickest of these blocks to break.
     */
    public static final DeferredBlock<PhotoBlock> PHOTO_BLOCK = BLOCKS.registerBlock(
            "photo_block",
            PhotoBlock::new,
            props -> props.strength(0.2F)
                    .sound(SoundType.WOOL)
                    .noOcclusion());

    public static final DeferredBlock<ComputerBlock> COMPUTER = BLOCKS.registerBlock(
            "computer",
            ComputerBlock::new,
            props -> props.strength(1.5F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .requiresCorrectToolForDrops());

    public static final DeferredBlock<PrinterBlock> PRINTER = BLOCKS.registerBlock(
            "printer",
            PrinterBlock::new,
            props -> props.strength(1.5F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .requiresCorrectToolForDrops());

    public static final DeferredBlock<TripodBlock> TRIPOD = BLOCKS.registerBlock(
            "tripod",
            TripodBlock::new,
            props -> props.strength(0.5F)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .requiresCorrectToolForDrops());

    /**
     * This is the only block here that keeps occlusion, so without noOcclusion it hides the faces
     * of adjacent blocks as a full cube would.
     */
    public static final DeferredBlock<CameraRechargeStationBlock> CAMERA_RECHARGE_STATION = BLOCKS.registerBlock(
            "camera_recharge_station",
            CameraRechargeStationBlock::new,
            props -> props.strength(1.5F)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops());

    private ModBlocks() {
    }

    public static void register(IEventBus modEventBus) {
        // Until this call has hooked the register onto the bus and the block registry has been
        // built, every DeferredBlock.get() above has nothing to return.
        BLOCKS.register(modEventBus);
    }
}
