package net.vellezo.fotogenic.client.computer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.vellezo.fotogenic.block.entity.ComputerBlockEntity;
import net.vellezo.fotogenic.block.entity.ComputerSlots;
import net.vellezo.fotogenic.item.custom.SdCardItem;
import net.vellezo.fotogenic.network.UnlockComputerSlotPayload;

import org.jspecify.annotations.Nullable;

/**
 * Lists the SD cards installed in this computer's slots. Slots are unlocked one at a time: the next
 * locked slot is shown as an "Unlock" row with its item cost (creative bypasses cost).
 */
public class SdCardsScreen extends Screen {

    private static final int MARGIN = 22;
    private static final int HEADER_H = 30;
    private static final int ROW_H = 34;
    private static final int ROW_GAP = 8;
    private static final int BTN_W = 70;
    private static final int BTN_H = 18;

    private final @Nullable Screen parent;
    private final BlockPos pos;
    /** Slot count we just unlocked but the client BE hasn't received yet (bridges the network round-trip). */
    private int optimisticUnlocked = -1;
    // Unlocked slot count as last rendered; the unlock row's button sits at this row.
    private int displayedUnlocked = ComputerBlockEntity.STARTING_SLOTS;
    private boolean unlockRowVisible = false;
    // An unlock is in flight (the server hasn't confirmed yet) — the Unlock button is frozen until it lands.
    private boolean awaitingConfirm = false;

    public SdCardsScreen(@Nullable Screen parent, BlockPos pos) {
        super(Component.translatable("fotogenic.computer.app.sdcards"));
        this.parent = parent;
        this.pos = pos;
    }

