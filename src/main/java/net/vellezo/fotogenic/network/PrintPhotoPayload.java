/*
 * Handles a client's request to print a photo from a computer block. The server handler first
 * checks that the player is within 8 blocks of the computer and that a ComputerBlockEntity is
 * there. It then checks that the computer's gallery has a photo with the same screenshot name. If
 * so, it asks findConnectedPrinter for the nearest printer whose canPrint is true and gives that
 * printer the photo. A piston sound plays at the printer only when printPhoto reports success, and
 * every failed check ends the request silently.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.block.ModBlocks;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.block.entity.PrinterBlockEntity;
import net.vellezo.fotogenic.data.PhotoData;

import org.jspecify.annotations.Nullable;

/**
 * Client -> server: print the photo whose data is embedded in this payload. The player must be near
 * the computer, and the photo must be in that computer's gallery — re-validated server-side, since a
 * forged payload could carry anything. The job goes to the nearest ready printer within range of the
 * computer.
 */
public record PrintPhotoPayload(BlockPos computerPos, PhotoData data) implements CustomPacketPayload {
    /**
     * Radius in blocks of the sphere searched for printers around the computer.
     */
    public static final double CONNECT_RANGE = 16.0D;

    public static final Type<PrintPhotoPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "print_photo"));

    public static final StreamCodec<ByteBuf, PrintPhotoPayload> STREAM_CODEC = StreamCodec.composite(
            BlockPos.STREAM_CODEC, PrintPhotoPayload::computerPos,
            PhotoData.STREAM_CODEC, PrintPhotoPayload::data,
            PrintPhotoPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(final PrintPhotoPayload payload, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) context.player();
            BlockPos computerPos = payload.computerPos();
            // 64.0 is a squared distance, so the player must be within 8 blocks of the computer's
            // centre.
            if (player.distanceToSqr(computerPos.getX() + 0.5, computerPos.getY() + 0.5, computerPos.getZ() + 0.5) > 64.0) return;

            var level = player.level();
            if (!(level.getBlockEntity(computerPos) instanceof ComputerBlockEntity computer)) return;
            PhotoData data = payload.data();
            // Only photos already in the computer's gallery can be printed.
            if (computer.getAllPhotos().stream().noneMatch(p -> p.screenshotName().equals(data.screenshotName()))) return;

            PrinterBlockEntity printer = findConnectedPrinter(level, computerPos);
            if (printer != null && printer.printPhoto(data)) {
                var pos = printer.getBlockPos();
                level.playSound(null, pos, SoundEvents.PISTON_CONTRACT, SoundSource.BLOCKS, 0.6f, 1.4f);
            }
        });
    }

    /** The closest ready printer within connection range, or null if there is none. */
    private static @Nullable PrinterBlockEntity findConnectedPrinter(Level level, BlockPos computerPos) {
        // The search walks every offset in a cube with side 2r + 1, which is 33 blocks here, and
        // keeps only the offsets inside the sphere.
        int r = (int) CONNECT_RANGE;
        double rangeSq = CONNECT_RANGE * CONNECT_RANGE;
        PrinterBlockEntity best = null;
        double bestSq = Double.MAX_VALUE;
        BlockPos.MutableBlockPos m = new BlockPos.MutableBlockPos();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    double distSq = dx * dx + dy * dy + dz * dz;
                    // Offsets no closer than the current best are skipped before any block lookup,
                    // so on a tie the printer found first in dx, dy, dz order is kept. For
                    // example, (16, 0, 0) at 256 is in range, while (16, 1, 0) at 257 is not.
                    if (distSq > rangeSq || distSq >= bestSq) continue;
                    m.set(computerPos.getX() + dx, computerPos.getY() + dy, computerPos.getZ() + dz);
                    // The block must be a printer, its entity must be a PrinterBlockEntity, and
                    // canPrint must be true. A printer whose canPrint is false is passed over in
                    // favour of a farther one.
                    if (level.getBlockState(m).is(ModBlocks.PRINTER.get())
                            && level.getBlockEntity(m) instanceof PrinterBlockEntity printer
                            && printer.canPrint()) {
                        best = printer;
                        bestSq = distSq;
                    }
                }
            }
        }
        // Null when no ready printer lies within range, in which case the handler prints nothing.
        return best;
    }
}
