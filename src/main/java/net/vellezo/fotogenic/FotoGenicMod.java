/*
 * Acts as the mod's common entry point, which the loader constructs with the mod event bus on both
 * sides. The constructor passes that bus to each registry holder so their entries get registered,
 * hooks ModNetwork's payload registration onto the bus and registers Config.SPEC as the common
 * config. LOGGER is also used by the client entry point.
 */
package net.vellezo.fotogenic;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.vellezo.fotogenic.advancement.ModCriteria;
import net.vellezo.fotogenic.block.ModBlocks;
import net.vellezo.fotogenic.block.entity.ModBlockEntities;
import net.vellezo.fotogenic.creativemodetab.ModCreativeModeTabs;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.journey.ModAttachments;
import net.vellezo.fotogenic.menu.ModMenuTypes;
import net.vellezo.fotogenic.network.ModNetwork;
import net.vellezo.fotogenic.recipe.ModRecipeSerializers;
import net.vellezo.fotogenic.sound.ModSounds;
import net.vellezo.fotogenic.villager.ModPoiTypes;
import net.vellezo.fotogenic.villager.ModVillagerProfessions;

import org.slf4j.Logger;

@Mod(FotoGenicMod.MODID)
public class FotoGenicMod {
    public static final String MODID = "fotogenic";
    public static final Logger LOGGER = LogUtils.getLogger();

    public FotoGenicMod(IEventBus modEventBus, ModContainer modContainer) {
        ModBlocks.register(modEventBus);
        ModItems.register(modEventBus);
        ModBlockEntities.register(modEventBus);
        ModMenuTypes.register(modEventBus);
        ModCreativeModeTabs.register(modEventBus);
        ModDataComponents.DATA_COMPONENTS.register(modEventBus);
        ModSounds.SOUND_EVENTS.register(modEventBus);
        ModRecipeSerializers.RECIPE_SERIALIZERS.register(modEventBus);
        ModPoiTypes.register(modEventBus);
        ModVillagerProfessions.register(modEventBus);
        ModAttachments.register(modEventBus);
        ModCriteria.register(modEventBus);
        // addListener takes the event type from registerPayloads' parameter, so that method runs
        // later, when the bus posts the payload-registration event, not during construction.
        modEventBus.addListener(ModNetwork::registerPayloads);

        // The COMMON type loads on both physical sides, unlike the CLIENT spec that
        // FotoGenicModClient registers.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

}
