/*
 * Builds block loot tables for four blocks during data generation. generate registers one table
 * per block, and getKnownBlocks lists the same four blocks, which the base provider checks against
 * the registered tables. The ring light and the tripod drop only from their lower half. The
 * recharge station and the printer each drop one copy of themselves.
 */
package net.vellezo.fotogenic.datagen;

import java.util.List;
import java.util.Set;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.loot.BlockLootSubProvider;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.vellezo.fotogenic.block.ModBlocks;
import net.vellezo.fotogenic.block.custom.RingLightBlock;
import net.vellezo.fotogenic.block.custom.TripodBlock;

public class ModBlockLootTableProvider extends BlockLootSubProvider {
    public ModBlockLootTableProvider(HolderLookup.Provider registries) {
        // An empty set means no drop is marked as explosion-resistant, and enabling every feature
        // flag means no block is skipped for being disabled.
        super(Set.of(), FeatureFlags.REGISTRY.allFlags(), registries);
    }

    @Override
    protected void generate() {
        // The ring light and the tripod span two blocks; only the lower half drops, so one break
        // yields one item.
        this.add(ModBlocks.RING_LIGHT.get(),
                this.createSinglePropConditionTable(ModBlocks.RING_LIGHT.get(),
                        RingLightBlock.HALF, DoubleBlockHalf.LOWER));
        this.add(ModBlocks.TRIPOD.get(),
                this.createSinglePropConditionTable(ModBlocks.TRIPOD.get(),
                        TripodBlock.HALF, DoubleBlockHalf.LOWER));

        this.dropSelf(ModBlocks.CAMERA_RECHARGE_STATION.get());
        this.dropSelf(ModBlocks.PRINTER.get());
    }

    @Override
    protected Iterable<Block> getKnownBlocks() {

        // Keep this list and the add/dropSelf calls in generate in step: a listed block without a
        // table, or a table for an unlisted block, breaks the loot generation.
        return List.of(
                ModBlocks.RING_LIGHT.get(),
                ModBlocks.TRIPOD.get(),
                ModBlocks.CAMERA_RECHARGE_STATION.get(),
                ModBlocks.PRINTER.get());
    }
}
