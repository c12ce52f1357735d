/* Stand-in for net.minecraft.world.level.block.HorizontalDirectionalBlock (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A block facing one of the four horizontal directions; subclasses add FACING to their states. */
public abstract class HorizontalDirectionalBlock extends Block {
    public static final EnumProperty<Direction> FACING = EnumProperty.create("facing", Direction.class,
            List.of(Direction.from2DDataValue(0), Direction.from2DDataValue(1),
                    Direction.from2DDataValue(2), Direction.from2DDataValue(3)));

    protected HorizontalDirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** The codec of this kind of block; the game's blocks use simpleCodec(X::new). */
    protected abstract MapCodec<? extends HorizontalDirectionalBlock> codec();
}