    /**
     * Null when no level is loaded or the block entity at pos is not a computer.
     */
    private @Nullable ComputerBlockEntity computer() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level != null && mc.level.getBlockEntity(pos) instanceof ComputerBlockEntity be ? be : null;
    }

    private int rowY(final int slot) {
        return HEADER_H + slot * (ROW_H + ROW_GAP);
    }

    private boolean creative() {
        return Minecraft.getInstance().player != null && Minecraft.getInstance().player.hasInfiniteMaterials();
    }

    @Override
    public void extractRenderState(final GuiGraphicsExtractor graphics, final int mouseX, final int mouseY,
            final float partialTick) {
        ComputerCursor.hide();
        ComputerTheme theme = ComputerTheme.current();
        graphics.fillGradient(0, 0, width, height, theme.wallpaperTop(), theme.wallpaperBottom());
        graphics.text(font, title, MARGIN, 11, theme.text());

        ComputerBlockEntity be = computer();
        // With no block entity, one unlocked slot and no cards are assumed, so the screen still
        // shows a single row.
        int beUnlocked = be != null ? be.getUnlockedSlots() : ComputerBlockEntity.STARTING_SLOTS;
        List<ItemStack> cards = be != null ? be.getCards() : List.of();
        // Keep the just-unlocked slot visible until the BE has caught up, then drop the hint.
        if (optimisticUnlocked >= 0 && beUnlocked >= optimisticUnlocked) {
            optimisticUnlocked = -1;
        }
        boolean pending = optimisticUnlocked >= 0;
        // The rendered count is the larger of the block entity's count and the pending count,
        // capped at MAX_CARDS. For example, a block entity count of 2 with a pending count of 3
        // renders 3.
        int unlocked = Math.min(ComputerBlockEntity.MAX_CARDS, Math.max(beUnlocked, pending ? optimisticUnlocked : 0));
        // Show the next locked slot as an unlockable row, unless every slot is unlocked.
        boolean showUnlockRow = unlocked < ComputerBlockEntity.MAX_CARDS;
        // One extra row for the next locked slot.
        int rowCount = showUnlockRow ? unlocked + 1 : unlocked;
        // Record the rendered state for mouseClicked().
        this.displayedUnlocked = unlocked;
        this.unlockRowVisible = showUnlockRow;
        this.awaitingConfirm = pending;

        for (int i = 0; i < rowCount; i++) {
            int y = rowY(i);
            graphics.fill(MARGIN, y, width - MARGIN, y + ROW_H, theme.panel());
            graphics.text(font, Component.translatable("gui.fotogenic.sdcards.slot", i + 1), MARGIN + 8, y + 6, theme.text());
            if (i < unlocked) {
                if (i < cards.size()) {
                    ItemStack card = cards.get(i);
                    graphics.item(card, MARGIN + 8, y + 16);
                    graphics.text(font, card.getHoverName(), MARGIN + 30, y + 19, theme.text());
                    graphics.text(font, Component.translatable("gui.fotogenic.gallery.card_photos",
                            SdCardItem.storedCount(card)), width - MARGIN - BTN_W - 10, y + 19, theme.textMuted());
                } else {
                    graphics.text(font, Component.translatable("gui.fotogenic.sdcards.empty"), MARGIN + 8, y + 19,
                            theme.textMuted());
                }
            } else {
                // The "Unlock" row for the next slot. Its button is disabled while an unlock is already
                // in flight.
                drawUnlockRow(graphics, i, !pending, y, mouseX, mouseY);
            }
        }

        graphics.centeredText(font, Component.translatable("gui.fotogenic.sdcards.hint"), width / 2,
                height - 16, theme.textMuted());

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        ComputerCursor.draw(graphics, mouseX, mouseY);
    }

    private void drawUnlockRow(final GuiGraphicsExtractor graphics, final int slotIndex, final boolean enabled, final int y,
            final int mouseX, final int mouseY) {
        ComputerTheme theme = ComputerTheme.current();
        // slotIndex equals the displayed unlocked count, so this is the cost of the next slot.
        List<ItemStack> cost = ComputerSlots.costForNextSlot(slotIndex);
        graphics.text(font, Component.translatable("gui.fotogenic.sdcards.locked"), MARGIN + 8, y + 18, theme.textMuted());

        LocalPlayer player = Minecraft.getInstance().player;
        int cx = 86;
        int iconY = y + 9;
        for (ItemStack need : cost) {
            graphics.item(need, cx, iconY);
            int have = player == null ? 0 : ComputerSlots.countItem(player, need.getItem());
            // In creative, every cost entry is shown as met, whatever the inventory holds.
            boolean ok = creative() || have >= need.getCount();
            graphics.text(font, Component.literal("x" + need.getCount()), cx + 18, iconY + 4,
                    ok ? 0xFF7FE08A : 0xFFE0807F);
            // Each cost entry takes an 18-pixel icon, its "xN" text and a 12-pixel gap.
            cx += 18 + font.width("x" + need.getCount()) + 12;
        }

        boolean affordable = creative() || (player != null && ComputerSlots.canAfford(player, cost));
        boolean active = enabled && affordable;
        int bx = width - MARGIN - BTN_W;
        int by = y + (ROW_H - BTN_H) / 2;
        boolean hover = active && inRect(mouseX, mouseY, bx, by);
        graphics.fill(bx, by, bx + BTN_W, by + BTN_H, active ? (hover ? theme.buttonHover() : theme.button()) : theme.panel());
        graphics.outline(bx, by, BTN_W, BTN_H, active ? (hover ? theme.buttonBorderHover() : theme.buttonBorder())
                : theme.buttonBorder());
        // "Unlocking" takes priority over the creative and normal labels while a request is in
        // flight.
        Component label = !enabled ? Component.translatable("gui.fotogenic.sdcards.unlocking")
                : creative() ? Component.translatable("gui.fotogenic.sdcards.unlock_free")
                : Component.translatable("gui.fotogenic.sdcards.unlock");
        graphics.centeredText(font, label, bx + BTN_W / 2, by + 5,
                active ? theme.buttonText() : theme.textMuted());
    }

    @Override
    public boolean mouseClicked(final MouseButtonEvent event, final boolean doubleClick) {
        // Only one unlock at a time: ignored while a previous unlock is still awaiting the server.
        if (event.button() != 0 || !unlockRowVisible || awaitingConfirm) return super.mouseClicked(event, doubleClick);
        ComputerBlockEntity be = computer();
        if (be == null) return super.mouseClicked(event, doubleClick);
        // Hit-test the Unlock button on the row it was last rendered at.
        int byRow = rowY(displayedUnlocked) + (ROW_H - BTN_H) / 2;
        int bx = width - MARGIN - BTN_W;
        if (!inRect(event.x(), event.y(), bx, byRow)) return super.mouseClicked(event, doubleClick);
        // No unlock is pending at this point, so the block entity's count matches
        // displayedUnlocked and this cost matches the rendered row.
        List<ItemStack> cost = ComputerSlots.costForNextSlot(be.getUnlockedSlots());
        LocalPlayer player = Minecraft.getInstance().player;
        // Affordability is checked again at click time, because the inventory may have changed
        // since the frame was drawn.
        if (creative() || (player != null && ComputerSlots.canAfford(player, cost))) {
            ClientPacketDistributor.sendToServer(new UnlockComputerSlotPayload(pos));
            // Makes the new slot appear on the next frame and freezes the button until the block
            // entity catches up.
            optimisticUnlocked = be.getUnlockedSlots() + 1;
            return true;
        }
        return super.mouseClicked(event, doubleClick);
    }

    private static boolean inRect(final double mx, final double my, final int x, final int y) {
        // A half-open rectangle, so adjacent edges never count as two buttons.
        return mx >= x && mx < x + BTN_W && my >= y && my < y + BTN_H;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public void removed() {
        ComputerCursor.restore();
    }
}
