/* Stand-in for net.minecraft.world.level.Level (stubs/: not the real host; only what the mod calls). */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * A world: block states, block entities and entities, and a clock. Positions not set hold air.
 * The launcher makes a ServerLevel (through MinecraftServer) and a client Level
 * ({@code new Level(true)}); the server level sends its block updates to the client one.
 */
public class Level implements LevelReader, ScheduledTickAccess {
    private static final Holder<Biome> PLAINS = Holder.Reference.createStandAlone(
            ResourceKey.create(Registries.BIOME, Identifier.fromNamespaceAndPath("minecraft", "plains")), new Biome());

    private final boolean clientSide;
    private final Map<BlockPos, BlockState> states = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    private final LevelLightEngine lightEngine = new LevelLightEngine();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {
    };
    private long gameTime;
    private long dayTime;

    /** A level; {@code clientSide} true for the client's copy of the world. */
    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /** The server running this level; null on the client. */
    public @Nullable MinecraftServer getServer() {
        return null;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public RandomSource getRandom() {
        return random;
    }

    /** Ticks since the level was made; Level.tick() adds one. */
    public long getGameTime() {
        return gameTime;
    }

    /** The time of day in ticks (24000 a day; 0 is sunrise); Level.tick() adds one. */
    public long getDefaultClockTime() {
        return dayTime;
    }

    public boolean isLoaded(BlockPos pos) {
        return true;
    }

    /** The whole stand-in world is minecraft:plains. */
    public Holder<Biome> getBiome(BlockPos pos) {
        return PLAINS;
    }

    public LevelLightEngine getLightEngine() {
        return lightEngine;
    }

    // ---- Blocks ----

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = states.get(pos);
        return state != null ? state : Blocks.AIR.defaultBlockState();
    }

    public @Nullable BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** The block entities in this level, in the order they were made (for the render frame loop). */
    public Collection<BlockEntity> blockEntities() {
        return Collections.unmodifiableCollection(blockEntities.values());
    }

