/* Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;

public class EntityRenderDispatcher {
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    private final AvatarRenderer<AbstractClientPlayer> playerRenderer = new AvatarRenderer<>();

    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }

    /**
     * Ignores the player; the game picks a wide or slim renderer by skin.
     */
    public AvatarRenderer<AbstractClientPlayer> getPlayerRenderer(AbstractClientPlayer player) {
        return playerRenderer;
    }
}
