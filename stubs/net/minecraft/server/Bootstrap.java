/* Stand-in for Minecraft's Bootstrap (stubs/: not the real game; only what the mod calls). */
package net.minecraft.server;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.Items;

/** Loads the vanilla content into BuiltInRegistries; the launcher calls it before registration. */
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        touch(Items.AIR);
        touch(EntityType.PLAYER);
        touch(VillagerProfession.NONE);
        DefaultAttributes.hasSupplier(EntityType.PLAYER);
    }

    private static void touch(Object value) {
        if (value == null) throw new IllegalStateException("Bootstrap failed");
    }
}