    /**
     * Sets the state at pos. A different block replaces the block entity (on the server the old
     * one's preRemoveSideEffects runs first, then the old state's affectNeighborsAfterRemoval with
     * UPDATE_NEIGHBORS) and makes the new block's one; the same block keeps its block entity and
     * hands it the new state. With UPDATE_CLIENTS a server level sends the change to the client
     * level. Then, on the server, each neighbour's updateShape sees the new state. Returns false
     * when nothing changed.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.immutable();
        BlockState old = getBlockState(key);
        if (old == state) {
            return false;
        }
        if (state.isAir()) {
            states.remove(key);
        } else {
            states.put(key, state);
        }
        BlockEntity oldEntity = blockEntities.get(key);
        if (old.getBlock() != state.getBlock()) {
            if (oldEntity != null) {
                if (!clientSide) {
                    oldEntity.preRemoveSideEffects(key, old);
                }
                blockEntities.remove(key);
                oldEntity.setRemoved();
            }
            if (this instanceof ServerLevel serverLevel && (flags & Block.UPDATE_NEIGHBORS) != 0) {
                old.affectNeighborsAfterRemoval(serverLevel, key, false);
            }
            if (state.getBlock() instanceof EntityBlock entityBlock) {
                BlockEntity created = entityBlock.newBlockEntity(key, state);
                if (created != null) {
                    blockEntities.put(key, created);
                    created.setLevel(this);
                }
            }
        } else if (oldEntity != null) {
            oldEntity.setBlockState(state);
        }
        if ((flags & Block.UPDATE_CLIENTS) != 0) {
            sendBlockUpdated(key, old, state, flags);
        }
        if (!clientSide) {
            updateNeighbourShapes(key, state);
        }
        return true;
    }

    /**
     * Each neighbour's updateShape sees the state now at pos; a neighbour that turns to air is
     * destroyed with its drops, as the game does.
     */
    private void updateNeighbourShapes(BlockPos pos, BlockState state) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbourPos = pos.relative(direction);
            BlockState neighbour = getBlockState(neighbourPos);
            BlockState updated = neighbour.updateShape(this, this, neighbourPos, direction.getOpposite(), pos, state, random);
            if (updated == neighbour) {
                continue;
            }
            if (updated.isAir()) {
                destroyBlock(neighbourPos, true, null);
            } else {
                setBlock(neighbourPos, updated, Block.UPDATE_CLIENTS);
            }
        }
    }

    /** Sets air at pos (with its removal hooks); no drops. */
    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** With {@code dropBlock}, pops the state's drops at pos (server only), then sets air there. */
    public boolean destroyBlock(BlockPos pos, boolean dropBlock, @Nullable Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) {
            return false;
        }
        if (dropBlock) {
            Block.dropResources(state, this, pos, getBlockEntity(pos));
        }
        return removeBlock(pos, false);
    }

    /** Sends the state and block entity at pos to clients; the client level has none to send to. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * The client side of a block update: sets the state without the blocks' hooks, making or
     * dropping block entities as the block needs.
     */
    public void handleBlockUpdate(BlockPos pos, BlockState state) {
        setBlock(pos, state, 0);
    }

    /** The client side of a block entity update packet: the tag goes to the block entity's onDataPacket. */
    public void handleBlockEntityData(BlockPos pos, CompoundTag tag) {
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null) {
            blockEntity.onDataPacket(null, ValueInput.create(registries, tag));
        }
    }

    // ---- Ticking ----

    /**
     * One game tick: the clock advances, then the block entity tickers run; the server level also
     * ticks its entities (players are ticked by the host, between their tick events).
     */
    public void tick() {
        gameTime++;
        dayTime++;
        if (!clientSide) {
            for (Entity entity : new ArrayList<>(entities)) {
                if (!entity.isRemoved() && !(entity instanceof Player)) entity.tick();
            }
        }
        for (BlockEntity blockEntity : new ArrayList<>(blockEntities.values())) {
            if (!blockEntity.isRemoved()) {
                tickBlockEntity(blockEntity);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(T blockEntity) {
        BlockPos pos = blockEntity.getBlockPos();
        BlockState state = getBlockState(pos);
        if (state.getBlock() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<T> ticker = entityBlock.getTicker(this, state,
                    (net.minecraft.world.level.block.entity.BlockEntityType<T>) blockEntity.getType());
            if (ticker != null) {
                ticker.tick(this, pos, state, blockEntity);
            }
        }
    }

    // ---- Players acting on blocks (the host's side of a right click or a break) ----

    /**
     * A player right-clicks the block hit by {@code hit} with the item in {@code hand}, as the game
     * does: the block's useItemOn (the hand may be empty); when that returns TRY_WITH_EMPTY_HAND
     * for the main hand, its useWithoutItem; when neither consumed the click and the item is a
     * BlockItem, the block is placed. A sneaking player with an item skips the block's use. The
     * launcher calls this on the client level and then on the server level; only the server
     * places blocks (the client gets them through the block update, and both players may share
     * one Inventory).
     */
    public InteractionResult useItemOn(Player player, InteractionHand hand, BlockHitResult hit) {
        BlockState state = getBlockState(hit.getBlockPos());
        ItemStack stack = player.getItemInHand(hand);
        boolean skipBlock = player.isSecondaryUseActive() && !stack.isEmpty();
        if (!skipBlock && !state.isAir()) {
            InteractionResult result = state.useItemOn(stack, this, player, hand, hit);
            if (result.consumesAction()) {
                return result;
            }
            if (result == InteractionResult.TRY_WITH_EMPTY_HAND && hand == InteractionHand.MAIN_HAND) {
                result = state.useWithoutItem(this, player, hit);
                if (result.consumesAction()) {
                    return result;
                }
            }
        }
        if (!clientSide && stack.getItem() instanceof BlockItem blockItem) {
            return placeBlock(blockItem.getBlock(), new BlockPlaceContext(player, hand, stack, hit));
        }
        return InteractionResult.PASS;
    }

    private InteractionResult placeBlock(Block block, BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        if (!getBlockState(pos).isAir()) {
            return InteractionResult.FAIL;
        }
        BlockState state = block.getStateForPlacement(context);
        if (state == null) {
            return InteractionResult.FAIL;
        }
        Player player = context.getPlayer();
        ItemStack stack = context.getItemInHand();
        setBlock(pos, state, Block.UPDATE_ALL);
        block.setPlacedBy(this, pos, state, player, stack);
        if (!player.hasInfiniteMaterials()) {
            stack.shrink(1);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * A player breaks the block at pos, as the game does: playerWillDestroy, removal (with the
     * removal hooks), then the drops of the state playerWillDestroy returned (none for a creative
     * player, none when the block was already gone). Server side only (the client gets the removal
     * through the block update). Tools are not checked.
     */
    public boolean playerDestroyBlock(Player player, BlockPos pos) {
        BlockState state = getBlockState(pos);
        if (clientSide || state.isAir()) {
            return false;
        }
        BlockEntity blockEntity = getBlockEntity(pos);
        BlockState destroyed = state.getBlock().playerWillDestroy(this, pos, state, player);
        boolean removed = removeBlock(pos, false);
        if (removed && !player.isCreative()) {
            Block.dropResources(destroyed, this, pos, blockEntity);
        }
        return removed;
    }

    // ---- Entities ----

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    /** Entities of the class whose bounding box meets {@code box}; removed ones are left out. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(box)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    // ---- Rays ----

    /**
     * The first block on the segment from..to that stops rays (every state but air and light, as a
     * full cube); a MISS at {@code to} when there is none.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        double dx = to.x - from.x;
        double dy = to.y - from.y;
        double dz = to.z - from.z;
        int x = (int) Math.floor(from.x);
        int y = (int) Math.floor(from.y);
        int z = (int) Math.floor(from.z);
        int stepX = dx > 0 ? 1 : dx < 0 ? -1 : 0;
        int stepY = dy > 0 ? 1 : dy < 0 ? -1 : 0;
        int stepZ = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : (stepX > 0 ? x + 1 - from.x : from.x - x) * tDeltaX;
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : (stepY > 0 ? y + 1 - from.y : from.y - y) * tDeltaY;
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : (stepZ > 0 ? z + 1 - from.z : from.z - z) * tDeltaZ;
        double t = 0.0;
        Direction face = null;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(x, y, z);
            if (getBlockState(pos).blocksMotion()) {
                Vec3 at = new Vec3(from.x + dx * t, from.y + dy * t, from.z + dz * t);
                if (face == null) {
                    return new BlockHitResult(at, nearestFace(from, pos), pos, true);
                }
                return new BlockHitResult(at, face, pos, false);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        Vec3 delta = from.subtract(to);
        return BlockHitResult.miss(to, nearestFace(delta), BlockPos.containing(to));
    }

    private static Direction nearestFace(Vec3 from, BlockPos pos) {
        return nearestFace(from.subtract(Vec3.atCenterOf(pos)));
    }

    /** The face whose outward normal is closest to {@code v}. */
    private static Direction nearestFace(Vec3 v) {
        double ax = Math.abs(v.x);
        double ay = Math.abs(v.y);
        double az = Math.abs(v.z);
        if (ax >= ay && ax >= az) {
            return v.x >= 0 ? Direction.EAST : Direction.WEST;
        }
        if (ay >= az) {
            return v.y >= 0 ? Direction.UP : Direction.DOWN;
        }
        return v.z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ---- Sounds and particles (not played by the stand-in) ----

    public void playSound(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
    }

    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch,
                               boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z,
                            double xSpeed, double ySpeed, double zSpeed) {
    }
}
