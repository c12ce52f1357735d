package net.vellezo.fotogenic.client.computer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;

/**
 * Client entry points for the computer GUI: opening the desktop and applying slot unlocks to the
 * client's own block entity.
 */
public final class ComputerClient {
    private ComputerClient() {
    }

    /** Opens the desktop screen for the computer at {@code pos}. */
    public static void openDesktop(BlockPos pos) {
        // Replaces whatever screen is open.
        Minecraft.getInstance().setScreen(new DesktopScreen(pos));
    }

    /** Applies an unlocked-slot count to the client's local block-entity copy. */
    public static void applyUnlockedSlots(BlockPos pos, int unlocked) {
        Minecraft mc = Minecraft.getInstance();
        // Does nothing when no world is loaded or when the block entity at pos is not a computer,
        // for example because it isn't loaded on this client.
        if (mc.level != null && mc.level.getBlockEntity(pos) instanceof ComputerBlockEntity be) {
            be.setUnlockedSlots(unlocked);
        }
    }
}
