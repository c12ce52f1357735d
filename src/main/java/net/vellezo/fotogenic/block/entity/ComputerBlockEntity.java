package net.vellezo.fotogenic.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.vellezo.fotogenic.client.photo.PhotoCleanup;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.data.SdCardData;
import net.vellezo.fotogenic.item.custom.SdCardItem;

import org.jspecify.annotations.Nullable;

/**
 * The Computer is a bank for SD cards. It holds up to five cards, but only the
 * unlocked slots can take cards — further slots are unlocked with the materials
 * listed in {@link ComputerSlots}. All card contents are synced to the client.
 */
public class ComputerBlockEntity extends BlockEntity {

    /**
     * Invariant: STARTING_SLOTS <= unlockedSlots <= MAX_CARDS, kept by every setter and by
     * loading. insertCard never lets cards exceed unlockedSlots.
     */
    public static final int MAX_CARDS = 5;
    public static final int STARTING_SLOTS = 1;

    private static final String CARDS_KEY = "Cards";
    private static final String SLOTS_KEY = "UnlockedSlots";

    private final List<ItemStack> cards = new ArrayList<>();
    private int unlockedSlots = STARTING_SLOTS;

    public ComputerBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.COMPUTER_BLOCK_ENTITY.get(), pos, state);
    }

    /**
     * Client instances are registered with PhotoCleanup once they get a level. Nothing is
     * registered on the server.
     */
    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        if (level.isClientSide()) {
            PhotoCleanup.registerComputer(this);
        }
    }

    // ---- Slots ----

    public boolean hasFreeSlot() {
        return cards.size() < unlockedSlots;
    }

    public int getUnlockedSlots() {
        return unlockedSlots;
    }

    public boolean canUnlockMore() {
        return unlockedSlots < MAX_CARDS;
    }

    /** Spends nothing itself. Returns false if all slots are already unlocked. */
    public boolean unlockSlot() {
        if (unlockedSlots >= MAX_CARDS) {
            return false;
        }
        unlockedSlots++;
        sync();
        return true;
    }

    /**
     * Clamped to 1..5, so 0 gives 1 and 9 gives 5. Lowering the count keeps cards already
     * inserted; hasFreeSlot then reports false.
     */
    public void setUnlockedSlots(int slots) {
        this.unlockedSlots = Math.max(STARTING_SLOTS, Math.min(slots, MAX_CARDS));
        sync();
    }

    // ---- Cards ----

    public int cardCount() {
        return cards.size();
    }

    /**
     * Stores a single-item copy. Shrinking the player's stack is left to the caller.
     */
    public boolean insertCard(ItemStack stack) {
        if (!hasFreeSlot() || stack.isEmpty()) {
            return false;
        }
        cards.add(stack.copyWithCount(1));
        sync();
        return true;
    }

    /**
     * An out-of-range index returns EMPTY instead of throwing. Later cards shift down one index.
     */
    public ItemStack ejectCard(int index) {
        if (index < 0 || index >= cards.size()) {
            return ItemStack.EMPTY;
        }
        ItemStack removed = cards.remove(index);
        sync();
        return removed;
    }

    /**
     * Returns the live list, not a copy. Changes made through it skip sync().
     */
    public List<ItemStack> getCards() {
        return cards;
    }

    /**
     * Removes the photo at {@code photoIndex} from the card in {@code cardIndex}.
     */
    public void deletePhoto(int cardIndex, int photoIndex) {
        if (cardIndex < 0 || cardIndex >= cards.size()) {
            return;
        }
        ItemStack card = cards.get(cardIndex);
        // A card without the component counts as holding no photos.
        SdCardData data = card.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
        // An identical instance back means nothing was removed, so neither a save nor a client
        // update is sent.
        SdCardData next = data.withRemoved(photoIndex);
        if (next == data) {
            return; // nothing removed
        }
        card.set(ModDataComponents.SD_CARD_DATA.get(), next);
        sync();
    }

    /**
     * Copies or moves the photo at {@code photoIndex} from card {@code fromCard} to card
     * {@code toCard}. Move pushes the photo to the destination and removes it from the source;
     * copy only adds it (the photo remains on the source). Returns whether the transfer happened.
     */
    public boolean transferPhoto(int fromCard, int photoIndex, int toCard, boolean copy) {
        // Same-card transfers are rejected, so source and destination are always different stacks.
        if (fromCard == toCard) {
            return false;
        }
        if (fromCard < 0 || fromCard >= cards.size()) {
            return false;
        }
        if (toCard < 0 || toCard >= cards.size()) {
            return false;
        }

        ItemStack src = cards.get(fromCard);
        ItemStack dst = cards.get(toCard);

        SdCardData srcData = src.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
        if (photoIndex < 0 || photoIndex >= srcData.count()) {
            return false;
        }
        PhotoData photo = srcData.photos().get(photoIndex);

        // Respect the destination card's capacity so its used GB never exceeds its max.
        SdCardData dstData = dst.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
        // Equality fits: 3 GB used plus a 2 GB photo on a 5 GB card is accepted, while a 3 GB
        // photo is rejected.
        if (dstData.usedGb() + photo.sizeGb() > SdCardItem.capacityOf(dst)) {
            return false;
        }

        // The destination is written first. A move then drops the photo from the source by its
        // original index.
        dst.set(ModDataComponents.SD_CARD_DATA.get(), dstData.withAdded(photo));
        if (!copy) {
            src.set(ModDataComponents.SD_CARD_DATA.get(), srcData.withRemoved(photoIndex));
        }
        sync();
        return true;
    }

    /** Renames the stored photo matching {@code oldName} to {@code newName} across all cards. */
    public void renamePhoto(String oldName, String newName) {
        // Every photo named oldName on every card is renamed, not only the first match.
        if (oldName.equals(newName)) {
            return;
        }
        boolean changed = false;
        for (ItemStack card : cards) {
            SdCardData data = card.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
            List<PhotoData> photos = data.photos();
            List<PhotoData> updated = null;
            for (int i = 0; i < photos.size(); i++) {
                PhotoData p = photos.get(i);
                if (p.screenshotName().equals(oldName)) {
                    // The photo list is copied only on the first match, so cards without the name
                    // are not rewritten.
                    if (updated == null) {
                        updated = new ArrayList<>(photos);
                    }
                    updated.set(i, p.withName(newName));
                }
            }
            if (updated != null) {
                card.set(ModDataComponents.SD_CARD_DATA.get(), new SdCardData(updated));
                changed = true;
            }
        }
        // One sync after all cards are processed, and none if nothing matched.
        if (changed) {
            sync();
        }
    }

    /** Adds a photo to a specific card. Returns false if there is no such card or it lacks capacity. */
    public boolean addPhoto(int cardIndex, PhotoData photo) {
        if (cardIndex < 0 || cardIndex >= cards.size()) {
            return false;
        }
        ItemStack card = cards.get(cardIndex);
        SdCardData data = card.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
        // Respect per-card capacity so used GB never exceeds a card's max.
        if (data.usedGb() + photo.sizeGb() > SdCardItem.capacityOf(card)) {
            return false;
        }
        card.set(ModDataComponents.SD_CARD_DATA.get(), data.withAdded(photo));
        sync();
        return true;
    }

    /** Reorders a photo within a single card. */
    public void reorderPhoto(int cardIndex, int from, int to) {
        if (cardIndex < 0 || cardIndex >= cards.size()) {
            return;
        }
        ItemStack card = cards.get(cardIndex);
        SdCardData data = card.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY);
        // As in deletePhoto, an identical instance back means no move happened and the sync is
        // skipped.
        SdCardData next = data.withMoved(from, to);
        if (next == data) {
            return;
        }
        card.set(ModDataComponents.SD_CARD_DATA.get(), next);
        sync();
    }

    /** All photos across every card, in card order. */
    public List<PhotoData> getAllPhotos() {
        List<PhotoData> all = new ArrayList<>();
        for (ItemStack card : cards) {
            all.addAll(card.getOrDefault(ModDataComponents.SD_CARD_DATA.get(), SdCardData.EMPTY).photos());
        }
        return all;
    }

    /**
     * setChanged marks the entity for saving. Only the server sends the block update; flag 2
     * notifies clients without neighbour updates.
     */
    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 2);
        }
    }

    // ---- Persistence & sync ----

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store(CARDS_KEY, ItemStack.CODEC.listOf(), cards);
        output.putInt(SLOTS_KEY, unlockedSlots);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Cleared first so a load, including a client sync, replaces the list instead of appending
        // to it.
        cards.clear();
        cards.addAll(input.read(CARDS_KEY, ItemStack.CODEC.listOf()).orElse(List.of()));
        // Without a stored count, the number of saved cards is used, minimum 1: three cards give
        // three slots. The value is then clamped to 1..5.
        int loaded = input.getIntOr(SLOTS_KEY, Math.max(STARTING_SLOTS, cards.size()));
        this.unlockedSlots = Math.max(STARTING_SLOTS, Math.min(loaded, MAX_CARDS));
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries only the custom data (cards and slot count), which onDataPacket
        // loads back on the client.
        return saveCustomOnly(registries);
    }

    @Override
    public void onDataPacket(Connection connection, ValueInput input) {
        loadCustomOnly(input);
    }

    /** The inserted cards drop as they are, photos included, when the computer goes. */
    @Override
    public void preRemoveSideEffects(BlockPos pos, BlockState state) {
        if (level != null) {
            for (ItemStack card : cards) {
                Block.popResource(level, pos, card);
            }
        }
    }
}
