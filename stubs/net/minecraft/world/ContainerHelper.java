/* Stand-in for Minecraft's ContainerHelper (stubs/: not the real game; only what the mod calls). */
package net.minecraft.world;

import java.util.ArrayList;
import java.util.List;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Saves and loads a container's slot list, and splits stacks out of it. */
public class ContainerHelper {
    public static final String TAG_ITEMS = "Items";

    /** One saved slot: its index and its (non-empty) stack. */
    private record SlotStack(int slot, ItemStack stack) {
        static final Codec<SlotStack> CODEC = RecordCodecBuilder.create(i -> i.group(
                Codec.INT.fieldOf("Slot").forGetter(SlotStack::slot),
                ItemStack.CODEC.fieldOf("Item").forGetter(SlotStack::stack)
        ).apply(i, SlotStack::new));
    }

    private ContainerHelper() {
    }

    /** Writes every non-empty slot under "Items". */
    public static void saveAllItems(ValueOutput output, List<ItemStack> items) {
        List<SlotStack> saved = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = items.get(i);
            if (!stack.isEmpty()) saved.add(new SlotStack(i, stack));
        }
        output.store(TAG_ITEMS, SlotStack.CODEC.listOf(), saved);
    }

    /** Reads the slots written by saveAllItems; slots not mentioned become empty. */
    public static void loadAllItems(ValueInput input, List<ItemStack> items) {
        for (int i = 0; i < items.size(); i++) items.set(i, ItemStack.EMPTY);
        List<SlotStack> saved = input.read(TAG_ITEMS, SlotStack.CODEC.listOf()).orElse(List.of());
        for (SlotStack s : saved) {
            if (s.slot() >= 0 && s.slot() < items.size()) items.set(s.slot(), s.stack());
        }
    }

    /** Splits up to {@code count} items out of the slot. */
    public static ItemStack removeItem(List<ItemStack> items, int slot, int count) {
        if (slot < 0 || slot >= items.size() || items.get(slot).isEmpty() || count <= 0) return ItemStack.EMPTY;
        return items.get(slot).split(count);
    }
}
