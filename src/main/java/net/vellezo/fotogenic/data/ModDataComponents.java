package net.vellezo.fotogenic.data;

import com.mojang.serialization.Codec;

import java.util.List;

import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Item stack components of the mod. Every component is saved with the stack and sent to the client.
 */
public class ModDataComponents {
    /**
     * The holders resolve only once this register is attached to the mod event bus.
     */
    public static final DeferredRegister<DataComponentType<?>> DATA_COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, "fotogenic");

    /** Photos stored on an SD card, or on a camera holding one. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<SdCardData>> SD_CARD_DATA =
            DATA_COMPONENTS.register("sd_card_data", () -> DataComponentType.<SdCardData>builder()
                    .persistent(SdCardData.CODEC)
                    .networkSynchronized(SdCardData.STREAM_CODEC)
                    .build());

    /** The photo a photo or photo print item shows. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<PhotoData>> PHOTO_DATA =
            DATA_COMPONENTS.register("photo_data", () -> DataComponentType.<PhotoData>builder()
                    .persistent(PhotoData.CODEC)
                    .networkSynchronized(PhotoData.STREAM_CODEC)
                    .build());

    /** The photos kept in a photo album, in page order. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<List<PhotoData>>> ALBUM_PHOTOS =
            DATA_COMPONENTS.register("album_photos", () -> DataComponentType.<List<PhotoData>>builder()
                    .persistent(PhotoData.CODEC.listOf())
                    .networkSynchronized(PhotoData.STREAM_CODEC.apply(ByteBufCodecs.list()))
                    .build());

    /** Item id of the lens mounted on a digital camera; the item model tests for this component. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> LENS_ITEM =
            DATA_COMPONENTS.register("lens_item", () -> DataComponentType.<Identifier>builder()
                    .persistent(Identifier.CODEC)
                    .networkSynchronized(Identifier.STREAM_CODEC)
                    .build());

    /** Item id of the SD card loaded in a digital camera. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Identifier>> SD_CARD_ITEM =
            DATA_COMPONENTS.register("sd_card_item", () -> DataComponentType.<Identifier>builder()
                    .persistent(Identifier.CODEC)
                    .networkSynchronized(Identifier.STREAM_CODEC)
                    .build());

    /** The loaded card's own stack components (without its photos), given back when it is ejected. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<DataComponentPatch>> SD_CARD_PATCH =
            DATA_COMPONENTS.register("sd_card_patch", () -> DataComponentType.<DataComponentPatch>builder()
                    .persistent(DataComponentPatch.CODEC)
                    .networkSynchronized(DataComponentPatch.STREAM_CODEC)
                    .build());

    /** Shots left in a digital camera's battery. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> CAMERA_CHARGE =
            registerInt("camera_charge");

    /** Index of the chosen ISO setting. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> ISO_INDEX =
            registerInt("iso_index");

    /** Index of the chosen white balance setting. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> WB_INDEX =
            registerInt("wb_index");

    /** Index of the chosen shutter speed. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> SHUTTER_INDEX =
            registerInt("shutter_index");

    /** Index of the chosen exposure compensation. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> EV_INDEX =
            registerInt("ev_index");

    /** The chosen aperture (f-stop). */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Float>> APERTURE =
            DATA_COMPONENTS.register("aperture", () -> DataComponentType.<Float>builder()
                    .persistent(Codec.FLOAT)
                    .networkSynchronized(ByteBufCodecs.FLOAT)
                    .build());

    /** Whether the camera's flash is on. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Boolean>> FLASH_ENABLED =
            DATA_COMPONENTS.register("flash_enabled", () -> DataComponentType.<Boolean>builder()
                    .persistent(Codec.BOOL)
                    .networkSynchronized(ByteBufCodecs.BOOL)
                    .build());

    /** Card slots a computer has unlocked, kept on the computer item when it is broken. */
    public static final DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> COMPUTER_SLOTS =
            registerInt("computer_slots");

    private static DeferredHolder<DataComponentType<?>, DataComponentType<Integer>> registerInt(String name) {
        return DATA_COMPONENTS.register(name, () -> DataComponentType.<Integer>builder()
                .persistent(Codec.INT)
                .networkSynchronized(ByteBufCodecs.VAR_INT)
                .build());
    }
}
