/*
 * Sets or clears the custom name of the SD card held in the chosen hand, using a label typed on
 * the client, on the server thread.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.item.custom.SdCardItem;

/** Renames the SD card the player is holding. A blank name clears the custom name. */
public record RenameCardPayload(boolean mainHand, String label) implements CustomPacketPayload {

    /**
     * Largest number of characters kept after trimming. Longer labels are cut, not rejected.
     */
    private static final int MAX_LABEL = 48;

    public static final Type<RenameCardPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "rename_card"));

    /**
     * Writes mainHand as a boolean and then label as a UTF-8 string, and reads them back in that
     * order.
     */
    public static final StreamCodec<ByteBuf, RenameCardPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, RenameCardPayload::mainHand,
            ByteBufCodecs.STRING_UTF8, RenameCardPayload::label,
            RenameCardPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RenameCardPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            ItemStack stack = player.getItemInHand(payload.mainHand()
                    ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
            // Stops when the chosen hand does not hold an SD card.
            if (!(stack.getItem() instanceof SdCardItem)) return;

            // Trimming first makes a label of only spaces empty, so it clears the name. For
            // example, "  Trip  " becomes "Trip".
            String label = payload.label().trim();
            // A 60-character label keeps its first 48 characters.
            if (label.length() > MAX_LABEL) label = label.substring(0, MAX_LABEL);
            if (label.isEmpty()) {
                // Removing the component makes the card show its default item name again.
                stack.remove(DataComponents.CUSTOM_NAME);
            } else {
                // A literal component shows the text exactly as typed instead of reading it as a
                // translation key.
                stack.set(DataComponents.CUSTOM_NAME, Component.literal(label));
            }
        });
    }
}
