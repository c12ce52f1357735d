/*
 * Adds a Jade line naming the camera mounted on a tripod. The tripod spans two blocks, so it first
 * turns the looked-at position into the lower half's position. It then reads the tripod block
 * entity there and picks an empty or mounted line based on the stored camera stack.
 */
package net.vellezo.fotogenic.compat.jade;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.vellezo.fotogenic.block.custom.TripodBlock;
import net.vellezo.fotogenic.block.entity.TripodBlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/**
 * Shows which camera is mounted on a tripod. The block entity lives in the
 * lower half, so looking at the upper half reads the block below.
 */
public enum TripodCameraProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID = Identifier.fromNamespaceAndPath("fotogenic", "tripod_camera");

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        BlockPos pos = accessor.getPosition();
        // For example, looking at an upper half at y=65 reads the block entity at y=64, while a
        // lower half keeps its own position.
        if (accessor.getBlockState().getValue(TripodBlock.HALF) == DoubleBlockHalf.UPPER) {
            pos = pos.below();
        }
        // If no tripod block entity exists at the resolved position, the method returns without
        // adding any line.
        if (!(accessor.getLevel().getBlockEntity(pos) instanceof TripodBlockEntity tripod)) {
            return;
        }
        ItemStack camera = tripod.getCamera();
        // An empty stack selects the empty key. Otherwise getHoverName is passed in, so a camera
        // renamed in an anvil shows its custom name.
        if (camera.isEmpty()) {
            tooltip.add(Component.translatable("jade.fotogenic.tripod.empty"));
        } else {
            tooltip.add(Component.translatable("jade.fotogenic.tripod.mounted", camera.getHoverName()));
        }
    }

    @Override
    public Identifier getUid() {
        return UID;
    }
}
