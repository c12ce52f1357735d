package net.vellezo.fotogenic.compat.jade;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/** Shows the loaded cards, the unlocked slots and the slot limit of a computer on the Jade tooltip. */
public enum ComputerSlotsProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID = Identifier.fromNamespaceAndPath("fotogenic", "computer_slots");

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        // Only a computer block entity adds a line; a missing or different block entity leaves the
        // tooltip unchanged.
        if (accessor.getBlockEntity() instanceof ComputerBlockEntity computer) {
            // Arguments fill the translation in order: loaded cards, unlocked slots, then the
            // computer's fixed limit.
            tooltip.add(Component.translatable("jade.fotogenic.computer.slots",
                    computer.cardCount(), computer.getUnlockedSlots(), ComputerBlockEntity.MAX_CARDS));
        }
    }

    @Override
    public Identifier getUid() {
        return UID;
    }
}
