/*
 * Adds printer status lines to a Jade tooltip using only the block state, with no block entity
 * read. It first adds a paper or no-paper line chosen by HAS_PAPER, then an output line only when
 * HAS_OUTPUT is true. The plugin registers INSTANCE for PrinterBlock.
 */
package net.vellezo.fotogenic.compat.jade;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.state.BlockState;
import net.vellezo.fotogenic.block.custom.PrinterBlock;

import snownee.jade.api.BlockAccessor;
import snownee.jade.api.IBlockComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.config.IPluginConfig;

/** Shows whether the printer has paper loaded and a finished print waiting. */
public enum PrinterStatusProvider implements IBlockComponentProvider {
    INSTANCE;

    private static final Identifier UID = Identifier.fromNamespaceAndPath("fotogenic", "printer_status");

    @Override
    public void appendTooltip(ITooltip tooltip, BlockAccessor accessor, IPluginConfig config) {
        BlockState state = accessor.getBlockState();
        // Exactly one of the two paper keys is added, so the tooltip has at least this line for
        // every printer state.
        tooltip.add(Component.translatable(state.getValue(PrinterBlock.HAS_PAPER)
                ? "jade.fotogenic.printer.paper"
                : "jade.fotogenic.printer.no_paper"));
        // The output line goes after the paper line and is left out entirely when no print is
        // waiting.
        if (state.getValue(PrinterBlock.HAS_OUTPUT)) {
            tooltip.add(Component.translatable("jade.fotogenic.printer.output"));
        }
    }

    @Override
    public Identifier getUid() {
        return UID;
    }
}
