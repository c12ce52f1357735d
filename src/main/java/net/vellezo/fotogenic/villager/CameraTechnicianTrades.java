/*
 * Handles right-clicks on camera technician villagers on the server. A held photo or print is sold
 * first and the interaction cancelled; otherwise the villager is raised to top level and its
 * mod-managed offers are dropped and rebuilt from the player's discovery count, leaving other
 * offers untouched. Sale pay comes from the photo's subject: rarity, whether the player already
 * discovered it, and whether it is today's wanted creature.
 */
package net.vellezo.fotogenic.villager;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerData;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.ItemCost;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.vellezo.fotogenic.advancement.ModCriteria;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.journey.JourneyData;
import net.vellezo.fotogenic.journey.WantedCreatures;

/**
 * Listens on the game event bus for the fotogenic mod; nothing here needs to be called by hand.
 */
@EventBusSubscriber(modid = "fotogenic")
public final class CameraTechnicianTrades {

    private CameraTechnicianTrades() {}

    @SubscribeEvent
    public static void onInteract(PlayerInteractEvent.EntityInteract event) {
        Player player = event.getEntity();
        // Trades and sales change server state, so the client copy of the event is ignored.
        if (player.level().isClientSide()) return;
        // Entity interaction fires once per hand; filtering to the main hand avoids selling or
        // rebuilding twice per click.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!(event.getTarget() instanceof Villager villager)) return;

        VillagerData data = villager.getVillagerData();
        if (data.profession().value() != ModVillagerProfessions.CAMERA_TECHNICIAN.get()) return;
        // Changing offers while a trade screen is open would alter what the current trader sees.
        if (villager.getTradingPlayer() != null) return; // mid-trade: do nothing

        // Selling photos takes precedence over the shop menu: holding a photo
        // exchanges it instead of opening the trades.
        if (player instanceof ServerPlayer sp) {
            if (trySellPhoto(sp, villager, event)) return;
        }

        // Raise the technician to the top level up front.
        if (data.level() < 5) {
            // Level 5 with 250 XP is set together so the villager's level and experience stay in
            // step.
            villager.setVillagerData(data.withLevel(5));
            villager.setVillagerXp(250);
        }

        // Rebuild the managed trades on each open; part and lens trades depend
        // on how many creatures the interacting player has discovered.
        MerchantOffers offers = villager.getOffers();
        // Removing every managed result before adding keeps the list from growing by a copy of
        // each trade on every click; any new trade added below must also be listed in isManaged.
        offers.removeIf(o -> isManaged(o.getResult().getItem()));
        offers.add(new MerchantOffer(
                new ItemCost(Items.BOOK, 1),
                Optional.of(new ItemCost(Items.IRON_INGOT, 12)),
                new ItemStack(ModItems.JOURNEY_GUIDE.get()), 16, 2, 0.05f));
        offers.add(new MerchantOffer(
                new ItemCost(Items.IRON_INGOT, 2), Optional.empty(),
                new ItemStack(ModItems.FILM.get()), 16, 1, 0.05f));
        offers.add(new MerchantOffer(
                new ItemCost(Items.IRON_INGOT, 1), Optional.empty(),
                new ItemStack(ModItems.PHOTO_PAPER.get(), 4), 16, 1, 0.05f));
        offers.add(new MerchantOffer(
                new ItemCost(Items.IRON_INGOT, 1),
                Optional.of(new ItemCost(Items.AMETHYST_SHARD, 1)),
                new ItemStack(ModItems.SD_CARD.get()), 16, 2, 0.05f));

        // The count is taken from the clicking player, so two players can see different part and
        // lens offers from the same villager.
        int discovered = JourneyData.get(player).size();
        // Camera parts, unlocked by discovery count.
        for (TechnicianParts.Part p : TechnicianParts.PARTS) {
            if (discovered >= p.threshold()) {
                // Part offers allow 16 uses and give the villager 5 XP each; lenses below allow
                // only 4 uses but give 8.
                offers.add(new MerchantOffer(p.costA(), p.costB(),
                        new ItemStack(p.item().get()), 16, 5, 0.05f));
            }
        }
        // And lenses, likewise unlocked by discovery count.
        for (TechnicianParts.LensTrade lens : TechnicianParts.LENSES) {
            if (discovered >= lens.threshold()) {
                offers.add(new MerchantOffer(lens.costA(), lens.costB(),
                        new ItemStack(lens.item().get()), 4, 8, 0.05f));
            }
        }
    }

