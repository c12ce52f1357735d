/* Stand-in for Minecraft's ServerPlayer (stubs/: not the real game; only what the mod calls). */
package net.minecraft.server.level;

import java.util.OptionalInt;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/** The player on the server level. */
public class ServerPlayer extends net.minecraft.world.entity.player.Player {
    private int containerCounter;

    /** A player named {@code name}, added to the level. */
    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
        level.addFreshEntity(this);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /**
     * Opens the provider's menu on the server, then hands the client the menu type, id, title and
     * the bytes {@code extraDataWriter} wrote (as the open-screen packet would): the client builds
     * its own menu from them and shows the screen registered for the type.
     */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;

        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        extraDataWriter.accept(buf);
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft != null && minecraft.player != null) {
            byte[] bytes = new byte[buf.readableBytes()];
            buf.getBytes(buf.readerIndex(), bytes);
            MenuScreens.create(menu.getType(), minecraft, menu.containerId, provider.getDisplayName(),
                    new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes)));
            // Then the initial content packet: the client menu shows what the server menu's slots hold.
            sendMenuChanges();
        }
        return OptionalInt.of(menu.containerId);
    }

    /** One tick, then the open menu's changes go to the client, as the game's ServerPlayer.tick does. */
    @Override
    public void tick() {
        super.tick();
        sendMenuChanges();
    }

    /**
     * What the open menu's broadcastChanges sends: each slot whose stack differs (item, count or
     * components) from the client's menu of the same id is copied into it.
     */
    private void sendMenuChanges() {
        Minecraft minecraft = Minecraft.getInstance();
        AbstractContainerMenu clientMenu = minecraft == null || minecraft.player == null ? null : minecraft.player.containerMenu;
        if (clientMenu == null || clientMenu == containerMenu || clientMenu.containerId != containerMenu.containerId) return;
        for (int i = 0; i < Math.min(clientMenu.slots.size(), containerMenu.slots.size()); i++) {
            ItemStack stack = containerMenu.slots.get(i).getItem();
            ItemStack shown = clientMenu.slots.get(i).getItem();
            if (shown.getCount() != stack.getCount() || !ItemStack.isSameItemSameComponents(shown, stack)) {
                clientMenu.slots.get(i).set(stack.copy());
            }
        }
    }
}
