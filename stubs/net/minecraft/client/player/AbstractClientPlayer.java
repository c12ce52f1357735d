/* Stand-in for net.minecraft.client.player.AbstractClientPlayer (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.player;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.level.Level;

/** A player as the client sees it: with a skin and the skin's model parts. */
public abstract class AbstractClientPlayer extends Player {
    private static final Skin DEFAULT_SKIN =
            new Skin(new SkinTexture(Identifier.fromNamespaceAndPath("minecraft", "textures/entity/player/wide/steve.png")));

    protected AbstractClientPlayer(Level level, String name, Inventory inventory) {
        super(level, name, inventory);
    }

    public Skin getSkin() {
        return DEFAULT_SKIN;
    }

    /** Every part of the skin (sleeves, jacket...) is shown. */
    public boolean isModelPartShown(PlayerModelPart part) {
        return true;
    }

    /** A player skin: the body texture. */
    public record Skin(SkinTexture body) {
    }

    /** One texture of a skin. */
    public record SkinTexture(Identifier texturePath) {
    }
}
