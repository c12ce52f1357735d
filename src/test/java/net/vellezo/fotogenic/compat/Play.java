package net.vellezo.fotogenic.compat;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import org.lwjgl.glfw.GLFW;

/** What the player does in these tests: hold a stack, look at a block, click. */
final class Play {
    private Play() {
    }

    static ItemStack hold(StandInHost host, ItemStack stack) {
        host.player.getInventory().setItem(host.player.getInventory().getSelectedSlot(), stack);
        return stack;
    }

    static ItemStack hold(StandInHost host, ItemLike item, int count) {
        return hold(host, new ItemStack(item, count));
    }

    /** The player (both sides) stands at pos looking along yaw (0 south, 180 north). */
    static void standAt(StandInHost host, BlockPos pos, float yaw) {
        host.player.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, 0f);
        host.serverPlayer.snapTo(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, yaw, 0f);
    }

    /** Left click with the camera raised, then the frames that grab the photo and two ticks. */
    static void shoot(StandInHost host) {
        click(host, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        for (int i = 0; i < 8; i++) host.minecraft.runFrame();
        host.tick(2);
    }

    /** The player looks at the top face of the block at pos. */
    static void lookAt(StandInHost host, BlockPos pos) {
        host.minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    /** Right click (the use key) on the block at pos with the held stack. */
    static InteractionResult useOn(StandInHost host, BlockPos pos) {
        lookAt(host, pos);
        InteractionResult result = host.use(InteractionHand.MAIN_HAND);
        host.tick();
        return result;
    }

    /** Places one of the item at pos. */
    static void place(StandInHost host, ItemLike item, BlockPos pos) {
        hold(host, item, 1);
        useOn(host, pos);
    }

    /** Presses and releases a mouse button with no screen open. */
    static void click(StandInHost host, int button) {
        host.minecraft.mouseButton(button, GLFW.GLFW_PRESS);
        host.minecraft.mouseButton(button, GLFW.GLFW_RELEASE);
    }

    /** A mob of the type at x, y, z, on the server and as the client's copy. */
    static void spawn(StandInHost host, EntityType<? extends Mob> type, double x, double y, double z) {
        for (Level level : List.of(host.serverLevel, host.clientLevel)) {
            Mob mob = type.create(level, EntitySpawnReason.COMMAND);
            mob.setPos(x, y, z);
            level.addFreshEntity(mob);
        }
    }

    static List<String> strings(List<Component> lines) {
        return lines.stream().map(Component::getString).toList();
    }
}
