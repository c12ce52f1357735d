/*
 * Registers four enum-singleton tooltip providers with Jade, one per block class: computer,
 * tripod, printer and ring light. Jade calls registerClient once on the client, then asks each
 * provider for lines when the player looks at a block of the matching class.
 */
package net.vellezo.fotogenic.compat.jade;

import net.vellezo.fotogenic.block.custom.ComputerBlock;
import net.vellezo.fotogenic.block.custom.PrinterBlock;
import net.vellezo.fotogenic.block.custom.RingLightBlock;
import net.vellezo.fotogenic.block.custom.TripodBlock;

import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * Client-side Jade integration. Registers the tooltip providers for the
 * computer, tripod, printer and ring light blocks.
 */
@WailaPlugin
public class FotoGenicJadePlugin implements IWailaPlugin {
    @Override
    public void registerClient(IWailaClientRegistration registration) {
        // Each provider carries its own UID, so Jade can toggle the four tooltips separately in
        // its config.
        registration.registerBlockComponent(ComputerSlotsProvider.INSTANCE, ComputerBlock.class);
        registration.registerBlockComponent(TripodCameraProvider.INSTANCE, TripodBlock.class);
        registration.registerBlockComponent(PrinterStatusProvider.INSTANCE, PrinterBlock.class);
        registration.registerBlockComponent(RingLightProvider.INSTANCE, RingLightBlock.class);
    }
}
