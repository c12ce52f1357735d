/* Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.world.level.block.entity.BlockEntity;

/** Makes a block entity renderer (registered per block entity type). */
@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity, S extends BlockEntityRenderState> {
    BlockEntityRenderer<T, S> create(Context context);

    /** What renderers are made with. */
    record Context(ItemModelResolver itemModelResolver) {
        public Context() {
            this(new ItemModelResolver());
        }
    }
}
