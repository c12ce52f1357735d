package net.vellezo.fotogenic.item.custom;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.vellezo.fotogenic.item.ModItems;

/**
 * The Polaroid is a BaseCameraItem with its own compact rig. Its shots are
 * limited by the film loaded into it, tracked through item damage.
 */
public class PolaroidCameraItem extends BaseCameraItem {

    // Rest and aim poses for the camera model and the holding arm.
    private static final CameraRig RIG = CameraRig.builder()
            .camRest(+0.00f, -0.10f, -1.15f)
            .camAim (+0.00f, +0.40f, -0.95f)
            .camPitch(10.0f, 0.0f)
            .camBaseYaw(0.0f)
            .camScale(1.02f)
            .handRest(-0.60f, +0.08f, +0.10f)
            .handAim (-0.56f, +0.38f, +0.28f)
            .handRoll(-90.0f, 90.0f)
            // Point the arm rotates around.
            .armPivot(-0.375f, 0.375f, 0f)
            .handYaw(25.0f)
            .build();

    public PolaroidCameraItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public CameraRig getRig() { return RIG; }

    /** A freshly crafted polaroid starts with no film loaded. */
    @Override
    public void onCraftedBy(ItemStack itemStack, Player player) {
        // Damage at max means zero shots remaining.
        itemStack.setDamageValue(itemStack.getMaxDamage());
    }

    /** Shots left = max damage − damage. */
    public static int shotsRemaining(ItemStack stack) {
        // Example: max damage 10 and damage 3 leave 7 shots. Damage 0 means a full load.
        return stack.getMaxDamage() - stack.getDamageValue();
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag flag) {
        int remaining = shotsRemaining(stack);
        int capacity = stack.getMaxDamage();
        builder.accept(Component.translatable("item.fotogenic.polaroid_camera.film", remaining, capacity)
                .withStyle(ChatFormatting.GRAY));
        if (flag.hasShiftDown()) {
            builder.accept(Component.translatable("item.fotogenic.film.load_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        } else {
            builder.accept(Component.translatable("item.fotogenic.film.shift_hint")
                    .withStyle(ChatFormatting.DARK_GRAY));
        }
    }

    @Override
    public boolean onDroppedByPlayer(ItemStack stack, Player player) {
        ItemStack offhand = player.getOffhandItem();
        // Returning true lets the drop go ahead. Only a film stack in the offhand turns a drop
        // into a reload.
        if (offhand.isEmpty() || offhand.getItem() != ModItems.FILM.get()) return true;
        // Top up the polaroid from the film in the offhand: film damage increases
        // and polaroid damage decreases by the same amount, at most the missing
        // shots and at most the film left.
        if (stack.getDamageValue() <= 0) return true;
        // Example: 4 shots missing and film with 3 left loads 3. The camera then has 1 shot still
        // missing, and the film is used up.
        int loadAmount = Math.min(stack.getDamageValue(), filmCharges(offhand));
        if (loadAmount <= 0) return true;
        stack.setDamageValue(stack.getDamageValue() - loadAmount);
        offhand.setDamageValue(offhand.getDamageValue() + loadAmount);
        // A film item with no charges left is taken from the offhand stack.
        if (offhand.getDamageValue() >= offhand.getMaxDamage()) {
            offhand.shrink(1);
        }
        // The overlay message is only sent to a server player.
        if (player instanceof ServerPlayer sp) {
            sp.sendOverlayMessage(Component.translatable("item.fotogenic.polaroid_camera.film_loaded"));
        }
        return false; // cancel drop — polaroid stays in hand
    }

    /** Remaining shots in a Film stack = maxDamage − damage. */
    private static int filmCharges(ItemStack filmStack) {
        // Example: film with max damage 8 and damage 5 holds 3 charges.
        return filmStack.getMaxDamage() - filmStack.getDamageValue();
    }
}
