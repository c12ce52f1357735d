/* Stand-in for net.minecraft.client.renderer.item.ItemStackRenderState (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemStack;

/** An item model ready to draw: only which stack it shows is kept. */
public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;

    public boolean isEmpty() {
        return stack.isEmpty();
    }

    public void clear() {
        stack = ItemStack.EMPTY;
    }

    void setStack(ItemStack stack) {
        this.stack = stack;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int lightCoords, int overlayCoords,
            int outlineColor) {
    }
}
