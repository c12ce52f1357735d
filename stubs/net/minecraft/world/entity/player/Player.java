/* Stand-in for Minecraft's Player (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

/**
 * A player (its name gives its id): with an Inventory (hands = selected hotbar slot and offhand), an open menu,
 * item cooldowns, experience, and the chat / overlay messages it was sent (kept in
 * {@link #getReceivedMessages()}).
 */
public abstract class Player extends LivingEntity {
    /** A message the player was shown; overlay = above the hotbar rather than in chat. */
    public record Message(Component text, boolean overlay) {
    }

    private final Inventory inventory;
    public final InventoryMenu inventoryMenu;
    /** The open menu (inventoryMenu when no other is open). */
    public AbstractContainerMenu containerMenu;
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Message> receivedMessages = new ArrayList<>();
    private boolean creative;
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    protected Player(Level level, String name) {
        this(level, name, null);
    }

    /** A player whose inventory holds the same items as {@code shared} (when not null). */
    protected Player(Level level, String name, Inventory shared) {
        super(EntityType.PLAYER, level);
        this.inventory = shared == null ? new Inventory(this) : new Inventory(this, shared);
        this.inventoryMenu = new InventoryMenu(inventory);
        this.containerMenu = inventoryMenu;
        // Same name, same id on both sides (as an offline profile).
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public float getEyeHeight() {
        return isShiftKeyDown() ? 1.27F : 1.62F;
    }

    // ---- hands ----

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.setSelectedItem(stack);
        else inventory.setItem(Inventory.SLOT_OFFHAND, stack);
    }

    /** Puts the stack in the inventory; true when all of it went in (the stack shrinks by what did). */
    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    // ---- game mode ----

    public boolean isCreative() {
        return creative;
    }

    /** Creative players use items without using them up. */
    public boolean hasInfiniteMaterials() {
        return creative;
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    // ---- dropping ----

    /**
     * The drop key: asks the selected item's onDroppedByPlayer first (false keeps it), then throws
     * one item (or the whole stack). True when something was thrown.
     */
    public boolean drop(boolean fullStack) {
        ItemStack selected = inventory.getSelectedItem();
        if (selected.isEmpty() || !selected.getItem().onDroppedByPlayer(selected, this)) return false;
        ItemStack thrown = inventory.removeFromSelected(fullStack);
        return drop(thrown, false, true) != null;
    }

    /** Throws the stack into the world in front of the player; null for an empty stack. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, false, includeThrowerName);
    }

    public ItemEntity drop(ItemStack stack, boolean randomly, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    // ---- menus ----

    /** Closes the open menu (its cursor stack goes back) and returns to the inventory menu. */
    public void closeContainer() {
        if (containerMenu != inventoryMenu) containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    /** True when the block is within {@code buffer} of the 4.5-block reach from the eyes. */
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double reach = 4.5 + buffer;
        double dx = pos.getX() + 0.5 - getX();
        double dy = pos.getY() + 0.5 - getEyeY();
        double dz = pos.getZ() + 0.5 - getZ();
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    // ---- interacting with entities ----

    /**
     * Right-clicks an entity: posts PlayerInteractEvent.EntityInteract on the game bus; when a
     * listener cancels it, its result is returned and the entity is not asked.
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = new PlayerInteractEvent.EntityInteract(this, hand, target);
        NeoForge.EVENT_BUS.post(event);
        if (event.isCanceled()) return event.getCancellationResult();
        return target.interact(this, hand);
    }

    // ---- experience ----

    public void giveExperiencePoints(int amount) {
        experienceProgress += (float) amount / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + amount);
        while (experienceProgress < 0.0F) {
            float f = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                experienceLevel--;
                experienceProgress = 1.0F + f / getXpNeededForNextLevel();
            } else {
                experienceLevel = 0;
                experienceProgress = 0.0F;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    // ---- messages ----

    /** Shows a message in chat, or above the hotbar when {@code overlay}. */
    public void displayClientMessage(Component message, boolean overlay) {
        receivedMessages.add(new Message(message, overlay));
    }

    public void sendOverlayMessage(Component message) {
        displayClientMessage(message, true);
    }

    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    /** Every message shown to this player, oldest first (live list). */
    public List<Message> getReceivedMessages() {
        return receivedMessages;
    }

    // ---- ticking ----

    /** One tick: the item cooldowns run down. (The host posts PlayerTickEvent around it.) */
    @Override
    public void tick() {
        super.tick();
        cooldowns.tick();
    }
}
