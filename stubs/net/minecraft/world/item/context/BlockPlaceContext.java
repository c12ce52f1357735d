/* Stand-in for Minecraft's BlockPlaceContext (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * A player placing a block item against the hit face: the block goes into the clicked block
 * when that is air, else into the one beside the clicked face.
 */
public class BlockPlaceContext {
    private final Player player;
    private final ItemStack itemStack;
    private final BlockHitResult hitResult;
    private final BlockPos clickedPos;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack itemStack, BlockHitResult hitResult) {
        this.player = player;
        this.itemStack = itemStack;
        this.hitResult = hitResult;
        BlockPos hit = hitResult.getBlockPos();
        this.clickedPos = player.level().getBlockState(hit).isAir() ? hit : hit.relative(hitResult.getDirection());
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return itemStack;
    }

    public Level getLevel() {
        return player.level();
    }

    /** Where the block goes. */
    public BlockPos getClickedPos() {
        return clickedPos;
    }

    public Direction getClickedFace() {
        return hitResult.getDirection();
    }

    /** The horizontal direction nearest to where the player looks. */
    public Direction getHorizontalDirection() {
        return Direction.from2DDataValue(Math.round(player.getYRot() / 90f));
    }
}
