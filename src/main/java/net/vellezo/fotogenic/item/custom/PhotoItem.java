/*
 * Builds the tooltip for a photo block item from its attached photo data. The capture date always
 * comes first; biome, coordinates and in-game day and time follow only when the photo carries EXIF
 * details.
 */
package net.vellezo.fotogenic.item.custom;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.block.Block;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;

public class PhotoItem extends BlockItem {

    public PhotoItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
                                Consumer<Component> builder, TooltipFlag tooltipFlag) {
        PhotoData data = stack.get(ModDataComponents.PHOTO_DATA.get());
        // A stack without photo data gets no tooltip lines at all.
        if (data == null) return;

        // The timestamp is read as epoch milliseconds and formatted in the JVM's default time
        // zone.
        String dateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(data.timestamp()));
        builder.accept(Component.literal(dateStr).withColor(0xAAAAAA));

        // Without EXIF, the date is the only line shown.
        if (!data.hasExif()) return;

        // Biome name — translated from its namespaced id, or the raw id when
        // it has no namespace.
        String[] parts = data.biome().split(":", 2);
        Component biomeName = parts.length == 2
                ? Component.translatable("biome." + parts[0] + "." + parts[1])
                : Component.literal(data.biome());
        builder.accept(Component.translatable("photo.fotogenic.exif.biome", biomeName)
                .withColor(0x88AA88));

        // Location
        builder.accept(Component.translatable("photo.fotogenic.exif.location",
                data.x(), data.y(), data.z()).withColor(0x808080));

        // Day + in-game time
        long dayTime = data.dayTime();
        if (dayTime >= 0) {
            // Days count from 1: dayTime 30000 gives day 2 with tod 6000.
            long day = (dayTime / 24000L) + 1;
            long tod = dayTime % 24000L;
            // Tick 0 is 06:00, so 6000 is added before scaling 24000 ticks onto 1440 minutes: tod
            // 6000 gives 12000*1440/24000 = 720, so 12:00; tod 18000 wraps to 0, so 00:00.
            int totalMinutes = (int) (((tod + 6000L) % 24000L) * 1440L / 24000L);
            String timeStr = String.format("%02d:%02d", totalMinutes / 60, totalMinutes % 60);
            builder.accept(Component.translatable("photo.fotogenic.exif.time", day, timeStr)
                    .withColor(0x808080));
        }

    }
}
