/*
 * Takes one photo out of the album held in the chosen hand and returns it as an item. handle runs
 * on the server thread and copies the album's photo list. It removes the entry at index, writes
 * the shorter list back, and gives the removed photo to the player. It then sends the remaining
 * list back in an OpenPhotoAlbumPayload so the open album screen redraws.
 */
package net.vellezo.fotogenic.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.item.custom.PhotoAlbumItem;

/** Removes one photo from an album (held stack) and pops it out as a new item. */
public record RemoveAlbumPhotoPayload(boolean mainHand, int index) implements CustomPacketPayload {

    public static final Type<RemoveAlbumPhotoPayload> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("fotogenic", "remove_album_photo"));

    /**
     * Writes mainHand as a boolean and then index as a VarInt, and reads them back in that same
     * order.
     */
    public static final StreamCodec<ByteBuf, RemoveAlbumPhotoPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, RemoveAlbumPhotoPayload::mainHand,
            ByteBufCodecs.VAR_INT, RemoveAlbumPhotoPayload::index,
            RemoveAlbumPhotoPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(RemoveAlbumPhotoPayload payload, IPayloadContext context) {
        // The lambda runs later on the server's main thread, where the player's inventory and item
        // stacks can be changed.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            InteractionHand hand = payload.mainHand() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            ItemStack album = player.getItemInHand(hand);
            // Stops when the hand no longer holds an album, for example after the player switched
            // slots.
            if (!(album.getItem() instanceof PhotoAlbumItem)) return;

            // Copies the stored list into an ArrayList so remove can run on it. A missing
            // component gives an empty list, so the check below then rejects every index.
            List<PhotoData> photos = new ArrayList<>(album.getOrDefault(ModDataComponents.ALBUM_PHOTOS.get(), List.of()));
            int i = payload.index();
            // With three photos only 0, 1 and 2 pass. Any other index ends the work and leaves the
            // album unchanged.
            if (i < 0 || i >= photos.size()) return;
            PhotoData removed = photos.remove(i);
            // List.copyOf stores an unmodifiable snapshot, so later use of photos cannot alter the
            // stack's component.
            album.set(ModDataComponents.ALBUM_PHOTOS.get(), List.copyOf(photos));

            // Square photos come back as PHOTO items and all others as PHOTO_PRINT.
            ItemStack photo = new ItemStack(removed.isSquare()
                    ? ModItems.PHOTO.get() : ModItems.PHOTO_PRINT.get());
            photo.set(ModDataComponents.PHOTO_DATA.get(), removed);
            // If the inventory cannot take the photo, it is dropped at the player instead of being
            // lost.
            if (!player.addItem(photo)) player.drop(photo, false);

            // Refresh the still-open album screen.
            PacketDistributor.sendToPlayer(player,
                    new OpenPhotoAlbumPayload(List.copyOf(photos), payload.mainHand()));
        });
    }
}
