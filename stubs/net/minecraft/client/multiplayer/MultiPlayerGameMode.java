/* Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import org.jspecify.annotations.Nullable;

/**
 * Sends the player's actions to the server. Here the server is in the same JVM: the launcher sets
 * {@link #serverPlayer}, and a slot click is done on that player's open menu, whose slots and
 * carried stack are then copied into the client menu (as the game's slot sync would). Without a
 * server player (or menu) the click is done on the client menu only.
 */
public class MultiPlayerGameMode {
    public @Nullable Player serverPlayer;

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType clickType, Player player) {
        AbstractContainerMenu clientMenu = player.containerMenu;
        if (clientMenu == null || clientMenu.containerId != containerId) {
            return;
        }
        Player server = serverPlayer;
        AbstractContainerMenu serverMenu = server == null ? null : server.containerMenu;
        if (serverMenu == null || serverMenu == clientMenu || serverMenu.containerId != containerId) {
            clientMenu.clicked(slotId, button, clickType, player);
            return;
        }
        serverMenu.clicked(slotId, button, clickType, server);
        int count = Math.min(clientMenu.slots.size(), serverMenu.slots.size());
        for (int i = 0; i < count; i++) {
            clientMenu.slots.get(i).set(serverMenu.slots.get(i).getItem().copy());
        }
        clientMenu.setCarried(serverMenu.getCarried().copy());
    }
}
