package net.vellezo.fotogenic;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.DrawnText;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.StandInHost;
import org.lwjgl.glfw.GLFW;

/** Test-only player actions shared by every area: hold, stand, look, click, shoot, spawn, use screens. */
public final class Play {
    private Play() {
    }

    /** Puts the stack in the player's selected hotbar slot. */
    public static ItemStack hold(StandInHost host, ItemStack stack) {
        host.player.getInventory().setSelectedItem(stack);
        return stack;
    }

    public static ItemStack hold(StandInHost host, ItemLike item, int count) {
        return hold(host, new ItemStack(item, count));
    }

    public static ItemStack held(StandInHost host) {
        return host.player.getMainHandItem();
    }

    /** Puts the player (both sides) at x, y, z looking along yaw (0 south, 180 north) / pitch. */
    public static void stand(StandInHost host, double x, double y, double z, float yaw, float pitch) {
        host.player.snapTo(x, y, z, yaw, pitch);
        host.serverPlayer.snapTo(x, y, z, yaw, pitch);
    }

    public static void sneak(StandInHost host, boolean sneaking) {
        for (Player p : List.of(host.player, host.serverPlayer)) p.setShiftKeyDown(sneaking);
    }

    /** The player looks at the top face of the block at pos. */
    public static void lookAt(StandInHost host, BlockPos pos) {
        host.minecraft.hitResult = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
    }

    /** Right click (the use key) on the block at pos (or the air there) with the held stack, then a tick. */
    public static InteractionResult useOn(StandInHost host, BlockPos pos) {
        lookAt(host, pos);
        InteractionResult result = host.use(InteractionHand.MAIN_HAND);
        host.tick();
        return result;
    }

    /** Presses and releases a mouse button with no screen open. */
    public static void click(StandInHost host, int button) {
        host.minecraft.mouseButton(button, GLFW.GLFW_PRESS);
        host.minecraft.mouseButton(button, GLFW.GLFW_RELEASE);
    }

    /** Holds the use key (right button) long enough for the camera to come fully up. */
    public static void raise(StandInHost host) {
        host.minecraft.mouseButton(GLFW.GLFW_MOUSE_BUTTON_RIGHT, GLFW.GLFW_PRESS);
        host.tick(13);
    }

    /** Left click with the camera raised, then the frames that grab the photo (flash bake included) and two ticks. */
    public static void shoot(StandInHost host) {
        click(host, GLFW.GLFW_MOUSE_BUTTON_LEFT);
        frames(host, 8);
        host.tick(2);
    }

    public static void frames(StandInHost host, int n) {
        for (int i = 0; i < n; i++) host.minecraft.runFrame();
    }

    /** A mob of the type at x, y, z, on the server and as the client's copy; returns the client's. */
    public static Mob spawn(StandInHost host, EntityType<? extends Mob> type, double x, double y, double z, boolean baby) {
        Mob mob = null;
        for (Level level : List.of(host.serverLevel, host.clientLevel)) {
            mob = type.create(level, EntitySpawnReason.COMMAND);
            mob.setPos(x, y, z);
            if (baby) ((AgeableMob) mob).setBaby(true);
            level.addFreshEntity(mob);
        }
        return mob;
    }

    /** A left click (press and release) at the GUI position on the open screen. */
    public static void click(StandInHost host, double x, double y) {
        click(host, x, y, 0, 0, false);
    }

    /** A click (button 0 left, 1 right) at the GUI position on the open screen, then a frame. */
    public static void click(StandInHost host, double x, double y, int button, int modifiers, boolean doubleClick) {
        MouseButtonEvent event = new MouseButtonEvent(x, y, button, modifiers);
        host.minecraft.screen.mouseClicked(event, doubleClick);
        if (host.minecraft.screen != null) host.minecraft.screen.mouseReleased(event);
        host.minecraft.runFrame();
    }

    /** Left click on a drawn text. */
    public static void click(StandInHost host, DrawnText text) {
        click(host, text.x() + 1, text.y() + 1);
    }

    /** The texts the open screen draws in one frame. */
    public static List<DrawnText> frame(StandInHost host) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        host.minecraft.screen.extractRenderStateWithTooltipAndSubtitles(graphics, 0, 0, 0f);
        return graphics.texts;
    }

    public static void type(StandInHost host, String text) {
        text.codePoints().forEach(c -> host.minecraft.screen.charTyped(new CharacterEvent(c)));
    }
}
