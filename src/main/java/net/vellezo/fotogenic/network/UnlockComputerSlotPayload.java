/*
 * Opens one more SD card slot on a computer block. On the server main thread it checks the sender
 * is a server player within 8 blocks of the block's center, that a computer is there and can still
 * unlock more, and then prices the next slot from the current count. Unless the player has
 * infinite materials it checks and takes the items. It then unlocks the slot, sends the new count
 * back with SlotUnlockedPayload and plays a chime.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.block.entity.ComputerSlots;

/**
 * Client to server: unlock the computer's next SD card slot. The server re-checks the block, distance, slot limit
 * and cost before taking the materials. The cost ladder itself lives in {@link ComputerSlots}.
 */
public record UnlockComputerSlotPayload(BlockPos pos) implements CustomPacketPayload {

    public static final Type<UnlockComputerSlotPayload> TYPE = new Type<>(
            Identifier.fromNamespaceAndPath("fotogenic", "unlock_computer_slot"));

    public static final StreamCodec<ByteBuf, UnlockComputerSlotPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, UnlockComputerSlotPayload::pos,
            UnlockComputerSlotPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UnlockComputerSlotPayload payload, IPayloadContext context) {
        context.enqueueWork(() -> {
            // The pattern match binds the server player and ignores any other sender rather than
            // failing a cast.
            if (!(context.player() instanceof ServerPlayer player)) return;
            BlockPos pos = payload.pos();
            if (player.distanceToSqr(pos.getCenter()) > 64.0) return;
            if (!(player.level().getBlockEntity(pos) instanceof ComputerBlockEntity computer)) return;
            if (!computer.canUnlockMore()) return;

            // The cost is looked up before unlocking, so it is the price for moving from the
            // current count to the next slot.
            List<ItemStack> cost = ComputerSlots.costForNextSlot(computer.getUnlockedSlots());

            // Players with infinite materials unlock the slot without paying.
            boolean free = player.hasInfiniteMaterials();
            if (!free) {
                // Affordability is checked before anything is consumed, so a player who is short
                // loses nothing and only sees the missing message.
                if (!ComputerSlots.canAfford(player, cost)) {
                    player.sendOverlayMessage(Component.translatable("gui.fotogenic.sdcards.missing"));
                    return;
                }
                ComputerSlots.consume(player, cost);
            }
            computer.unlockSlot();

            // The count is read after unlockSlot, so the client gets the new value, and it goes
            // only to the requesting player.
            PacketDistributor.sendToPlayer(player, new SlotUnlockedPayload(pos, computer.getUnlockedSlots()));
            player.level().playSound(null, pos, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 0.8f, 1.3f);
        });
    }
}
