/* Stand-in for Minecraft's Mob (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A creature with a target it may be aggressive towards. */
public class Mob extends LivingEntity {
    private LivingEntity target;
    private boolean aggressive;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public boolean isAggressive() {
        return aggressive;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }
}
