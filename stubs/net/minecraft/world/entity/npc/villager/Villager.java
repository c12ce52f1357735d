/* Stand-in for Minecraft's Villager (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.PoiTypeTags;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.village.poi.PoiType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** A villager: profession and level (VillagerData) and its offers (trade XP is not kept). */
public class Villager extends AgeableMob {
    private VillagerData villagerData = VillagerData.DEFAULT;
    private MerchantOffers offers;
    private Player tradingPlayer;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData data) {
        this.villagerData = data;
    }

    public void setVillagerXp(int xp) {
    }

    /**
     * On the server, a villager without a profession takes a point of interest within 8 blocks whose
     * type is in the tag minecraft:acquirable_job_site, with the first profession whose job site
     * accepts it (the game's villager brain searches its POIs in that tag for it).
     */
    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide() || villagerData.profession().value() != VillagerProfession.NONE) return;
        BlockPos at = blockPosition();
        for (BlockPos pos : BlockPos.betweenClosed(at.offset(-8, -8, -8), at.offset(8, 8, 8))) {
            BlockState state = level().getBlockState(pos);
            for (PoiType poi : BuiltInRegistries.POINT_OF_INTEREST_TYPE) {
                Holder<PoiType> site = BuiltInRegistries.POINT_OF_INTEREST_TYPE.wrapAsHolder(poi);
                if (!poi.is(state) || !site.is(PoiTypeTags.ACQUIRABLE_JOB_SITE)) continue;
                for (VillagerProfession profession : BuiltInRegistries.VILLAGER_PROFESSION) {
                    if (profession.acquirableJobSite().test(site)) {
                        setVillagerData(villagerData.withProfession(BuiltInRegistries.VILLAGER_PROFESSION.wrapAsHolder(profession)));
                        return;
                    }
                }
            }
        }
    }

    /** The live offer list (created empty on first use). */
    public MerchantOffers getOffers() {
        if (offers == null) offers = new MerchantOffers();
        return offers;
    }

    /** The player trading with this villager right now, or null. */
    public Player getTradingPlayer() {
        return tradingPlayer;
    }
}
