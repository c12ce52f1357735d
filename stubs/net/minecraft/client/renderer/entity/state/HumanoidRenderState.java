/* Stand-in for net.minecraft.client.renderer.entity.state.HumanoidRenderState (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/** What a humanoid is drawn with: its main arm and the items in its hands. */
public class HumanoidRenderState {
    public HumanoidArm mainArm = HumanoidArm.RIGHT;
    public final ItemStackRenderState rightHandItemState = new ItemStackRenderState();
    public final ItemStackRenderState leftHandItemState = new ItemStackRenderState();
    public ItemStack mainHandItemStack = ItemStack.EMPTY;

    public ItemStack getMainHandItemStack() {
        return mainHandItemStack;
    }
}
