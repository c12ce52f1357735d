/*
 * On a server-side right-click, reads the player's journey discoveries, babies and photo records
 * from JourneyData and sends them in an OpenJourneyGuidePayload to that player's client. The
 * client-side call sends nothing and only reports success. The held stack is never changed.
 */
package net.vellezo.fotogenic.item.custom;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.journey.JourneyData;
import net.vellezo.fotogenic.network.OpenJourneyGuidePayload;

/**
 * <b>Journey Guide</b> right-click: gather the caller's journey discoveries and photo records and
 * ask their client to open the guide. Never consumed.
 */
public class JourneyGuideItem extends Item {
    public JourneyGuideItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            List<Identifier> discovered = List.copyOf(JourneyData.get(serverPlayer));
            List<Identifier> babies = List.copyOf(JourneyData.getBabies(serverPlayer));
            // The records map goes out as two lists, its keys and its values, both copied from
            // this one map reference.
            Map<Identifier, PhotoData> recordsById = JourneyData.records(serverPlayer);
            PacketDistributor.sendToPlayer(serverPlayer,
                    new OpenJourneyGuidePayload(discovered, babies,
                            List.copyOf(recordsById.keySet()), List.copyOf(recordsById.values())));
        }
        // Success is returned on both sides, so a client-side call also counts as handled.
        return InteractionResult.SUCCESS;
    }
}
