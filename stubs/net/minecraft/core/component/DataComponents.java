/* Stand-in for net.minecraft.core.component.DataComponents (stubs/: not the real host; only what the mod calls). */
package net.minecraft.core.component;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.DyeColor;

/** The vanilla component types the mod uses, registered as minecraft:custom_name and minecraft:dye. */
public final class DataComponents {
    private DataComponents() {
    }

    public static final DataComponentType<Component> CUSTOM_NAME = register("custom_name",
            DataComponentType.<Component>builder()
                    .persistent(ComponentSerialization.CODEC)
                    .networkSynchronized(ComponentSerialization.STREAM_CODEC));

    public static final DataComponentType<DyeColor> DYE = register("dye",
            DataComponentType.<DyeColor>builder()
                    .persistent(Codec.STRING.xmap(DataComponents::dyeByName, DyeColor::getName))
                    .networkSynchronized(StreamCodec.of(
                            (buf, c) -> ByteBufCodecs.VAR_INT.encode(buf, c.ordinal()),
                            buf -> DyeColor.values()[ByteBufCodecs.VAR_INT.decode(buf)])));

    /** Makes sure the vanilla types are registered (called before looking a type up by id). */
    static void bootstrap() {
    }

    private static DyeColor dyeByName(String name) {
        for (DyeColor c : DyeColor.values()) {
            if (c.getName().equals(name)) return c;
        }
        throw new IllegalArgumentException("Unknown dye color " + name);
    }

    private static <T> DataComponentType<T> register(String name, DataComponentType.Builder<T> builder) {
        return BuiltInRegistries.DATA_COMPONENT_TYPE.register(Identifier.withDefaultNamespace(name), builder.build());
    }
}
