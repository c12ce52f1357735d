/*
 * On a server-side use, reads the ALBUM_PHOTOS list from the stack in the used hand and sends it
 * to the player's client in an OpenPhotoAlbumPayload, together with whether that hand is the main
 * hand. The tooltip reads the same component to show a photo count. The item keeps no state of its
 * own; the photos live only in the stack component.
 */
package net.vellezo.fotogenic.item.custom;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.network.OpenPhotoAlbumPayload;

/**
 * The photo album — a held item whose stack component ({@link ModDataComponents#ALBUM_PHOTOS})
 * holds its photos. Using it opens the album on the player's client.
 */
public class PhotoAlbumItem extends Item {
    public PhotoAlbumItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            ItemStack stack = serverPlayer.getItemInHand(hand);
            // A stack without the component yields an empty list, so the payload always carries a
            // list, and the album opens empty.
            List<PhotoData> photos = stack.getOrDefault(
                    ModDataComponents.ALBUM_PHOTOS.get(), List.of());
            // The payload also says which hand holds the album.
            PacketDistributor.sendToPlayer(serverPlayer,
                    new OpenPhotoAlbumPayload(
                            List.copyOf(photos), hand == InteractionHand.MAIN_HAND));
        }
        // Returned on both sides; the stack is not shrunk or modified.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        // get returns null for a stack lacking the component, so that case is shown as a count of
        // 0; an album holding 3 photos shows 3.
        List<PhotoData> photos = stack.get(ModDataComponents.ALBUM_PHOTOS.get());
        int count = photos == null ? 0 : photos.size();
        // 0xAAAAAA is the same RGB value as ChatFormatting.GRAY.
        builder.accept(Component.translatable("item.fotogenic.photo_album.count", count)
                .withColor(0xAAAAAA));
    }
}
