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

/**
 * C2S: album sweep. Moves photo items (photos and prints carrying
 * {@code PHOTO_DATA}) out of the player's main inventory + hotbar and
 * into the album held in the chosen hand, until the album holds
 * {@value #CAP} photos. Other items are left untouched. Anything past
 * the cap stays in the inventory. The updated album state is echoed
 * back via {@link OpenPhotoAlbumPayload} so the open GUI refreshes.
 */
public record AddLoosePhotosPayload(boolean mainHand) implements CustomPacketPayload {

    /**
     * Maximum number of entries an album holds after a sweep; photos already past it are kept, and
     * no more are added.
     */
    private static final int CAP = 128;

    public static final CustomPacketPayload.Type<AddLoosePhotosPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("fotogenic", "add_loose_photos"));

    public static final StreamCodec<ByteBuf, AddLoosePhotosPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, AddLoosePhotosPayload::mainHand,
            AddLoosePhotosPayload::new
    );

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AddLoosePhotosPayload payload, IPayloadContext context) {
        // Runs on the server main thread, so inventory and item components are not changed from
        // the network thread.
        context.enqueueWork(() -> {
            if (!(context.player() instanceof ServerPlayer player)) return;
            InteractionHand hand = payload.mainHand() ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND;
            ItemStack album = player.getItemInHand(hand);
            // The album must be in the hand the client named; otherwise the packet is ignored.
            if (!(album.getItem() instanceof PhotoAlbumItem)) return;

            // Mutable copy of the album's current photos.
            List<PhotoData> photos = new ArrayList<>(
                    album.getOrDefault(ModDataComponents.ALBUM_PHOTOS.get(), List.of()));

            // Walk inventory + hotbar. Stops early once the album is
            // full. Each item in a matching stack adds one album entry
            // and is removed from the stack.
            var inv = player.getInventory();
            // Covers main inventory and hotbar only; armour and offhand slots are not swept.
            for (ItemStack stack : inv.getNonEquipmentItems()) {
                if (photos.size() >= CAP) break;
                if (!stack.is(ModItems.PHOTO.get()) && !stack.is(ModItems.PHOTO_PRINT.get())) continue;
                PhotoData entry = stack.get(ModDataComponents.PHOTO_DATA.get());
                // Photo items with no PHOTO_DATA are left in the inventory, since there is nothing
                // to store for them.
                if (entry == null) continue;
                // Example: album at 120 and a stack of 16 photos gives take = 8; the album reaches
                // 128 and 8 stay in the stack.
                int take = Math.min(stack.getCount(), CAP - photos.size());
                // Each item in the stack becomes its own entry, all sharing the same PhotoData.
                for (int i = 0; i < take; i++) photos.add(entry);
                // Shrinks the inventory stack in place; a stack reaching zero becomes empty.
                stack.shrink(take);
            }

            // Written as an immutable list so later edits to the local list cannot change the
            // stored component.
            album.set(ModDataComponents.ALBUM_PHOTOS.get(), List.copyOf(photos));

            // Echo the updated album to the client so the GUI refreshes
            // without the player having to close and reopen it.
            PacketDistributor.sendToPlayer(
                    player,
                    new OpenPhotoAlbumPayload(List.copyOf(photos), payload.mainHand()));
        });
    }
}
