/*
 * Adds one Jade tooltip line for a ring light, built from two block state properties: the LEVEL
 * integer and the horizontal FACING. The translation receives the level number and a nested
 * translatable component for the direction, so both pieces are localized on the client.
 */
package net.vellezo.fotogenic.compat.jade;

import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.vellezo.fotogenic.block.custom.RingLightBlock;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/** Shows the ring light's brightness level and the direction it faces. */
public enum RingLightProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID = Identifier.fromNamespaceAndPath("fotogenic", "ring_light");

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        BlockState state = accessor.getBlockState();
        int level = state.getValue(RingLightBlock.LEVEL);
        Direction facing = state.getValue(HorizontalDirectionalBlock.FACING);
        // The facing key comes from the direction's lowercase name; for example, level 3 facing
        // north passes 3 and the key "fotogenic.ring_light.facing.north". FACING comes from
        // HorizontalDirectionalBlock, so only north, south, east and west keys are needed.
        tooltip.add(Component.translatable("jade.fotogenic.ring_light", level,
                Component.translatable("fotogenic.ring_light.facing." + facing.getName())));
    }

    @Override
    public Identifier getUid() {
        return UID;
    }
}
