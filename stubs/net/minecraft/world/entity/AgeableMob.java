/* Stand-in for Minecraft's AgeableMob (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob with a baby form: a negative age is a baby. */
public class AgeableMob extends Mob {
    public static final int BABY_START_AGE = -24000;
    private int age;

    public AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBaby(boolean baby) {
        setAge(baby ? BABY_START_AGE : 0);
    }

    @Override
    public boolean isBaby() {
        return age < 0;
    }
}
