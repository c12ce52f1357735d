package net.vellezo.fotogenic.block.custom;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.vellezo.fotogenic.block.entity.PhotoBlockEntity;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.item.ModItems;

import org.jspecify.annotations.Nullable;

/**
 * A photo hung on a wall or stood on a surface, placed from a photo or a print. FACING points
 * away from the surface it hangs on, and PhotoBlockRenderer draws the photo on the opposite
 * side. Using the block toggles EXPANDED between the small and the full-size view.
 */
public class PhotoBlock extends HorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<PhotoBlock> CODEC = simpleCodec(PhotoBlock::new);
    public static final BooleanProperty EXPANDED = BooleanProperty.create("expanded");

    public PhotoBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState()
                .setValue(FACING, Direction.NORTH)
                .setValue(EXPANDED, false));
    }

    @Override
    protected MapCodec<PhotoBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder builder) {
        builder.add(FACING, EXPANDED);
    }

    @Override
    public @Nullable BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PhotoBlockEntity(pos, state);
    }

    /**
     * On a wall the photo faces out of the clicked face. On a floor or ceiling it faces the player,
     * so it is drawn on the side away from them.
     */
    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction clickedFace = context.getClickedFace();
        Direction facing = clickedFace == Direction.UP || clickedFace == Direction.DOWN
                ? context.getHorizontalDirection().getOpposite() : clickedFace;
        return defaultBlockState().setValue(FACING, facing);
    }

    /** The stack's PHOTO_DATA goes to the block entity; a stack without one hangs a blank photo. */
    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer,
                            ItemStack stack) {
        PhotoData data = stack.get(ModDataComponents.PHOTO_DATA.get());
        if (!level.isClientSide() && data != null && level.getBlockEntity(pos) instanceof PhotoBlockEntity photo) {
            photo.setPhotoData(data);
        }
    }

    @Override
    public InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                            BlockHitResult hitResult) {
        if (!level.isClientSide()) {
            level.setBlock(pos, state.setValue(EXPANDED, !state.getValue(EXPANDED)), Block.UPDATE_ALL);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Gives the photo back with its data: a square photo as a photo, any other aspect as a print
     * (the same choice RemoveAlbumPhotoPayload makes). A blank photo comes back as a photo.
     */
    @Override
    protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        PhotoData data = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY) instanceof PhotoBlockEntity photo
                ? photo.getPhotoData() : null;
        ItemStack drop = new ItemStack(data == null || data.isSquare()
                ? ModItems.PHOTO.get() : ModItems.PHOTO_PRINT.get());
        if (data != null) {
            drop.set(ModDataComponents.PHOTO_DATA.get(), data);
        }
        return List.of(drop);
    }
}
