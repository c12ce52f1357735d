/* Stand-in for Minecraft's VillagerData (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;

/** A villager's profession and trade level (1..5). */
public record VillagerData(Holder<VillagerProfession> profession, int level) {
    /** A novice without a profession (minecraft:none). */
    public static final VillagerData DEFAULT =
            new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.wrapAsHolder(VillagerProfession.NONE), 1);

    public VillagerData withLevel(int level) {
        return new VillagerData(profession, level);
    }

    public VillagerData withProfession(Holder<VillagerProfession> profession) {
        return new VillagerData(profession, level);
    }
}
