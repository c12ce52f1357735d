/*
 * Serves as the client-only entry point. Its constructor registers the config GUI and the client
 * config spec. The static handlers, subscribed through the annotation, plug client pieces into
 * NeoForge's registration events: the battery decoration, the photo item renderer type, block
 * entity renderers, menu screens and the camera arm pose. Config load and reload events both go
 * through syncTheme, which acts only on the client spec.
 */
package net.vellezo.fotogenic;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.vellezo.fotogenic.block.entity.ModBlockEntities;
import net.vellezo.fotogenic.client.camera.CameraArmPose;
import net.vellezo.fotogenic.client.camera.CameraBatteryDecorator;
import net.vellezo.fotogenic.client.computer.ComputerTheme;
import net.vellezo.fotogenic.client.photo.PhotoBlockRenderer;
import net.vellezo.fotogenic.client.photo.PhotoItemRenderer;
import net.vellezo.fotogenic.client.printer.PrinterScreen;
import net.vellezo.fotogenic.client.recharge.RechargeStationScreen;
import net.vellezo.fotogenic.client.tripod.TripodBlockRenderer;
import net.vellezo.fotogenic.item.ModItems;
import net.vellezo.fotogenic.menu.ModMenuTypes;

/**
 * dist = CLIENT means the loader constructs this class only on the physical client, in addition to
 * FotoGenicMod.
 */
@Mod(value = FotoGenicMod.MODID, dist = Dist.CLIENT)
// Client-only subscriber, so these handlers are not registered on a dedicated server.
@EventBusSubscriber(modid = FotoGenicMod.MODID, value = Dist.CLIENT)
public class FotoGenicModClient {
    public FotoGenicModClient(ModContainer container) {
        // Let Mods -> Config open NeoForge's config GUI for this mod's settings.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);

        // CLIENT type keeps the theme and desktop layout local to this machine. ClientConfig's
        // accessors return defaults until this spec has loaded, and the Loading handler below then
        // syncs the theme.
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        FotoGenicMod.LOGGER.info("FotoGenic client setup complete.");
    }

    @SubscribeEvent
    static void onRegisterItemDecorations(RegisterItemDecorationsEvent event) {
        // Draws the digital camera's battery bar.
        event.register(ModItems.DIGITAL_CAMERA.get(), CameraBatteryDecorator.INSTANCE);
    }

    /**
     * Syncs the computer theme from the client config when it loads, and again whenever it reloads.
     */
    @SubscribeEvent
    static void onConfigLoad(ModConfigEvent.Loading event) {
        syncTheme(event.getConfig());
    }

    @SubscribeEvent
    static void onConfigReload(ModConfigEvent.Reloading event) {
        syncTheme(event.getConfig());
    }

    private static void syncTheme(ModConfig config) {
        // Both the common and the client spec fire load and reload events, so checking identity
        // against ClientConfig.SPEC stops the common config's events from triggering a theme sync.
        if (config.getSpec() == ClientConfig.SPEC) ComputerTheme.syncFromConfig();
    }

    @SubscribeEvent
    static void onRegisterSpecialRenderers(RegisterSpecialModelRendererEvent event) {
        // Registers fotogenic:photo_renderer as a special renderer type that item model
        // definitions can name; MAP_CODEC decodes the unbaked renderer from that definition.
        event.register(Identifier.fromNamespaceAndPath(FotoGenicMod.MODID, "photo_renderer"),
                PhotoItemRenderer.Unbaked.MAP_CODEC);
    }

    @SubscribeEvent
    static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The constructors are passed as factories; the game calls them with a renderer context
        // when it builds renderers, not at this point.
        event.registerBlockEntityRenderer(ModBlockEntities.PHOTO_BLOCK_ENTITY.get(), PhotoBlockRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.TRIPOD_BLOCK_ENTITY.get(), TripodBlockRenderer::new);
    }

    @SubscribeEvent
    static void onRegisterMenuScreens(RegisterMenuScreensEvent event) {
        // Binds each menu type to its screen, so when a menu of that type opens, the client shows
        // the matching screen; each lambda just forwards the three arguments to the constructor.
        event.register(ModMenuTypes.PRINTER_MENU.get(),
                (menu, inventory, title) -> new PrinterScreen(menu, inventory, title));
        event.register(ModMenuTypes.RECHARGE_STATION_MENU.get(),
                (menu, inventory, title) -> new RechargeStationScreen(menu, inventory, title));
    }

    /**
     * Gives both cameras the arm pose supplied by {@link CameraArmPose}.
     */
    @SubscribeEvent
    static void onRegisterClientExtensions(RegisterClientExtensionsEvent event) {
        // One instance serves both cameras. getArmPose ignores its entity, hand and stack and
        // returns whatever CameraArmPose.get() gives at the moment it is called.
        IClientItemExtensions cameraPose = new IClientItemExtensions() {
            @Override
            public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
                return CameraArmPose.get();
            }
        };
        // registerItem accepts several items, so both cameras share this extension in a single
        // call.
        event.registerItem(cameraPose, ModItems.POLAROID_CAMERA.get(), ModItems.DIGITAL_CAMERA.get());
    }
}