    /**
     * Sell the photo in the player's hand to the technician, if it is one.
     * Payment: XP plus a few iron nuggets. A capture of today's wanted
     * creature pays double XP and four extra nuggets. Always cancels the
     * interaction when a photo was present
     * so the shop menu never opens instead. Server side.
     */
    private static boolean trySellPhoto(ServerPlayer player, Villager villager, PlayerInteractEvent.EntityInteract event) {
        ItemStack held = player.getMainHandItem();
        if (!held.is(ModItems.PHOTO.get()) && !held.is(ModItems.PHOTO_PRINT.get())) return false;

        PhotoData data = held.get(ModDataComponents.PHOTO_DATA.get());
        // A photo with no data or no subject still sells, for the base 2 XP and 1 nugget.
        int xp = sellXp(player, data);
        int nuggets = sellSalvage(player, data);

        Identifier subj = subjectOf(data);
        Identifier wanted = WantedCreatures.today(player.level());
        // Requires a subject, so a null wanted creature never counts as a match.
        boolean isWanted = subj != null && subj.equals(wanted);
        if (isWanted) {
            xp += xp; // double
            // Example: a boss the player already discovered pays 18 XP and 6 nuggets, and as the
            // wanted creature 36 XP and 10 nuggets.
            nuggets = Math.min(64, nuggets + 4);
        }

        // Only one photo leaves a held stack per click.
        held.shrink(1);
        player.giveExperiencePoints(xp);
        ItemStack pay = new ItemStack(Items.IRON_NUGGET, nuggets);
        // Pay that the inventory cannot take is dropped at the player instead of being lost.
        if (!player.addItem(pay)) player.drop(pay, false);
        // A null player makes the sound play for everyone nearby, the seller included; wanted
        // sales get a higher pitch.
        player.level().playSound(null, villager.blockPosition(), SoundEvents.VILLAGER_YES,
                SoundSource.NEUTRAL, 1f, isWanted ? 1.3f : 1.0f);
        if (isWanted) {
            ModCriteria.EVENT.get().trigger(player, "sell_wanted");
            player.sendOverlayMessage(Component.translatable("journey.fotogenic.photo_sold_wanted",
                    xp, nuggets));
        } else {
            player.sendOverlayMessage(Component.translatable("journey.fotogenic.photo_sold",
                    xp, nuggets, wantedName(wanted)));
        }
        // Every sale fires sell_photo, and a wanted sale fires sell_wanted before it.
        ModCriteria.EVENT.get().trigger(player, "sell_photo");

        // Cancelling with SUCCESS stops the usual villager handling, so the trade screen stays
        // closed after a sale.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        return true;
    }

    /** XP for a sale: a base amount, the subject's rarity, and a bonus for an already-discovered subject. */
    private static int sellXp(Player player, PhotoData data) {
        int xp = 2;
        Identifier subj = subjectOf(data);
        if (subj != null) {
            // A monster-category subject adds 6.
            xp += rarityOf(subj) * 3;              // boss: +12, ordinary: +3
            if (JourneyData.has(player, subj)) xp += 4; // already discovered
        }
        return xp;
    }

    /** Iron nuggets for a sale, capped at a full stack. */
    private static int sellSalvage(Player player, PhotoData data) {
        int nuggets = 1;
        Identifier subj = subjectOf(data);
        if (subj != null) {
            nuggets += rarityOf(subj); // boss: +4
            if (JourneyData.has(player, subj)) nuggets++;
        }
        // Keeps the count within one item stack.
        return Math.min(nuggets, 64);
    }

    private static Identifier subjectOf(PhotoData data) {
        // A subject string that is not a valid id parses to null and is paid as no subject.
        return (data != null && data.hasSubject()) ? Identifier.tryParse(data.subject()) : null;
    }

    /** 1 ordinary, 2 monster, 4 boss. */
    private static int rarityOf(Identifier id) {
        String path = id.getPath();
        // Only the path is compared, so an id in any namespace with one of these paths counts as a
        // boss.
        if (path.equals("ender_dragon") || path.equals("wither") || path.equals("warden")
                || path.equals("elder_guardian")) return 4;
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        if (type != null && type.getCategory() == MobCategory.MONSTER) return 2;
        return 1;
    }

    private static Component wantedName(Identifier id) {
        // The fallbacks give the sale message something printable when there is no wanted creature
        // or no type for it.
        if (id == null) return Component.literal("?");
        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(id);
        return type != null ? type.getDescription() : Component.literal(id.toString());
    }

    /**
     * Decides which offers onInteract may delete; offers with other results, such as those from a
     * trade set, survive each rebuild.
     */
    private static boolean isManaged(Item result) {
        return result == ModItems.JOURNEY_GUIDE.get()
                || result == ModItems.FILM.get()
                || result == ModItems.PHOTO_PAPER.get()
                || result == ModItems.SD_CARD.get()
                || TechnicianParts.isPart(result) || TechnicianParts.isLens(result);
    }
}
