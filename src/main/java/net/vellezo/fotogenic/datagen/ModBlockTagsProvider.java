/*
 * Adds five of the mod's blocks to the vanilla pickaxe-mineable block tag during data generation,
 * so pickaxes count as the proper tool for them.
 */
package net.vellezo.fotogenic.datagen;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.PackOutput;
import net.minecraft.tags.BlockTags;
import net.neoforged.neoforge.common.data.BlockTagsProvider;
import net.vellezo.fotogenic.block.ModBlocks;

public class ModBlockTagsProvider extends BlockTagsProvider {
    public ModBlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider) {
        // The third argument is the mod id, used as the namespace of this provider's tag output.
        super(output, lookupProvider, "fotogenic");
    }

    protected void addTags(HolderLookup.Provider provider) {
        // The tag's JSON is written once for all five blocks, and tag() adds to any entries
        // already present rather than replacing them.
        this.tag(BlockTags.MINEABLE_WITH_PICKAXE)
                .add(ModBlocks.COMPUTER.get(),
                        ModBlocks.PRINTER.get(),
                        ModBlocks.RING_LIGHT.get(),
                        ModBlocks.TRIPOD.get(),
                        ModBlocks.CAMERA_RECHARGE_STATION.get());
    }
}
