/* Stand-in for net.minecraft.client.player.LocalPlayer (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The player this client controls, in the client level. */
public class LocalPlayer extends AbstractClientPlayer {
    public ClientInput input = new ClientInput();

    /** A player using {@code inventory} (e.g. the server player's, so both sides share it). */
    public LocalPlayer(Level level, String name, Inventory inventory) {
        super(level, name, inventory);
    }

    /**
     * Closes the client menu and, as the close packet would, the server player's open menu. When
     * the server has the same menu open, its cursor stack is the one handed back, so the client's
     * copy of it is dropped first (it would come back twice into a shared inventory).
     */
    @Override
    public void closeContainer() {
        Minecraft minecraft = Minecraft.getInstance();
        Player server = minecraft == null ? null : minecraft.gameMode.serverPlayer;
        if (server == null || server == this) {
            super.closeContainer();
            return;
        }
        AbstractContainerMenu serverMenu = server.containerMenu;
        if (containerMenu != inventoryMenu && serverMenu != server.inventoryMenu
                && serverMenu.containerId == containerMenu.containerId) {
            containerMenu.setCarried(ItemStack.EMPTY);
        }
        super.closeContainer();
        server.closeContainer();
    }
}
