package net.vellezo.fotogenic.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.StandInHost;
import net.vellezo.fotogenic.Play;
import org.lwjgl.glfw.GLFW;

/** Test-only player actions in the stand-in world: the floor, stand and look, clicks between ticks, frames. */
final class WorldPlay {
    /** A plain full block for the ground and walls of the test world. */
    static final Block GROUND = new Block(BlockBehaviour.Properties.of());

    private WorldPlay() {
    }

    /** A 9x9 floor of ground blocks whose top is at y = 64, centred on x = z = 0. */
    static void floor(StandInHost host) {
        for (int x = -4; x <= 4; x++) {
            for (int z = -4; z <= 4; z++) {
                host.serverLevel.setBlock(new BlockPos(x, 63, z), GROUND.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
    }

    /** Both sides of the player (the movement packet) stand at x, y, z, still looking where they did. */
    static void stand(StandInHost host, double x, double y, double z) {
        for (Player p : List.of(host.player, host.serverPlayer)) p.setPos(x, y, z);
    }

    /** Both sides of the player turn to look at the point. */
    static void lookAt(StandInHost host, double x, double y, double z) {
        double dx = x - host.player.getX(), dy = y - host.player.getEyeY(), dz = z - host.player.getZ();
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        for (Player p : List.of(host.player, host.serverPlayer)) {
            p.setYRot(yaw);
            p.setXRot(pitch);
        }
    }

    /** A click of the mouse button on what the player looks at, then a tick for the use key. */
    private static void tickedClick(StandInHost host, int button) {
        host.tick();
        Play.click(host, button);
        host.tick();
    }

    static void rightClick(StandInHost host) {
        tickedClick(host, GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    }

    static void leftClick(StandInHost host) {
        tickedClick(host, GLFW.GLFW_MOUSE_BUTTON_LEFT);
    }

    /** n rendered frames, each followed by a game tick. */
    static void play(StandInHost host, int n) {
        for (int i = 0; i < n; i++) {
            host.minecraft.runFrame();
            host.tick();
        }
    }

    /** The stacks of the item entities lying in the block at pos on the server. */
    static List<ItemStack> dropsAt(StandInHost host, BlockPos pos) {
        return host.serverLevel.getEntitiesOfClass(ItemEntity.class, new AABB(pos.getX(), pos.getY(), pos.getZ(),
                pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1)).stream().map(ItemEntity::getItem).toList();
    }
}
