/*
 * Defines a client request to eject one SD card, chosen by index, from a computer block. On the
 * server thread, the handler rejects players more than 8 blocks from the block centre and asks the
 * computer to remove the card. If a non-empty stack comes back, it drops that stack as an item
 * entity at the computer's position and plays an item-frame removal sound there.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;

/**
 * C2S packet asking the server to eject the SD card at {@link #index()}
 * from the computer at {@link #pos()}.
 *
 * <p>The server pops the ejected card out into the world at the
 * computer's position, if the player is within range.
 */
public record EjectCardPayload(BlockPos pos, int index) implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<EjectCardPayload> TYPE =
            new CustomPacketPayload.Type<>(
                    Identifier.fromNamespaceAndPath("fotogenic", "eject_card"));

    public static final StreamCodec<ByteBuf, EjectCardPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC,  EjectCardPayload::pos,
            ByteBufCodecs.VAR_INT,  EjectCardPayload::index,
            EjectCardPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(EjectCardPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            var player = (ServerPlayer) context.player();
            BlockPos pos = payload.pos();
            // 64.0 is 8 squared, the same reach limit DeleteCardPhotoPayload uses. Measuring to
            // the block centre means a player standing 8 blocks from the block's corner can still
            // fail the check.
            if (player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) > 64.0) return;
            if (player.level().getBlockEntity(pos) instanceof ComputerBlockEntity computer) {
                ItemStack ejected = computer.ejectCard(payload.index());
                // An empty returned stack skips both the drop and the sound.
                if (!ejected.isEmpty()) {
                    Block.popResource(
                            player.level(),
                            pos,
                            ejected);
                    // A null player argument makes every nearby player hear the sound, including
                    // the sender. It plays at volume 0.7 and pitch 1.2.
                    player.level().playSound(
                            null,
                            pos,
                            SoundEvents.ITEM_FRAME_REMOVE_ITEM,
                            SoundSource.BLOCKS,
                            0.7f, 1.2f);
                }
            }
        });
    }
}
