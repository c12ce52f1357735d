package net.vellezo.fotogenic.client.camera;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.buffers.Std140SizeCalculator;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.resource.GraphicsResourceAllocator;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.ClientInput;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.ARGB;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.Util;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.vellezo.fotogenic.Config;
import net.vellezo.fotogenic.FotoGenicMod;
import net.vellezo.fotogenic.block.custom.PhotoBlock;
import net.vellezo.fotogenic.block.custom.TripodBlock;
import net.vellezo.fotogenic.block.entity.TripodBlockEntity;
import net.vellezo.fotogenic.client.ModKeyMappings;
import net.vellezo.fotogenic.client.photo.PhotoCleanup;
import net.vellezo.fotogenic.client.photo.PhotoShareClient;
import net.vellezo.fotogenic.client.photo.PhotoTextures;
import net.vellezo.fotogenic.data.ModDataComponents;
import net.vellezo.fotogenic.data.PhotoData;
import net.vellezo.fotogenic.item.custom.BaseCameraItem;
import net.vellezo.fotogenic.item.custom.BaseLensItem;
import net.vellezo.fotogenic.item.custom.CameraRig;
import net.vellezo.fotogenic.item.custom.SdCardItem;
import net.vellezo.fotogenic.network.CycleAperturePayload;
import net.vellezo.fotogenic.network.CycleSettingPayload;
import net.vellezo.fotogenic.network.DeletePhotoPayload;
import net.vellezo.fotogenic.network.MountCameraPayload;
import net.vellezo.fotogenic.network.ReportPhotoSubjectsPayload;
import net.vellezo.fotogenic.network.SetTripodAimPayload;
import net.vellezo.fotogenic.network.TakePhotoPayload;
import net.vellezo.fotogenic.network.ToggleFlashPayload;

import org.joml.Vector3fc;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.system.MemoryStack;

@EventBusSubscriber(modid = "fotogenic", value = Dist.CLIENT)
public class CameraClientEvents {

    /** Set when the shutter fires; consumed by onRenderFramePre, which arms captureThisFrame. */
    private static boolean captureRequested = false;

    /** When set, the tripod view is left once the pending shot has been grabbed in onAfterLevel. */
    private static boolean pendingTripodExit = false;

    /**
     * Set in {@link #onRenderFramePre} when a shot is requested, consumed in
     * {@link #onAfterLevel}, which grabs the rendered frame.
     */
    private static boolean captureThisFrame = false;

    /** Filename of the photo to write in onAfterLevel, set alongside captureThisFrame. */
    private static String pendingFilename = null;

    /** When true, onExtractBlockOutline suppresses the block outline to keep the shot clean. */
    private static boolean suppressBlockOutline = false;

    /** True when the pending shot uses the flash. */
    private static boolean pendingFlash = false;

    /** Camera used for the pending shot. */
    private static BaseCameraItem pendingCamera = null;
    /** Copy of the camera stack at shutter time, used for the photo effects. */
    private static ItemStack pendingCamStack = ItemStack.EMPTY;

    /** Supersampled captures aim for this long-side resolution, at most SS_MAX_FACTOR times the window. */
    private static final int SS_TARGET_LONG_SIDE = 2560;
    /**
     * Upper bound on the supersample factor, so the capture frame is at most 3×3 the window
     * pixels.
     */
    private static final int SS_MAX_FACTOR = 3;
    /**
     * Factor chosen at the shutter; onRenderFramePre copies it into supersampleFactor for the
     * capture frame.
     */
    private static int pendingSupersample = 1;
    /** Current frame's factor being applied via window resize. Reverted the next frame. */
    private static int supersampleFactor = 1;
    /** Set when factor > 1 has been used this frame; clears on the next {@link #onRenderFramePre}. */
    private static boolean supersampleRevert = false;

    /** Animation factor: 0 = hip, 1 = aimed. Moved toward the target each tick. */
    private static float raiseT = 0f;
    /** Per-tick step when raising. */
    private static final float RAISE_SPEED = 0.08f;
    /** Per-tick step when lowering. */
    private static final float LOWER_SPEED = 0.10f;
    /** raiseT at or above this counts as fully raised. */
    private static final float VF_THRESHOLD = 0.95f;

    /** Target zoom multiplier driven by scroll wheel while raised. 1.0 = no zoom. */
    private static float zoomLevel = 1f;
    /** Eases toward {@link #zoomLevel} each time the FOV modifier is computed. */
    private static float renderZoom = 1f;
    /** Zoom delta per scroll notch. */
    private static final float ZOOM_STEP = 1.0f;
    /** Sneak-modified per-notch step — finer control for telephoto framing. */
    private static final float ZOOM_FINE_STEP = 0.1f;

    /** When true, the camera's back screen shows the stored photos. */
    private static boolean reviewMode = false;
    /** Index of the photo shown in review mode. */
    private static int reviewIndex = 0;
    /** Review-mode delete is two-step: first press arms (shows warning), second press deletes. */
    private static boolean pendingDelete = false;

    /** When true, the camera settings menu is open. */
    private static boolean settingsMode = false;
    /** Selected row in the settings menu. */
    private static int settingsRow = 0;
    /**
     * Rows 0–6; settingsRow wraps modulo this.
     */
    private static final int SETTINGS_ROW_COUNT = 7;
    /** The last settings row opens the photo gallery instead of changing a value. */
    private static final int SETTINGS_GALLERY_ROW = 6;
    /** Whether the review key should open the gallery rather than the settings menu. */
    private static boolean preferGallery = false;

    /** Current focus distance used for depth of field. */
    private static float focusDistance = 5.0f;
    /**
     * False while focus sits at the default distance or the last focus ray hit nothing.
     */
    private static boolean focusHasTarget = false;
    /**
     * Focus readout: metres with one decimal, or "∞" after a miss.
     */
    private static String focusLabel = "5.0m";
    /** Whether the default focus has been applied for the current aim session. */
    private static boolean focusDefaulted = false;

    /** Tripod aim state; the view is routed through a marker entity at the tripod. */
    private static boolean tripodAiming = false;
    /**
     * Block position of the aimed tripod; null whenever tripodAiming is false.
     */
    private static BlockPos tripodAimPos = null;
    /**
     * Camera entity during tripod aim, moved every frame by updateTripodAnchor.
     */
    private static Marker tripodAnchor = null;
    /** Cam item snapshot at aim entry — used to draw the viewfinder without re-querying the BE. */
    private static BaseCameraItem tripodAimCamera = null;
    /**
     * Tripod view yaw; not wrapped, grows freely as the mouse turns.
     */
    private static float tripodAimYaw;
    private static float tripodAimPitch;
    /** Player rotation frozen at aim entry; mouse movement away from it turns the tripod view. */
    private static float tripodBodyYaw;
    private static float tripodBodyPitch;
    /** Camera height above the tripod block. */
    private static final double TRIPOD_EYE_HEIGHT = 2.05;
    /** Throttle so we don't flood the server with SetTripodAimPayload. */
    private static final int TRIPOD_SYNC_INTERVAL = 2; // ~10/sec at 20 TPS
    /**
     * Ticks since the last aim sync; reset to 0 when not aiming.
     */
    private static int tripodSyncTimer = 0;

    /** Default number of captures for a long exposure. */
    private static final int LE_FRAMES = 10;
    /** Render frames skipped between consecutive captures. */
    private static final int LE_FRAME_SKIP = 4;
    /** Shutter indices at or above this threshold route through the long-exposure pipeline;
     *  below this stays single-frame. */
    private static final int SLOW_SHUTTER_MIN_INDEX = 6;
    /** Captures to accumulate for the current shot. Set in the shutter handler from
     *  {@link #shutterFrameCount} before {@link #leRequested} arms the pipeline. */
    private static int leTargetFrames = LE_FRAMES;
    /** Armed by the shutter handlers and consumed in onAfterLevel (kicks off accumulation). */
    private static boolean leRequested = false;
    /** Completed frames so far; -1 = idle. Drives progress %, capture gating, and finish trigger. */
    private static int leFramesDone = -1;
    /** True between queuing a screenshot and its callback firing on main thread. Gates throttle. */
    private static boolean leGrabInFlight = false;
    /** Countdown of render frames to skip between accumulations. */
    private static int leSkipCounter = 0;
    /** Per-pixel RGB sums across the captured frames, RGB at {@code idx*3} to {@code [+1, +2]}. */
    private static int[] leSum = null;
    /** Per-channel maximum of each pixel across the captured frames. */
    private static NativeImage leMax = null;
    /** Frame dimensions, fixed at the first accepted frame. */
    private static int leW, leH;
    /**
     * File name reserved at the shutter for the long exposure.
     */
    private static String leFilename = null;
    /** Camera + stack snapshot captured at shutter time. */
    private static BaseCameraItem leCamera = null;
    /**
     * Copy of the camera stack at the shutter; its settings drive applyPhotoEffects on the result.
     */
    private static ItemStack leCamStack = ItemStack.EMPTY;
    /** Tripod block pos packed as long at shutter, or {@code Long.MIN_VALUE} for handheld LE. */
    private static long leTripodPos = Long.MIN_VALUE;

    /** Cached field ref for {@code ClientInput.moveVector} — resolved once. */
    private static Field moveVectorField;

    /** Fraction of the screen the viewfinder may take up. */
    private static final float VF_SCREEN_FRAC = 0.75f;

    /** Handles tripod interaction, flash toggling and the shutter on mouse clicks. */
    @SubscribeEvent
    public static void onMouseButton(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null) return;

        // Tripod aim owns input wholesale: LMB capture, RMB exit, all other presses swallowed.
        if (tripodAiming) {
            if (event.getAction() == GLFW.GLFW_PRESS) {
                if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_LEFT) {
                    triggerTripodCapture(mc);
                } else if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
                    exitTripodAim(mc, true);
                }
            }
            event.setCanceled(true);
            return;
        }

        // RMB on a tripod: aim through it, or (sneaking / holding a camera) mount or unmount.
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT
                && event.getAction() == GLFW.GLFW_PRESS
                && mc.hitResult instanceof BlockHitResult bhr
                && mc.level != null
                && mc.level.getBlockState(bhr.getBlockPos()).getBlock() instanceof TripodBlock) {
            // A tripod without a block entity falls through to the normal camera handling below.
            var be = TripodBlock.tripodEntity(mc.level, bhr.getBlockPos());
            if (be != null) {
                if (be.hasCamera()) {
                    event.setCanceled(true);
                    // Sneak-use on a loaded tripod asks the server to unmount the camera; a plain
                    // click looks through it.
                    if (mc.player.isSecondaryUseActive()) {
                        ClientPacketDistributor.sendToServer(new MountCameraPayload(bhr.getBlockPos()));
                    } else {
                        enterTripodAim(mc, be);
                    }
                    return;
                }
                // Empty tripod: only intercept if the player has a camera to mount. Otherwise let RMB
                // fall through.
                if (mc.player.getMainHandItem().getItem() instanceof BaseCameraItem) {
                    event.setCanceled(true);
                    ClientPacketDistributor.sendToServer(new MountCameraPayload(bhr.getBlockPos()));
                    return;
                }
            }
        }

        ItemStack cam = mc.player.getMainHandItem();
        if (!(cam.getItem() instanceof BaseCameraItem camItem)) return;

        // Sneak + right-click toggles the flash.
        if (event.getButton() == GLFW.GLFW_MOUSE_BUTTON_RIGHT
                && event.getAction() == GLFW.GLFW_PRESS
                && mc.player.isSecondaryUseActive()) {
            if (camItem.supportsFlash()) {
                event.setCanceled(true);
                ClientPacketDistributor.sendToServer(new ToggleFlashPayload());
            }
            return;
        }

        if (event.getButton() != GLFW.GLFW_MOUSE_BUTTON_LEFT) return;
        if (event.getAction() != GLFW.GLFW_PRESS) return;

        // Left click with a camera never attacks; it only fires the shutter when raised.
        event.setCanceled(true);
        // The click is still cancelled in review or settings, so it neither attacks nor fires the
        // shutter.
        if (reviewMode || settingsMode) return;

        if (raiseT < VF_THRESHOLD) return;
        if (!camItem.canCapture(cam)) {
            Component reason = camItem.getBlockedCaptureMessage(cam);
            if (reason != null) mc.player.sendOverlayMessage(reason);
            return;
        }
        if (mc.player.getCooldowns().isOnCooldown(cam)) return;
        // Long exposure when a tripod is nearby or the shutter is slow
        // (shutter ≥ {@link #SLOW_SHUTTER_MIN_INDEX}).
        int shutterIdx = camItem.getShutterIndex(cam);
        // A long exposure starts only when none is armed or running. During one, this branch falls
        // through to the single-shot path below, where the cooldown usually blocks it.
        boolean wantLongExposure = (tripodStabilized || shutterIdx >= SLOW_SHUTTER_MIN_INDEX)
                && leFramesDone < 0 && !leRequested;
        if (wantLongExposure) {
            leFilename = nextPhotoName(mc);
            leCamera = camItem;
            // The stack is copied so settings changed during the exposure do not alter this shot's
            // effects.
            leCamStack = cam.copy();
            // Slower shutters accumulate more frames.
            leTargetFrames = shutterIdx >= SLOW_SHUTTER_MIN_INDEX ? shutterFrameCount(shutterIdx) : LE_FRAMES;
            leRequested = true;
            // The cooldown starts at the shutter, not when the exposure finishes.
            mc.player.getCooldowns().addCooldown(cam, camItem.getCaptureCooldownTicks());
            return;
        }

        pendingFlash = camItem.supportsFlash()
                && cam.getOrDefault(ModDataComponents.FLASH_ENABLED.get(), true);
        pendingFilename = nextPhotoName(mc);
        pendingCamera = camItem;
        // Copied at the shutter because the grab happens later (after the flash bake), and the
        // held stack may change by then.
        pendingCamStack = cam.copy();
        // Only SD-card cameras capture supersampled; the others stay 1:1.
        pendingSupersample = camItem.usesSdCard() ? supersampleFactorFor(mc) : 1;
        captureRequested = true;
        suppressBlockOutline = true;
        mc.player.getCooldowns().addCooldown(cam, camItem.getCaptureCooldownTicks());
    }

    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.screen != null) return;

        // The settings menu takes over the scroll wheel while open, both in hand and on a tripod.
        if (settingsMode) {
            double scroll = event.getScrollDeltaY();
            if (scroll != 0) {
                if (!tripodAiming && settingsRow == SETTINGS_GALLERY_ROW) {
                    if (mc.player.getMainHandItem().getItem() instanceof BaseCameraItem camItem
                            && camItem.hasReviewScreen()) {
                        // Gallery row is a button, not a value: scroll either direction opens the viewer.
                        settingsMode = false;
                        CameraClientPrefs.setSettingsRow(settingsRow);
                        reviewMode = true;
                        preferGallery = true;
                        CameraClientPrefs.setPreferGallery(true);
                        reviewIndex = Math.max(0, camItem.getReviewPhotos(mc.player.getMainHandItem()).size() - 1);
                        pendingDelete = false;
                        drainReviewClicks();
                    }
                } else {
                    // While tripod-aiming, apply the change to the local tripod camera as a preview;
                    // the server applies it for real.
                    long tripodPos = tripodAiming && tripodAimPos != null ? tripodAimPos.asLong() : Long.MIN_VALUE;
                    if (tripodAiming && tripodAimPos != null && mc.level != null) {
                        var tripod = TripodBlock.tripodEntity(mc.level, tripodAimPos);
                        if (tripod != null) {
                            ItemStack tripodCam = tripod.getCamera();
                            if (!tripodCam.isEmpty() && tripodCam.getItem() instanceof BaseCameraItem ci) {
                                switch (settingsRow) {
                                    case 0 -> ci.cycleIso(tripodCam, scroll > 0);
                                    case 1 -> ci.cycleWb(tripodCam, scroll > 0);
                                    case 2 -> ci.cycleShutter(tripodCam, scroll > 0);
                                    // Without a lens the aperture row is left unchanged here; the
                                    // HUD shows "—" for it.
                                    case 3 -> { if (ci.getAttachedLens(tripodCam) != null) ci.cycleFStop(tripodCam, scroll > 0); }
                                    case 4 -> ci.cycleEv(tripodCam, scroll > 0);
                                    case 5 -> { if (ci.supportsFlash()) {
                                        boolean fl = tripodCam.getOrDefault(ModDataComponents.FLASH_ENABLED.get(), true);
                                        tripodCam.set(ModDataComponents.FLASH_ENABLED.get(), !fl);
                                    } }
                                    default -> {}
                                }
                            }
                        }
                    }
                    // Sent for every row outside the handheld gallery case, including a tripod on
                    // the gallery row, where the local switch changes nothing.
                    ClientPacketDistributor.sendToServer(
                            new CycleSettingPayload((byte) settingsRow, scroll > 0, tripodPos));
                }
            }
            event.setCanceled(true);
            return;
        }

        if (reviewMode) return;
        // Zoom only while the camera is fully raised.
        if (raiseT < VF_THRESHOLD) return;
        ItemStack cam = mc.player.getMainHandItem();
        if (!(cam.getItem() instanceof BaseCameraItem camItem)) return;
        float maxZoom = camItem.getMaxZoom(cam);
        if (maxZoom <= 1f) return;
        double scroll = event.getScrollDeltaY();
        if (scroll != 0) {
            // Sneak narrows the step for fine telephoto framing; clamps to the camera's max.
            float step = mc.player.isSecondaryUseActive() ? ZOOM_FINE_STEP : ZOOM_STEP;
            // signum counts a fractional trackpad delta as one full notch. Example: max 4 and zoom
            // 2, one notch up → 3; sneaking → 2.1. The clamp keeps 1 ≤ zoom ≤ max.
            zoomLevel = Mth.clamp(zoomLevel + (float) Math.signum(scroll) * step, 1f, maxZoom);
        }
        event.setCanceled(true);
    }

    /** Stops the use-item key from swinging or using a held camera. */
    @SubscribeEvent
    public static void onInteractionKeyMapping(InputEvent.InteractionKeyMappingTriggered event) {
        if (!event.isUseItem()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        if (!(mc.player.getMainHandItem().getItem() instanceof BaseCameraItem)) return;
        // Cancelled without a swing, so holding use only raises the camera, which onClientTick
        // reads from the key state.
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    /** Clears movement input while the review screen, the settings menu or the tripod view is open. */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        if (!reviewMode && !settingsMode && !tripodAiming) return;
        ClientInput input = event.getInput();
        // Both the key state and the move vector are cleared, so no movement comes from either.
        input.keyPresses = Input.EMPTY;
        try {
            // On a failed lookup the field stays null, so the lookup is retried on the next
            // update.
            if (moveVectorField == null) {
                moveVectorField = ClientInput.class.getDeclaredField("moveVector");
                moveVectorField.setAccessible(true);
            }
            moveVectorField.set(input, Vec2.ZERO);
        } catch (ReflectiveOperationException ignored) {
            // Field not found; the key presses are still cleared.
        }
    }

    /** Discards any buffered review-nav clicks so a stale click doesn't fire when the menu opens. */
    private static void drainReviewClicks() {
        while (ModKeyMappings.REVIEW_PREV.consumeClick());
        while (ModKeyMappings.REVIEW_NEXT.consumeClick());
        while (ModKeyMappings.REVIEW_DELETE.consumeClick());
    }

    @SubscribeEvent
    public static void onClientTick(PlayerTickEvent.Pre event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        // The tick event fires for every player entity the client ticks. This keeps the handler to
        // once per tick for the local player.
        if (mc.player != event.getEntity()) return;

        // Load saved prefs once, on the first tick of the local player.
        if (!prefsLoaded) {
            prefsLoaded = true;
            CameraClientPrefs.load();
            preferGallery = CameraClientPrefs.getPreferGallery();
        }

        // Leave the tripod view if the tripod or its camera is gone.
        validateTripodAim(mc);

        // Throttled aim sync while looking through a tripod.
        if (tripodAiming && tripodAimPos != null) {
            // With an interval of 2 the aim is sent every other tick, about 10 times a second.
            if (++tripodSyncTimer >= TRIPOD_SYNC_INTERVAL) {
                tripodSyncTimer = 0;
                ClientPacketDistributor.sendToServer(
                        new SetTripodAimPayload(tripodAimPos, tripodAimYaw, tripodAimPitch));
            }
        } else {
            tripodSyncTimer = 0;
        }

        // Opens the photos folder from anywhere, camera or not.
        if (ModKeyMappings.OPEN_PHOTOS.consumeClick()) openPhotoFolder(mc);

        // Toggles the rule-of-thirds composition grid (saved).
        if (ModKeyMappings.COMPOSITION.consumeClick()) {
            CameraClientPrefs.toggleShowComposition();
            mc.player.sendOverlayMessage(Component.translatable(CameraClientPrefs.isShowComposition()
                    ? "gui.fotogenic.grid.on" : "gui.fotogenic.grid.off"));
        }

        ItemStack camStack = mc.screen == null ? mc.player.getMainHandItem() : ItemStack.EMPTY;
        BaseCameraItem camItem = camStack.getItem() instanceof BaseCameraItem held ? held : null;
        boolean hasCamera = camItem != null;
        if (!hasCamera) {
            raiseT = 0f;
            renderZoom = 1f;
            // Switching away from the camera aborts a pending flash shot or long exposure.
            if (!tripodAiming && (flashBakeFrames > 0 || flashLightPos != null)) {
                removeFlashLight(mc);
                flashBakeFrames = -1;
                pendingFilename = null;
                pendingCamera = null;
                pendingCamStack = ItemStack.EMPTY;
                if (supersampleFactor > 1) supersampleRevert = true;
            }
            if (!tripodAiming && (leFramesDone >= 0 || leRequested)) cancelLongExposure();
        }
        // Keep the zoom within the current camera's limit.
        if (zoomLevel != 1f) {
            float maxZoom = hasCamera ? camItem.getMaxZoom(camStack) : 1f;
            zoomLevel = Mth.clamp(zoomLevel, 1f, maxZoom);
        }

        // While tripod-aiming, the review key toggles the settings menu of the tripod camera.
        if (tripodAiming && tripodAimCamera != null && ModKeyMappings.REVIEW.consumeClick()) {
            if (tripodAimCamera.supportsSettings()) {
                if (settingsMode) { settingsMode = false; CameraClientPrefs.setSettingsRow(settingsRow); }
                else { settingsMode = true; settingsRow = CameraClientPrefs.getSettingsRow(); }
            }
            drainReviewClicks();
        }

        // The review key cycles between closed, settings and gallery depending on what the camera
        // supports and which the player last preferred.
        if (hasCamera && ModKeyMappings.REVIEW.consumeClick()) {
            if (camItem.supportsSettings()) {
                if (reviewMode) {
                    reviewMode = false;
                    pendingDelete = false;
                    // Fall back to settings and remember the preference.
                    preferGallery = false;
                    CameraClientPrefs.setPreferGallery(false);
                    settingsMode = true;
                    settingsRow = CameraClientPrefs.getSettingsRow();
                    drainReviewClicks();
                } else if (settingsMode) {
                    settingsMode = false;
                    CameraClientPrefs.setSettingsRow(settingsRow);
                } else if (preferGallery && camItem.hasReviewScreen()) {
                    reviewMode = true;
                    reviewIndex = Math.max(0, camItem.getReviewPhotos(camStack).size() - 1);
                    drainReviewClicks();
                } else {
                    settingsMode = true;
                    settingsRow = CameraClientPrefs.getSettingsRow();
                    drainReviewClicks();
                }
            } else if (camItem.hasReviewScreen()) {
                reviewMode = !reviewMode;
                pendingDelete = false;
                if (reviewMode) {
                    reviewIndex = Math.max(0, camItem.getReviewPhotos(camStack).size() - 1);
                    drainReviewClicks();
                }
            }
        }

        // The gallery key toggles the photo gallery directly, closing the settings menu first.
        if (ModKeyMappings.GALLERY.consumeClick()) {
            if (hasCamera && camItem.hasReviewScreen()) {
                if (reviewMode) {
                    reviewMode = false;
                    pendingDelete = false;
                } else {
                    if (settingsMode) { settingsMode = false; CameraClientPrefs.setSettingsRow(settingsRow); }
                    reviewMode = true;
                    preferGallery = true;
                    CameraClientPrefs.setPreferGallery(true);
                    reviewIndex = Math.max(0, camItem.getReviewPhotos(camStack).size() - 1);
                    pendingDelete = false;
                    drainReviewClicks();
                }
            }
            // Drain extra presses so a double tap doesn't toggle twice.
            while (ModKeyMappings.GALLERY.consumeClick());
        }

        // Close the settings menu when the held item no longer supports it.
        if (settingsMode && !tripodAiming && (!hasCamera || !camItem.supportsSettings())) {
            settingsMode = false;
            CameraClientPrefs.setSettingsRow(settingsRow);
        }
        // Review mode without a camera-with-review (switched away mid-review) snaps back.
        if (reviewMode && (!hasCamera || !camItem.hasReviewScreen())) {
            reviewMode = false;
            pendingDelete = false;
        }

        // Settings menu: prev/next move the selected row; the delete key is drained.
        // (Value cycling is scroll-wheel only — see onMouseScroll.)
        if (settingsMode) {
            while (ModKeyMappings.REVIEW_PREV.consumeClick()) settingsRow--;
            while (ModKeyMappings.REVIEW_NEXT.consumeClick()) settingsRow++;
            while (ModKeyMappings.REVIEW_DELETE.consumeClick()) {}
            // Wraps row navigation: -1 → 6 (gallery), 7 → 0.
            settingsRow = Math.floorMod(settingsRow, SETTINGS_ROW_COUNT);
        }

        if (reviewMode) {
            int count = camItem.getReviewPhotos(camStack).size();
            boolean navigated = false;
            while (ModKeyMappings.REVIEW_PREV.consumeClick()) { reviewIndex--; navigated = true; }
            while (ModKeyMappings.REVIEW_NEXT.consumeClick()) { reviewIndex++; navigated = true; }
            // Wraps through the photos. Example: 5 photos, index -1 → 4 and 5 → 0. An empty list
            // pins the index to 0.
            reviewIndex = count == 0 ? 0 : Math.floorMod(reviewIndex, count);
            // Moving off a photo disarms its pending delete.
            if (navigated) pendingDelete = false;

            // Two-step delete: first press arms (HUD shows confirm prompt), second sends the delete.
            boolean pressedDelete = false;
            while (ModKeyMappings.REVIEW_DELETE.consumeClick()) pressedDelete = true;
            if (count == 0) {
                pendingDelete = false; // nothing to delete
            } else if (pressedDelete) {
                if (pendingDelete) {
                    // The index is wrapped again so it is valid even if the list length changed
                    // since the review started.
                    int delIndex = Math.floorMod(reviewIndex, count);
                    // Remember the file name before the server removes the entry.
                    List<PhotoData> reviewPhotos = camItem.getReviewPhotos(camStack);
                    // The name is read before the payload is sent. Cleanup uses it after the
                    // server has removed the entry.
                    String delName = delIndex < reviewPhotos.size()
                            ? reviewPhotos.get(delIndex).screenshotName() : null;
                    ClientPacketDistributor.sendToServer(new DeletePhotoPayload(delIndex));
                    if (delName != null) PhotoCleanup.trashIfUnreferenced(mc, delName, camStack);
                    pendingDelete = false;
                } else {
                    pendingDelete = true;
                }
            }
        }

        // Raise the camera while the use key is held. Sneaking only blocks raising from the hip;
        // cameras that need a lens refuse to raise without one.
        boolean wantAim = hasCamera && !settingsMode && mc.options.keyUse.isDown()
                && (!mc.player.isSecondaryUseActive() || raiseT >= VF_THRESHOLD);
        boolean lensReady = !hasCamera || !camItem.requiresLens() || camItem.hasLens(camStack);
        if (wantAim && !lensReady) {
            mc.player.sendOverlayMessage(Component.translatable("item.fotogenic.digital_camera.no_lens_aim"));
        }
        boolean aiming = wantAim && lensReady;
        // Review and settings keep raising too, holding the camera close. 0.08 per tick reaches
        // 0.95 after 12 ticks (0.96); lowering at 0.10 takes 10 ticks from 1.
        raiseT = aiming || reviewMode || settingsMode
                ? Math.min(1f, raiseT + RAISE_SPEED)
                : Math.max(0f, raiseT - LOWER_SPEED);

        // Focus key: refocus on what the view points at. Shared by tripod and handheld cameras.
        if (tripodAiming && tripodAimCamera != null && tripodAimCamera.supportsFocus()
                && !settingsMode && mc.level != null && tripodAimPos != null) {
            // Apply the default focus once per tripod aim session.
            if (!focusDefaulted) {
                var tripod = TripodBlock.tripodEntity(mc.level, tripodAimPos);
                if (tripod != null && !tripod.getCamera().isEmpty())
                    setDefaultFocus(tripodAimCamera, tripod.getCamera());
                focusDefaulted = true;
            }
            boolean focus = false;
            while (ModKeyMappings.FOCUS.consumeClick()) focus = true;
            if (focus) {
                var tripod = TripodBlock.tripodEntity(mc.level, tripodAimPos);
                if (tripod != null && !tripod.getCamera().isEmpty())
                    setManualFocus(mc, tripodAimCamera, tripod.getCamera());
            }
        // Handheld focus: default on first raise, presses refocus.
        } else if (hasCamera && !reviewMode && !settingsMode && camItem.supportsFocus() && raiseT >= VF_THRESHOLD) {
            if (!focusDefaulted) {
                setDefaultFocus(camItem, camStack);
                focusDefaulted = true;
            }
            boolean focus = false;
            while (ModKeyMappings.FOCUS.consumeClick()) focus = true;
            if (focus) setManualFocus(mc, camItem, camStack);
        // Not aiming — reset the default, drain pending presses.
        } else {
            // Resetting here makes the next raise, handheld or on a tripod, start again at the
            // camera's maximum focus distance.
            focusDefaulted = false;
            while (ModKeyMappings.FOCUS.consumeClick()) {}
        }

        // Aperture key cycles the f-stop while raised with a lens attached.
        if (hasCamera && !reviewMode && !settingsMode && raiseT >= VF_THRESHOLD && camItem.hasLens(camStack)) {
            boolean cycle = false;
            while (ModKeyMappings.ADJUST_APERTURE.consumeClick()) cycle = true;
            if (cycle) ClientPacketDistributor.sendToServer(new CycleAperturePayload());
        } else {
            while (ModKeyMappings.ADJUST_APERTURE.consumeClick()) {}
        }

        // tripodStabilized: a raised camera with a tripod block within reach.
        tripodStabilized = hasCamera && !reviewMode && !settingsMode && raiseT >= VF_THRESHOLD && isTripodNearby(mc);

        // Fade the flash overlay; slower while a delivery is pending.
        if (flashAlpha > 0f) flashAlpha = Math.max(0f, flashAlpha - (pendingDeliveryTicks > 0 ? 0.04f : 0.07f));

        // Once the delivery delay runs out, report the photo to the server.
        if (pendingDeliveryTicks > 0) {
            pendingDeliveryTicks--;
        } else if (pendingDeliveryTicks == 0) {
            pendingDeliveryTicks = -1;
            ClientPacketDistributor.sendToServer(new TakePhotoPayload(
                    pendingDeliveryFilename, pendingDeliveryTimestamp, pendingDeliveryTripodPos));
            PhotoShareClient.upload(pendingDeliveryFilename);
            pendingDeliveryFilename = null;
            // Reset to the handheld marker so the next shot does not inherit a tripod position.
            pendingDeliveryTripodPos = Long.MIN_VALUE;
            spawnPhotoLandedEffect(mc);
            // Dim white "photo landed" cue when no flash overlay is still showing.
            if (flashAlpha < 0.05f) { flashAlpha = 0.20f; flashColor = COLOR_NO_FLASH; }
        }
    }

    /**
     * Replaces the vanilla first-person hand when a {@link BaseCameraItem} is in the main hand,
     * drawing the camera model and both arms at a lerped rest→aim transform.
     */
    @SubscribeEvent
    public static void onRenderHand(RenderHandEvent event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // Nothing is drawn in hand while looking through a tripod.
        if (tripodAiming) {
            event.setCanceled(true);
            return;
        }

        ItemStack cam = player.getMainHandItem();
        if (!(cam.getItem() instanceof BaseCameraItem camItem)) return;

        // Every hand pass is cancelled while a camera is held, which also hides the off-hand item.
        // Only the main-hand pass draws.
        event.setCanceled(true);
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        // Fully aimed shows only the viewfinder overlay (no camera model, no arms).
        if (raiseT >= VF_THRESHOLD && !reviewMode && !settingsMode) return;

        PoseStack ps = event.getPoseStack();
        SubmitNodeCollector collector = event.getSubmitNodeCollector();
        int light = event.getPackedLight();

        // The pose eases with smoothstep. Example: raiseT 0.5 stays 0.5, but 0.25 → 0.156, so the
        // motion starts and ends slowly.
        float t = smoothstep(raiseT);
        CameraRig rig = camItem.getRig();
        // Review and settings hold the camera at the rig's review pose instead of the aim pose.
        boolean closeMode = reviewMode || settingsMode;
        float aimX = closeMode ? rig.camReviewX : rig.camAimX;
        float aimY = closeMode ? rig.camReviewY : rig.camAimY;
        float aimZ = closeMode ? rig.camReviewZ : rig.camAimZ;

        ps.pushPose();
        ps.translate(
                lerp(rig.camRestX, aimX, t),
                lerp(rig.camRestY, aimY, t),
                lerp(rig.camRestZ, aimZ, t));
        ps.mulPose(Axis.YP.rotationDegrees(rig.camBaseYaw));
        ps.mulPose(Axis.XP.rotationDegrees(lerp(rig.camPitchRest, rig.camPitchAim, t)));
        ps.scale(rig.camScale, rig.camScale, rig.camScale);
        mc.getEntityRenderDispatcher().getItemInHandRenderer()
                .renderItem(player, cam, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, ps, collector, light);
        ps.popPose();

        if (!player.isInvisible()) {
            @SuppressWarnings("unchecked")
            AvatarRenderer<AbstractClientPlayer> avatar =
                    (AvatarRenderer<AbstractClientPlayer>) mc.getEntityRenderDispatcher().getPlayerRenderer(player);
            // Both arms mirror each other on X; each gets its own roll from the rig.
            float hx = lerp(rig.handRestX, rig.handAimX, t);
            float hy = lerp(rig.handRestY, rig.handAimY, t);
            float hz = lerp(rig.handRestZ, rig.handAimZ, t);
            renderArm(ps, collector, light, player, avatar, rig, HumanoidArm.RIGHT, hx, hy, hz, rig.handRollRight);
            // The left arm reuses the right arm's offset with X negated.
            renderArm(ps, collector, light, player, avatar, rig, HumanoidArm.LEFT, -hx, hy, hz, rig.handRollLeft);
        }

        if (reviewMode) {
            renderReviewScreen(ps, collector, rig, camItem, cam, t, aimX, aimY, aimZ);
        } else if (camItem.supportsSettings()) {
            // Draw the settings LCD onto the screen area (same pattern as the reviewMode photo screen).
            renderLcdScreen(ps, collector, rig, camItem, cam, t, aimX, aimY, aimZ, settingsMode);
        }
    }

    /**
     * Draw the selected photo (or an empty-screen message) onto the camera's back screen quad,
     * following the same pose chain as the held camera model, at full brightness.
     */
    private static void renderReviewScreen(PoseStack ps, SubmitNodeCollector collector, CameraRig rig,
                                           BaseCameraItem camItem, ItemStack cam, float t,
                                           float aimX, float aimY, float aimZ) {
        List<PhotoData> photos = camItem.getReviewPhotos(cam);
        boolean empty = photos.isEmpty();

        ps.pushPose();
        // Match the carried camera's pose — translate to aim, rotate, scale — so the screen
        // inherits whatever the rig does.
        ps.translate(
                lerp(rig.camRestX, aimX, t),
                lerp(rig.camRestY, aimY, t),
                lerp(rig.camRestZ, aimZ, t));
        ps.mulPose(Axis.YP.rotationDegrees(rig.camBaseYaw));
        ps.mulPose(Axis.XP.rotationDegrees(lerp(rig.camPitchRest, rig.camPitchAim, t)));
        ps.scale(rig.camScale, rig.camScale, rig.camScale);
        // Item-local units (16² grid) → world units from model origin.
        ps.translate(-0.5f, -0.5f, -0.5f);
        // Together with the translate above, model pixel p maps to p/16 − 0.5. Example: screenCx 8
        // → 0, the model centre.
        ps.scale(0.0625f, 0.0625f, 0.0625f);
        // Pivot pitch around the screen's centre.
        if (rig.screenPitch != 0f) {
            ps.translate(rig.screenCx, rig.screenCy, rig.screenCz);
            ps.mulPose(Axis.XP.rotationDegrees(rig.screenPitch));
            ps.translate(-rig.screenCx, -rig.screenCy, -rig.screenCz);
        }

        float x0 = rig.screenCx - rig.screenW / 2f;
        float x1 = rig.screenCx + rig.screenW / 2f;
        float y0 = rig.screenCy - rig.screenH / 2f;
        float y1 = rig.screenCy + rig.screenH / 2f;
        float z = rig.screenCz;
        Identifier tex = empty ? SCREEN_BLANK : PhotoTextures.getOrLoad(
                photos.get(Math.floorMod(reviewIndex, photos.size())).screenshotName());

        // Photos are drawn untinted; the empty screen is a dark panel.
        int bg = empty ? 0xFF141414 : 0xFFFFFFFF;
        // Splits the tint into channels. Example: 0xFF141414 → 20, 20, 20.
        int red = (bg >> 16) & 0xFF, green = (bg >> 8) & 0xFF, blue = bg & 0xFF;
        collector.submitCustomGeometry(ps, RenderTypes.entityCutout(tex), (pose, buf) -> {
            // The bottom edge (y0) takes v = 1 because texture rows run downward while model Y
            // runs up. Otherwise the photo would appear upside down.
            buf.addVertex(pose.pose(), x0, y0, z).setColor(red, green, blue, 0xFF)
                    .setUv(0f, 1f).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(15728880).setNormal(pose, 0f, 0f, 1f);
            buf.addVertex(pose.pose(), x1, y0, z).setColor(red, green, blue, 0xFF)
                    .setUv(1f, 1f).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(15728880).setNormal(pose, 0f, 0f, 1f);
            buf.addVertex(pose.pose(), x1, y1, z).setColor(red, green, blue, 0xFF)
                    .setUv(1f, 0f).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(15728880).setNormal(pose, 0f, 0f, 1f);
            buf.addVertex(pose.pose(), x0, y1, z).setColor(red, green, blue, 0xFF)
                    .setUv(0f, 0f).setOverlay(OverlayTexture.NO_OVERLAY)
                    .setLight(15728880).setNormal(pose, 0f, 0f, 1f);
        });

        if (empty) {
            var font = Minecraft.getInstance().font;
            var msg = Component.translatable("gui.fotogenic.review.no_images").getVisualOrderText();
            int tw = font.width(msg);
            // Scales the message to 80% of the screen width, however long the translation is.
            float scale = rig.screenW * 0.8f / tw;
            ps.translate(rig.screenCx, rig.screenCy, z + 0.05f);
            // Negative Y turns GUI text (Y down) upright in model space (Y up). The 0.05 offset in
            // front of the quad keeps the text from sharing its depth.
            ps.scale(scale, -scale, scale);
            collector.submitText(ps, -tw / 2f, -font.lineHeight / 2f, msg,
                    false, Font.DisplayMode.NORMAL, 15728880, 0xFFFFFFFF, 0, 0);
        }

        ps.popPose();
    }

    /**
     * Draw the camera's settings readout onto the back-screen quad. {@code settingsActive}
     * highlights the selected setting. Same pose chain as {@link #renderReviewScreen}.
     */
    private static void renderLcdScreen(PoseStack ps, SubmitNodeCollector collector, CameraRig rig,
                                        BaseCameraItem camItem, ItemStack cam, float t,
                                        float aimX, float aimY, float aimZ, boolean settingsActive) {
        // Rigs without a back screen have zero size; nothing is drawn for them.
        if (rig.screenW <= 0f || rig.screenH <= 0f) return;
        ps.pushPose();
        ps.translate(lerp(rig.camRestX, aimX, t), lerp(rig.camRestY, aimY, t), lerp(rig.camRestZ, aimZ, t));
        ps.mulPose(Axis.YP.rotationDegrees(rig.camBaseYaw));
        ps.mulPose(Axis.XP.rotationDegrees(lerp(rig.camPitchRest, rig.camPitchAim, t)));
        ps.scale(rig.camScale, rig.camScale, rig.camScale);
        ps.translate(-0.5f, -0.5f, -0.5f);
        ps.scale(0.0625f, 0.0625f, 0.0625f);
        if (rig.screenPitch != 0f) {
            ps.translate(rig.screenCx, rig.screenCy, rig.screenCz);
            ps.mulPose(Axis.XP.rotationDegrees(rig.screenPitch));
            ps.translate(-rig.screenCx, -rig.screenCy, -rig.screenCz);
        }

        float x0 = rig.screenCx - rig.screenW / 2f;
        float x1 = rig.screenCx + rig.screenW / 2f;
        float y0 = rig.screenCy - rig.screenH / 2f;
        float y1 = rig.screenCy + rig.screenH / 2f;
        float z = rig.screenCz;
        // Dark blue LCD backdrop at fullbright, same as the review blit.
        collector.submitCustomGeometry(ps, RenderTypes.entityCutout(SCREEN_BLANK), (pose, buf) -> {
            buf.addVertex(pose.pose(), x0, y0, z).setColor(0x07, 0x10, 0x1F, 0xFF).setUv(0f, 1f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0f, 0f, 1f);
            buf.addVertex(pose.pose(), x1, y0, z).setColor(0x07, 0x10, 0x1F, 0xFF).setUv(1f, 1f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0f, 0f, 1f);
            buf.addVertex(pose.pose(), x1, y1, z).setColor(0x07, 0x10, 0x1F, 0xFF).setUv(1f, 0f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0f, 0f, 1f);
            buf.addVertex(pose.pose(), x0, y1, z).setColor(0x07, 0x10, 0x1F, 0xFF).setUv(0f, 0f)
                    .setOverlay(OverlayTexture.NO_OVERLAY).setLight(15728880).setNormal(pose, 0f, 0f, 1f);
        });

        var font = Minecraft.getInstance().font;
        boolean flashOn = camItem.supportsFlash() && cam.getOrDefault(ModDataComponents.FLASH_ENABLED.get(), true);
        // Three rows of two cells, in settings-row order; white balance shortened to fit.
        String wbFull = camItem.getWbLabel(cam);
        // Labels longer than 3 characters keep their first 3, e.g. "Cloudy" → "WB:Clo".
        String wbShort = "WB:" + (wbFull.length() > 3 ? wbFull.substring(0, 3) : wbFull);
        String[][] cells = {
                {camItem.getIsoLabel(cam), wbShort},
                {camItem.getShutterLabel(cam), "f/" + BaseCameraItem.formatFStop(camItem.getFStop(cam))},
                {camItem.getEvLabel(cam), flashOn ? "FL+" : "FL-"}
        };
        // Three rows plus half a row of bottom margin: screenH 7 → rowH 2.
        float rowH = rig.screenH / (cells.length + 0.5f);   // small bottom margin
        float textScale = (rowH * 0.68f) / font.lineHeight;
        float halfW = rig.screenW / 2f;
        for (int row = 0; row < cells.length; row++) {
            for (int col = 0; col < 2; col++) {
                // Cell index row*2+col equals the settings row: 0 ISO, 1 WB, 2 shutter, 3
                // aperture, 4 EV, 5 flash. Row 6 (gallery) has no cell, so nothing is highlighted
                // on the LCD.
                int settingIdx = row * 2 + col;
                boolean selected = settingsActive && settingIdx == settingsRow;
                // Flash cell turns amber when the flash is on.
                int color;
                if (selected) color = 0xFFFFFFAA;
                else if (row == 2 && col == 1 && flashOn) color = 0xFFFFCC44;
                else color = 0xFF5599CC;
                String text = cells[row][col];
                float tw = font.width(text);
                // Each cell is centred in its half of the screen.
                float colCx = x0 + halfW * (col + 0.5f);
                // Adds half the scaled text height because model Y grows upward while the text is
                // drawn downward.
                float cy = y0 + rowH * (row + 0.5f) + textScale * font.lineHeight * 0.5f;
                ps.pushPose();
                ps.translate(colCx, cy, z + 0.02f);
                ps.scale(textScale, -textScale, textScale);
                collector.submitText(ps, -tw / 2f, -font.lineHeight / 2f, Component.literal(text).getVisualOrderText(),
                        false, Font.DisplayMode.NORMAL, 15728880, color, 0, 0);
                ps.popPose();
            }
        }
        ps.popPose();
    }

    /**
     * Updates the tripod view anchor before the frame renders, and applies the supersample
     * factor for a capture frame by enlarging the window render size for that frame.
     */
    @SubscribeEvent
    public static void onRenderFramePre(RenderFrameEvent.Pre event) {
        if (tripodAiming) updateTripodAnchor(Minecraft.getInstance());
        var win = Minecraft.getInstance().gameRenderer.getGameRenderState().windowRenderState;
        // The revert runs before a new request is armed. A shot requested on the revert frame
        // therefore still gets its own factor. isResized marks the size change so the normal size
        // is picked up again.
        if (supersampleRevert) {
            supersampleRevert = false;
            supersampleFactor = 1;
            win.isResized = true;
        }
        if (captureRequested) {
            captureRequested = false;
            captureThisFrame = true;
            // Armed for this frame's extraction, so the outline stays out of the photo.
            suppressBlockOutline = true;
            supersampleFactor = pendingSupersample;
        }
        if (supersampleFactor > 1) {
            // Multiplies the render-state size for this frame only. Example: 1280×720 with factor
            // 2 renders at 2560×1440. grabPhoto scales its crop by the same factor and sets
            // supersampleRevert for the next frame.
            win.width *= supersampleFactor;
            win.height *= supersampleFactor;
            win.isResized = true;
        }
    }

    /** Pick a factor that brings the window's long side up to {@link #SS_TARGET_LONG_SIDE}, clamped to {@link #SS_MAX_FACTOR}. */
    private static int supersampleFactorFor(Minecraft mc) {
        int longSide = Math.max(mc.getWindow().getWidth(), mc.getWindow().getHeight());
        if (longSide <= 0) return 1;
        // Examples: long side 1280 → ceil(2.0) = 2; 1920 → ceil(1.33) = 2; 800 → ceil(3.2) = 4,
        // clamped to 3; 3840 → ceil(0.67) = 1. A zero-size (minimised) window returns 1 before the
        // division.
        return Mth.clamp(Mth.ceil(SS_TARGET_LONG_SIDE / ((float) longSide)), 1, SS_MAX_FACTOR);
    }

    /** Hides the block outline on photo blocks, and on capture and flash frames. */
    @SubscribeEvent
    public static void onExtractBlockOutline(ExtractBlockOutlineRenderStateEvent event) {
        // Photo blocks never show an outline.
        if (event.getBlockState().getBlock() instanceof PhotoBlock) {
            event.setCanceled(true);
            return;
        }
        // The flag is one-shot: the first outline suppressed clears it. During a flash bake every
        // outline stays hidden until flashBakeFrames reaches 0.
        if (suppressBlockOutline || flashBakeFrames > 0) {
            event.setCanceled(true);
            suppressBlockOutline = false;
        }
    }

    /**
     * After the level is rendered: applies depth of field, runs the long-exposure accumulation,
     * and grabs pending photos (after the flash light has had time to bake in).
     */
    @SubscribeEvent
    public static void onAfterLevel(RenderLevelStageEvent.AfterLevel event) {
        Minecraft mc = Minecraft.getInstance();
        // Depth of field for a raised handheld camera and for the tripod view.
        if (mc.player != null && mc.player.getMainHandItem().getItem() instanceof BaseCameraItem dofCam
                && dofCam.supportsFocus() && raiseT >= VF_THRESHOLD && !reviewMode && !settingsMode) {
            // DOF is applied before the grab below, so the saved photo includes the blur seen in
            // the viewfinder.
            applyDepthOfField(mc, dofCam, mc.player.getMainHandItem());
        }
        if (mc.player != null && tripodAiming && tripodAimCamera != null && tripodAimCamera.supportsFocus()
                && !settingsMode && mc.level != null && tripodAimPos != null) {
            var tripod = TripodBlock.tripodEntity(mc.level, tripodAimPos);
            if (tripod != null && !tripod.getCamera().isEmpty())
                applyDepthOfField(mc, tripodAimCamera, tripod.getCamera());
        }

        // Starts a fresh accumulation. Old buffers are dropped so the new exposure can take a
        // different frame size.
        if (leRequested) {
            leRequested = false;
            leFramesDone = 0;
            leGrabInFlight = false;
            leSum = null;
            // A late grab of a cancelled exposure can leave a max buffer behind; it wraps native memory.
            if (leMax != null) leMax.close();
            leMax = null;
        }
        // While a long exposure runs it takes over this stage and returns, so a flash bake or
        // single shot waits until it ends.
        if (leFramesDone >= 0) {
            accumulateLongExposure(mc);
            return;
        }
        // Flash: the placed light needs several render frames to propagate before the grab.
        if (flashBakeFrames > 0) {
            // The grab is queued on the FLASH_BAKE_FRAMES-th AfterLevel call after the light was
            // placed, and the light is removed right after queuing.
            if (--flashBakeFrames == 0) {
                grabPhoto(mc, pendingFilename, pendingCamera, pendingCamStack, true);
                removeFlashLight(mc);
                pendingFilename = null;
                pendingCamera = null;
                pendingCamStack = ItemStack.EMPTY;
                if (pendingTripodExit) { pendingTripodExit = false; exitTripodAim(mc, true); }
            }
            return;
        }
        if (!captureThisFrame || pendingFilename == null) return;
        captureThisFrame = false;
        // A request without a camera is dropped. A supersampled frame is still reverted, or the
        // enlarged size would stay.
        if (pendingCamera == null) { pendingFilename = null; if (supersampleFactor > 1) supersampleRevert = true; return; }
        // Flash shot with a place for the light? Defer the screenshot a few frames so it bakes in.
        boolean lighted = pendingFlash && placeFlashLight(mc);
        if (lighted) {
            flashBakeFrames = FLASH_BAKE_FRAMES;
        } else {
            grabPhoto(mc, pendingFilename, pendingCamera, pendingCamStack, pendingFlash);
            pendingFilename = null;
            pendingCamera = null;
            pendingCamStack = ItemStack.EMPTY;
            if (pendingTripodExit) { pendingTripodExit = false; exitTripodAim(mc, true); }
        }
    }

    private static void grabPhoto(Minecraft mc, String filename, BaseCameraItem camItem, ItemStack camStack,
                                  boolean flash) {
        // Called with cleared pending state, e.g. after the held camera was switched away during a
        // flash bake; nothing is grabbed then.
        if (filename == null || camItem == null) return;
        File screenshotDir = photoDir(mc);
        screenshotDir.mkdirs();

        // Compute the viewfinder's crop rect in physical pixels so we can crop the GPU
        // grab to match what the player actually saw on screen.
        int guiW = mc.getWindow().getGuiScaledWidth();
        int guiH = mc.getWindow().getGuiScaledHeight();
        double guiScale = mc.getWindow().getGuiScale();
        int[] vf = viewfinderRect(guiW, guiH, camItem.getViewfinderAspect());
        int f = supersampleFactor;
        // Crop rect in physical pixels, multiplied by the supersample factor because the grabbed
        // frame is that many times larger. Example: GUI 480×270 at scale 2 with aspect 1.5 gives a
        // 304×203 viewfinder, so cropX = 88×2 = 176, cropY = (int) 67.0 = 67 and cropW = 608; with
        // factor 2 these become 352, 134 and 1216.
        int cropX = (int) (((guiW - vf[0]) / 2.0) * guiScale) * f;
        int cropY = (int) (((guiH - vf[1]) / 2.0) * guiScale) * f;
        int cropW = (int) (vf[0] * guiScale) * f;
        int cropH = (int) (vf[1] * guiScale) * f;

        // Return to normal resolution on the next frame.
        if (f > 1) supersampleRevert = true;

        // An empty stack skips the EV / WB / ISO pass in the callback.
        ItemStack stackSnapshot = camStack.isEmpty() ? ItemStack.EMPTY : camStack;
        Screenshot.takeScreenshot(mc.getMainRenderTarget(), image -> {
            // Clamps the crop to the grabbed image, so the copy loop never reads past the right or
            // bottom edge when rounding makes the rect overshoot by a pixel.
            int safeW = Math.min(cropW, image.getWidth() - cropX);
            int safeH = Math.min(cropH, image.getHeight() - cropY);
            NativeImage cropped = new NativeImage(safeW, safeH, false);
            for (int y = 0; y < safeH; y++) {
                for (int x = 0; x < safeW; x++) {
                    cropped.setPixel(x, y, image.getPixel(cropX + x, cropY + y));
                }
            }
            // Only the full-frame source is closed here. The cropped copy stays open because it is
            // handed to PhotoTextures below and shown on the review screen.
            image.close();

            // Apply the camera's EV / white balance / ISO settings before the file is written.
            if (!stackSnapshot.isEmpty()) applyPhotoEffects(cropped, camItem, stackSnapshot);

            try {
                cropped.writeToFile(new File(screenshotDir, filename));
            } catch (IOException e) {
                FotoGenicMod.LOGGER.warn("Failed to save photo '{}': {}", filename, e.getMessage());
            }

            // The handler state below is written inside mc.execute, so these writes run on the
            // main thread together with the tick and render handlers that read them.
            mc.execute(() -> {
                PhotoTextures.putLoaded(filename, cropped);
                flashAlpha = flash ? 1.0f : 0.5f;
                flashColor = flash ? COLOR_CAMERA_FLASH : COLOR_NO_FLASH;
                mc.getSoundManager().play(SimpleSoundInstance.forUI(camItem.getShutterSound(), 1.0f, camItem.getShutterVolume()));
                reportPhotographedSubjects(mc);
                // The server is told about the photo once the delivery delay has passed (see onClientTick).
                pendingDeliveryFilename = filename;
                pendingDeliveryTimestamp = System.currentTimeMillis();
                // 0 reports the photo on the next client tick. A positive delay counts down in
                // onClientTick first.
                pendingDeliveryTicks = camItem.deliversPhysicalPhoto() ? camItem.getPhotoDeliveryDelayTicks() : 0;
            });
        });
    }

    /**
     * Report the mobs this shot framed: every living Mob within range whose centre is inside the
     * zoom-adjusted view cone and not hidden behind blocks. Babies and attackers are flagged, and
     * the best framing score is sent along.
     */
    private static void reportPhotographedSubjects(Minecraft mc) {
        if (mc.level == null) return;
        // Uses the render camera, so from a tripod the cone starts at the tripod view, not at the
        // player.
        Camera cam = mc.gameRenderer.getMainCamera();
        Vec3 eye = cam.position();
        Vector3fc fwd = cam.forwardVector();
        Vec3 look = new Vec3(
                fwd.x(), fwd.y(), fwd.z());

        // Effective FOV narrowed by current zoom — narrower zoom = tighter cone.
        double baseFovDeg = mc.options.fov().get();
        // Narrows the cone by zoom through the tangent of the half-angle. Example: FOV 70, zoom 2
        // → tan 35° = 0.700 / 2 = 0.350 → 19.3° half-angle → 38.6° cone, minDot ≈ 0.944.
        double effFovDeg = 2.0 * Math.toDegrees(Math.atan(
                Math.tan(Math.toRadians(baseFovDeg / 2.0)) / Math.max(1f, zoomLevel)));
        double minDot = Math.cos(Math.toRadians(effFovDeg / 2.0));
        double range = Config.CAPTURE_RANGE.get();
        AABB box = new AABB(eye, eye).inflate(range);

        List<Identifier> ids = new ArrayList<>();
        List<Identifier> babyIds = new ArrayList<>();
        Set<Identifier> seen = new HashSet<>();
        Set<Identifier> seenBaby = new HashSet<>();
        boolean attacker = false;
        double bestFraming = 0.0;
        for (Mob mob : mc.level.getEntitiesOfClass(Mob.class, box)) {
            if (!mob.isAlive()) continue;
            Vec3 center = mob.getBoundingBox().getCenter();
            Vec3 delta = center.subtract(eye);
            double dist = delta.length();
            // Skips mobs at the eye, where the normalisation below would divide by ~0, and mobs
            // outside the sphere inside the AABB corners.
            if (dist < 1.0E-3 || dist > range) continue;
            double cos = delta.scale(1.0 / dist).dot(look);
            if (cos < minDot) continue;
            BlockHitResult hit = mc.level.clip(new ClipContext(
                    eye, center, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, mob));
            // A mob counts as hidden only when a block is hit more than half a block before its
            // centre. Blocks right at the mob, e.g. under it, do not hide it.
            if (hit.getType() == HitResult.Type.BLOCK && hit.getLocation().distanceTo(eye) < dist - 0.5) continue;
            Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
            if (id == null) continue;
            // The sets keep each entity type once in the report, however many of that type are in
            // frame.
            if (seen.add(id)) ids.add(id);
            if (mob.isBaby() && seenBaby.add(id)) babyIds.add(id);
            // Action signal — the mob is swinging this frame OR aggressive towards the player.
            if (mob.swinging || (mob.isAggressive() && mob.getTarget() == mc.player)) attacker = true;
            // Framing: half how centred the mob is in the cone, half how close it is.
            double centered = (cos - minDot) / Math.max(1e-6, 1.0 - minDot);
            // Example: a mob exactly on the cone edge scores centred 0, one dead centre scores 1.
            // At half the range, close = 0.5, so a dead-centre mob there scores 0.75.
            double close = 1.0 - Math.min(1.0, dist / range);
            bestFraming = Math.max(bestFraming, 0.5 * centered + 0.5 * close);
        }
        // Nothing is sent when no mob was framed.
        if (!ids.isEmpty() || !babyIds.isEmpty())
            ClientPacketDistributor.sendToServer(new ReportPhotoSubjectsPayload(ids, babyIds, attacker, (float) bestFraming));
    }

    /** True while the raised camera has a tripod block within {@link #TRIPOD_RANGE}. */
    private static boolean tripodStabilized = false;
    /**
     * Reach from the eye to a tripod block's centre, in blocks.
     */
    private static final double TRIPOD_RANGE = 4.0;

    private static boolean isTripodNearby(Minecraft mc) {
        if (mc.level == null || mc.player == null) return false;
        Vec3 eye = mc.player.getEyePosition(1f);
        BlockPos origin = mc.player.blockPosition();
        int r = Mth.ceil(TRIPOD_RANGE);
        double r2 = TRIPOD_RANGE * TRIPOD_RANGE;
        // Scans the (2×4+1)³ = 729 cells around the feet block. Only cells whose centre lies
        // within 4 blocks of the eye count. This runs every tick while the camera is raised.
        for (BlockPos p : BlockPos.betweenClosed(origin.offset(-r, -r, -r), origin.offset(r, r, r))) {
            if (mc.level.getBlockState(p).getBlock() instanceof TripodBlock) {
                if (p.getCenter().distanceToSqr(eye) <= r2) return true;
            }
        }
        return false;
    }

    /** Whether the player is currently looking through a tripod. */
    public static boolean isTripodAiming() { return tripodAiming; }
    /**
     * False whenever no tripod is aimed, since tripodAimPos is null then.
     */
    public static boolean isLookingThroughTripod(BlockPos pos) {
        return tripodAiming && pos.equals(tripodAimPos);
    }

    private static void enterTripodAim(Minecraft mc, TripodBlockEntity be) {
        if (mc.level == null || mc.player == null) return;
        // hasCamera already checked at the call site; the guard protects against other callers.
        if (!(be.getCamera().getItem() instanceof BaseCameraItem camItem)) return;

        tripodAiming = true;
        tripodAimPos = be.getBlockPos();
        tripodAimCamera = camItem;

        tripodBodyYaw = mc.player.getYRot();
        tripodBodyPitch = mc.player.getXRot();
        // Resumes a tripod's saved aim. A tripod that has never been aimed starts from where the
        // player is looking.
        if (be.isAimed()) {
            tripodAimYaw = be.getAimYaw();
            tripodAimPitch = be.getAimPitch();
        } else {
            tripodAimYaw = tripodBodyYaw;
            tripodAimPitch = tripodBodyPitch;
        }
        // Starting at the interval makes the first tick's increment reach it, so the aim is sent
        // on the next tick.
        tripodSyncTimer = TRIPOD_SYNC_INTERVAL; // first sync on next tick

        // The marker is never added to the level here. It only serves as the camera entity for the
        // tripod view.
        tripodAnchor = new Marker(EntityType.MARKER, mc.level);
        updateTripodAnchor(mc);
        mc.setCameraEntity(tripodAnchor);

        // Hide the tripod model so it doesn't block the view.
        setTripodModelHidden(mc, true);

        mc.level.playLocalSound(tripodAimPos, SoundEvents.SPYGLASS_USE, SoundSource.PLAYERS, 0.5f, 1.4f, false);
        mc.player.sendOverlayMessage(Component.translatable("gui.fotogenic.tripod.aim_hint"));
    }

    private static void exitTripodAim(Minecraft mc, boolean save) {
        if (!tripodAiming) return;
        // save is false when the tripod or its camera has vanished (validateTripodAim). The aim is
        // then not sent back for a block that no longer holds a camera.
        if (save && tripodAimPos != null && mc.player != null) {
            ClientPacketDistributor.sendToServer(
                    new SetTripodAimPayload(tripodAimPos, tripodAimYaw, tripodAimPitch));
        }
        // A tripod long exposure ends with the view: later frames would come from the player's eyes.
        if (leTripodPos != Long.MIN_VALUE) cancelLongExposure();
        // Always restore the tripod render — only this client's hide flag changed.
        setTripodModelHidden(mc, false);
        tripodAiming = false;
        tripodAimPos = null;
        tripodAimCamera = null;
        tripodAnchor = null;
        pendingTripodExit = false;
        settingsMode = false;
        focusDefaulted = false;
        // Returns the view to the player. Without this the view would stay on the marker after
        // tripodAnchor is dropped.
        if (mc.player != null) mc.setCameraEntity(mc.player);
    }

    /** Fires the shutter on the tripod-mounted camera. Honors cooldown + SD + long-exposure pipeline. */
    private static boolean triggerTripodCapture(Minecraft mc) {
        if (tripodAimPos == null || mc.level == null || mc.player == null) return false;
        var be = TripodBlock.tripodEntity(mc.level, tripodAimPos);
        // Returns false when nothing was fired, i.e. the tripod, its camera or the cooldown
        // blocked the shot.
        if (be == null) return false;
        ItemStack camStack = be.getCamera();
        if (!(camStack.getItem() instanceof BaseCameraItem camItem)) return false; // empty tripod or non-camera item
        if (!camItem.canCapture(camStack)) {
            // SD-card problems stay silent here; the viewfinder already shows the SD state.
            if (!camItem.usesSdCard()) {
                Component reason = camItem.getBlockedCaptureMessage(camStack);
                if (reason != null) mc.player.sendOverlayMessage(reason);
            }
            return false;
        }
        if (mc.player.getCooldowns().isOnCooldown(camStack)) return false;

        // Slow shutters use the long-exposure pipeline.
        int shutterIdx = camItem.getShutterIndex(camStack);
        // From a tripod, long exposure depends on the shutter only. The tripodStabilized check is
        // for handheld cameras.
        if (shutterIdx >= SLOW_SHUTTER_MIN_INDEX && leFramesDone < 0 && !leRequested) {
            leFilename = nextPhotoName(mc);
            leCamera = camItem;
            leCamStack = camStack.copy();
            leTargetFrames = shutterFrameCount(shutterIdx);
            leTripodPos = tripodAimPos.asLong();
            leRequested = true;
            mc.player.getCooldowns().addCooldown(camStack, camItem.getCaptureCooldownTicks());
            // The tripod position is kept for the delivery payload, so the photo is reported
            // against this tripod.
            pendingDeliveryTripodPos = tripodAimPos.asLong();
            return true;
        }

        pendingFlash = camItem.supportsFlash() && camStack.getOrDefault(ModDataComponents.FLASH_ENABLED.get(), true);
        pendingFilename = nextPhotoName(mc);
        pendingCamera = camItem;
        pendingCamStack = camStack.copy();
        // Only SD-card cameras capture supersampled.
        pendingSupersample = camItem.usesSdCard() ? supersampleFactorFor(mc) : 1;
        captureRequested = true;
        suppressBlockOutline = true;
        pendingDeliveryTripodPos = tripodAimPos.asLong();
        mc.player.getCooldowns().addCooldown(camStack, camItem.getCaptureCooldownTicks());
        return true;
    }

    private static void updateTripodAnchor(Minecraft mc) {
        if (tripodAnchor == null || tripodAimPos == null || mc.player == null) return;
        LocalPlayer p = mc.player;
        // Yaw is unbounded; pitch is clamped to ±90°.
        tripodAimYaw += p.getYRot() - tripodBodyYaw;
        // Adds the mouse turn since the last frame. Example: the player yaw moved from 90 to 100,
        // so the tripod yaw grows by 10. Pitch is clamped to ±90 so the view cannot flip over.
        tripodAimPitch = Mth.clamp(tripodAimPitch + (p.getXRot() - tripodBodyPitch), -90f, 90f);

        // Keep the player's own rotation frozen; mouse movement only turns the tripod view.
        p.setYRot(tripodBodyYaw); p.yRotO = tripodBodyYaw;
        p.setXRot(tripodBodyPitch); p.xRotO = tripodBodyPitch;
        p.setYHeadRot(tripodBodyYaw); p.yHeadRotO = tripodBodyYaw;
        p.setYBodyRot(tripodBodyYaw); p.yBodyRotO = tripodBodyYaw;

        // The marker carries the view: block centre on X/Z, TRIPOD_EYE_HEIGHT above the block, at
        // the tripod's aim.
        tripodAnchor.snapTo(
                tripodAimPos.getX() + 0.5,
                tripodAimPos.getY() + TRIPOD_EYE_HEIGHT,
                tripodAimPos.getZ() + 0.5,
                tripodAimYaw,
                tripodAimPitch);
    }

    /** Flips the static tripod model hide flag and marks the tripod's blocks for re-render. */
    private static void setTripodModelHidden(Minecraft mc, boolean hidden) {
        // The flag is static and set once for all tripods. Only the aimed tripod's cell and the
        // one above it are marked dirty.
        TripodBlock.HIDE_MODEL_CLIENT = hidden;
        if (mc.levelRenderer != null && tripodAimPos != null) {
            BlockPos p = tripodAimPos;
            mc.levelRenderer.setBlocksDirty(p.getX(), p.getY(), p.getZ(), p.getX(), p.getY() + 1, p.getZ());
        }
    }

    /** Per-tick check that the tripod still exists and holds a camera; exits the view otherwise. */
    private static void validateTripodAim(Minecraft mc) {
        if (!tripodAiming) return;
        if (mc.level == null || mc.player == null || tripodAimPos == null) {
            exitTripodAim(mc, false);
            return;
        }
        var be = TripodBlock.tripodEntity(mc.level, tripodAimPos);
        if (be == null || !be.hasCamera()) {
            exitTripodAim(mc, false);
        }
    }

    /** Grabs one long-exposure frame every few render frames until the target count is reached. */
    private static void accumulateLongExposure(Minecraft mc) {
        // Only one grab in flight at a time.
        if (leGrabInFlight) return;
        // One grab, then LE_FRAME_SKIP (4) render frames skipped. With no grab in flight, that is
        // one grab per 5 frames, e.g. 25 frames take at least 125 render frames.
        if (leSkipCounter > 0) { leSkipCounter--; return; }
        leSkipCounter = LE_FRAME_SKIP;

        String filename = leFilename;
        BaseCameraItem camItem = leCamera;
        if (filename == null || camItem == null) { cancelLongExposure(); return; }

        int guiW = mc.getWindow().getGuiScaledWidth();
        int guiH = mc.getWindow().getGuiScaledHeight();
        double guiScale = mc.getWindow().getGuiScale();
        int[] vf = viewfinderRect(guiW, guiH, camItem.getViewfinderAspect());
        // Same viewfinder crop as grabPhoto, without supersampling.
        int cropX = (int) (((guiW - vf[0]) / 2.0) * guiScale);
        int cropY = (int) (((guiH - vf[1]) / 2.0) * guiScale);
        int cropW = (int) (vf[0] * guiScale);
        int cropH = (int) (vf[1] * guiScale);

        // Set before the grab is queued and cleared only in the main-thread callback, so a second
        // grab cannot start while one is pending.
        leGrabInFlight = true;
        Screenshot.takeScreenshot(mc.getMainRenderTarget(), image -> {
            try {
                int safeW = Math.min(cropW, image.getWidth() - cropX);
                int safeH = Math.min(cropH, image.getHeight() - cropY);
                blendExposureFrame(image, cropX, cropY, safeW, safeH);
            } finally {
                image.close();
            }
            // Bump completion on main thread; throttle flag stays set until then.
            mc.execute(() -> {
                leGrabInFlight = false;
                // Drops a grab that finishes after cancelLongExposure has reset the counter to -1,
                // so a late callback cannot revive or finish a cancelled exposure.
                if (leFramesDone < 0) return;
                // Counts the completed grab. Reaching leTargetFrames (e.g. 8 for shutter index 9)
                // combines and writes the image.
                if (++leFramesDone >= leTargetFrames) finishLongExposure(mc);
            });
        });
    }

    /** Adds one frame to the running sum and max buffers. Locks dims on the first frame. */
    private static void blendExposureFrame(NativeImage image, int cropX, int cropY, int w, int h) {
        if (w <= 0 || h <= 0) return;
        // The first accepted frame fixes the buffer size. leSum holds 3 ints per pixel, e.g.
        // 608×405 → 738,720 ints. leMax starts zero-filled, so the first frame becomes the initial
        // max.
        if (leSum == null) {
            leW = w; leH = h;
            leSum = new int[w * h * 3];
            leMax = new NativeImage(w, h, true);
        } else if (w != leW || h != leH) {
            return;
        }
        for (int y = 0; y < leH; y++) {
            for (int x = 0; x < leW; x++) {
                int argb = image.getPixel(cropX + x, cropY + y);
                int rr = ARGB.red(argb), gg = ARGB.green(argb), bb = ARGB.blue(argb);
                // Row-major index with three channels per pixel. Example: leW 608, pixel (2, 1) →
                // (608 + 2) × 3 = 1830.
                int idx = (y * leW + x) * 3;
                leSum[idx] += rr; leSum[idx + 1] += gg; leSum[idx + 2] += bb;
                int prev = leMax.getPixel(x, y);
                leMax.setPixel(x, y, ARGB.color(255,
                        Math.max(ARGB.red(prev), rr),
                        Math.max(ARGB.green(prev), gg),
                        Math.max(ARGB.blue(prev), bb)));
            }
        }
    }

    /** Combines average and maximum into the final image, writes it, and shows the shutter cue. */
    private static void finishLongExposure(Minecraft mc) {
        int count = leFramesDone;
        if (leSum == null || leMax == null || count <= 0) {
            cancelLongExposure();
            return;
        }
        NativeImage out = new NativeImage(leW, leH, false);
        for (int y = 0; y < leH; y++) {
            for (int x = 0; x < leW; x++) {
                int idx = (y * leW + x) * 3;
                // Integer average over the frames that completed. The sums cannot overflow: at
                // most 25 frames × 255 = 6375 per channel.
                int ar = leSum[idx] / count;
                int ag = leSum[idx + 1] / count;
                int ab = leSum[idx + 2] / count;
                int mx = leMax.getPixel(x, y);
                int mr = ARGB.red(mx), mg = ARGB.green(mx), mb = ARGB.blue(mx);
                // p²-blended mix(avg, max, k). Quadratic ensures brightest pixels lean on
                // max; midtones hedge with avg.
                float lum = (0.299f * mr + 0.587f * mg + 0.114f * mb) / 255f;
                // k = lum², so highlights lean on the max and midtones on the average. Example:
                // max-pixel luminance 0.5 gives k = 0.25, and avg 100 with max 200 gives 100×0.75
                // + 200×0.25 = 125. A pure white max gives k = 1 and keeps the max.
                float k = lum * lum;
                out.setPixel(x, y, ARGB.color(255,
                        mixChannel(ar, mr, k),
                        mixChannel(ag, mg, k),
                        mixChannel(ab, mb, k)));
            }
        }
        // Capture locals before clearing the state.
        String filename = leFilename;
        BaseCameraItem camItem = leCamera;
        ItemStack camStack = leCamStack;
        long tripodPos = leTripodPos;
        // State is cleared before the file is written, so a new exposure can be armed right away.
        // leMax wraps native memory and must be closed. `out` is not closed because PhotoTextures
        // keeps it.
        leMax.close(); leMax = null;
        leSum = null;
        leFramesDone = -1;
        leFilename = null;
        leCamera = null;
        leCamStack = ItemStack.EMPTY;
        leTripodPos = Long.MIN_VALUE;

        // Apply the camera's EV / white balance / ISO settings.
        if (!camStack.isEmpty()) applyPhotoEffects(out, camItem, camStack);

        File dir = photoDir(mc);
        dir.mkdirs();
        try { out.writeToFile(new File(dir, filename)); }
        catch (IOException e) { FotoGenicMod.LOGGER.warn("Failed to save long-exposure photo '{}': {}", filename, e.getMessage()); }
        PhotoTextures.putLoaded(filename, out);

        flashAlpha = 0.5f;
        flashColor = COLOR_NO_FLASH;
        mc.getSoundManager().play(SimpleSoundInstance.forUI(camItem.getShutterSound(), 1.0f, camItem.getShutterVolume()));
        pendingDeliveryFilename = filename;
        pendingDeliveryTimestamp = System.currentTimeMillis();
        // Same delivery delay as a normal shot.
        pendingDeliveryTicks = camItem.deliversPhysicalPhoto() ? camItem.getPhotoDeliveryDelayTicks() : 0;
        pendingDeliveryTripodPos = tripodPos;
    }

    /** Blends one channel between average and maximum by {@code k}, clamped to 0..255. */
    private static int mixChannel(int avg, int max, float k) {
        // Example: avg 100, max 200, k 0.25 → 125. The clamp guards float rounding at the ends.
        return Mth.clamp(Math.round(avg * (1f - k) + max * k), 0, 255);
    }

    /** Number of frames to accumulate per shutter index — slower shutters take more frames. */
    private static int shutterFrameCount(int shutterIdx) {
        // Indices below 6 never reach here from the shutter paths. Other indices fall back to
        // LE_FRAMES.
        return switch (shutterIdx) {
            case 6 -> 2;
            case 7 -> 3;
            case 8 -> 5;
            case 9 -> 8;
            case 10 -> 12;
            case 11 -> 18;
            case 12 -> 25;
            default -> LE_FRAMES;
        };
    }

    /** Apply the camera's exposure compensation, white balance and ISO noise to a captured image. */
    private static void applyPhotoEffects(NativeImage img, BaseCameraItem camItem, ItemStack camStack) {
        int w = img.getWidth(), h = img.getHeight();
        // EV — the default index is neutral; each step shifts exposure by half a stop.
        float ev = (camItem.getEvIndex(camStack) - BaseCameraItem.DEFAULT_EV_INDEX) * 0.5f;
        float evMul = (float) Math.pow(2.0, ev);
        // WB — per-channel gain; index 0 is neutral.
        float wbR, wbG, wbB;
        switch (camItem.getWbIndex(camStack)) {
            case 1 -> { wbR = 1.04f; wbG = 1.00f; wbB = 0.93f; }
            case 2 -> { wbR = 1.07f; wbG = 1.01f; wbB = 0.88f; }
            case 3 -> { wbR = 1.11f; wbG = 1.02f; wbB = 0.82f; }
            case 4 -> { wbR = 1.14f; wbG = 0.92f; wbB = 0.68f; }
            case 5 -> { wbR = 0.94f; wbG = 1.01f; wbB = 1.07f; }
            default -> { wbR = 1.0f; wbG = 1.0f; wbB = 1.0f; }
        }
        // ISO — random noise magnitude in 0..255 RGB units, applied after the gains; mostly
        // shared across channels with a smaller per-channel part.
        float noiseMag = switch (camItem.getIsoIndex(camStack)) {
            case 3 -> 3f;
            case 4 -> 8f;
            case 5 -> 18f;
            case 6 -> 32f;
            default -> 0f;
        };
        // Neutral settings return before the pixel loop, leaving the image untouched.
        boolean needsEv = Math.abs(ev) > 0.01f;
        boolean needsWb = wbR != 1f || wbG != 1f || wbB != 1f;
        boolean needsNoise = noiseMag > 0f;
        if (!needsEv && !needsWb && !needsNoise) return;
        float mulR = evMul * wbR, mulG = evMul * wbG, mulB = evMul * wbB;
        // A fresh unseeded Random gives each photo a different grain.
        Random rng = needsNoise ? new Random() : null;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = img.getPixel(x, y);
                float r = ARGB.red(argb) * mulR;
                float g = ARGB.green(argb) * mulG;
                float b = ARGB.blue(argb) * mulB;
                if (needsNoise) {
                    // Example at ISO index 6 (32): the shared part ranges ±32 and each channel
                    // adds up to ±4 more.
                    float lum = (rng.nextFloat() - 0.5f) * 2f * noiseMag;
                    r += lum + (rng.nextFloat() - 0.5f) * noiseMag * 0.25f;
                    g += lum + (rng.nextFloat() - 0.5f) * noiseMag * 0.25f;
                    b += lum + (rng.nextFloat() - 0.5f) * noiseMag * 0.25f;
                }
                img.setPixel(x, y, ARGB.color(255,
                        Mth.clamp(Math.round(r), 0, 255),
                        Mth.clamp(Math.round(g), 0, 255),
                        Mth.clamp(Math.round(b), 0, 255)));
            }
        }
    }

    private static void cancelLongExposure() {
        // leMax wraps native memory, so it is closed rather than just dropped.
        if (leMax != null) { leMax.close(); leMax = null; }
        leSum = null;
        leFramesDone = -1;
        leRequested = false;
        leGrabInFlight = false;
        leSkipCounter = 0;
        leFilename = null;
        leCamera = null;
        leCamStack = ItemStack.EMPTY;
        leTripodPos = Long.MIN_VALUE;
        // A tripod exposure set the delivery's tripod position at the shutter. With no delivery
        // pending, it is dropped so the next handheld photo is not reported as a tripod shot.
        if (pendingDeliveryTicks < 0) pendingDeliveryTripodPos = Long.MIN_VALUE;
    }


    /** Camera HUD: viewfinder, settings menu, review counter and the flash overlay. */
    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;

        GuiGraphicsExtractor graphics = event.getGuiGraphics();
        int w = mc.getWindow().getGuiScaledWidth();
        int h = mc.getWindow().getGuiScaledHeight();

        // Tripod aim: camera comes from the BE, not the player.
        if (tripodAiming && tripodAimCamera != null) {
            // Settings are read straight off the tripod's camera stack.
            if (settingsMode && tripodAimPos != null && mc.level != null) {
                var tripod = TripodBlock.tripodEntity(mc.level, tripodAimPos);
                if (tripod != null && !tripod.getCamera().isEmpty()) {
                    drawSettingsHud(graphics, mc, w, h, tripodAimCamera, tripod.getCamera());
                }
            } else {
                float aspect = tripodAimCamera.getViewfinderAspect();
                drawViewfinder(graphics, w, h, aspect);
                // Same rect drawViewfinder just drew, recomputed for the comp grid + SD indicator overlays.
                int[] vf = viewfinderRect(w, h, aspect);
                int x0 = (w - vf[0]) / 2, y0 = (h - vf[1]) / 2;
                int x1 = x0 + vf[0], y1 = y0 + vf[1];
                if (CameraClientPrefs.isShowComposition()) drawComposition(graphics, mc, x0, y0, x1, y1);
                if (tripodAimCamera.usesSdCard() && tripodAimPos != null && mc.level != null) {
                    var tripod = TripodBlock.tripodEntity(mc.level, tripodAimPos);
                    if (tripod != null && !tripod.getCamera().isEmpty())
                        drawSdIndicator(graphics, mc, x0, y0, tripodAimCamera, tripod.getCamera());
                }
            }
            // Returning here also skips the flash overlay below while looking through a tripod.
            return;
        }

        ItemStack mainHand = mc.player.getMainHandItem();
        if (mainHand.getItem() instanceof BaseCameraItem camItem) {
            if (settingsMode) {
                drawSettingsHud(graphics, mc, w, h, camItem, mainHand);
            } else if (reviewMode) {
                drawReviewHud(graphics, mc, w, h, camItem.getReviewPhotos(mainHand).size());
            } else if (raiseT >= VF_THRESHOLD) {
                // Centered viewfinder; the capture crops to the same rect.
                float aspect = camItem.getViewfinderAspect();
                drawViewfinder(graphics, w, h, aspect);
                int[] vf = viewfinderRect(w, h, aspect);
                int x0 = (w - vf[0]) / 2, y0 = (h - vf[1]) / 2;
                int x1 = x0 + vf[0], y1 = y0 + vf[1];
                if (CameraClientPrefs.isShowComposition()) drawComposition(graphics, mc, x0, y0, x1, y1);
                if (tripodStabilized || leFramesDone >= 0) {
                    drawTripodIndicator(graphics, mc, x0, y0, x1);
                }
                if (camItem.usesSdCard()) {
                    drawSdIndicator(graphics, mc, x0, y0, camItem, mainHand);
                }
                float maxZoom = camItem.getMaxZoom(mainHand);
                if (maxZoom > 1f) {
                    drawZoomIndicator(graphics, mc, x0, x1, y1, maxZoom);
                }
                var lens = camItem.getAttachedLens(mainHand);
                if (lens != null) {
                    drawApertureIndicator(graphics, mc, x0, y1, camItem.getFStop(mainHand), lens.getFStop());
                }
            }
        }

        if (flashAlpha > 0f) {
            // flashColor holds RGB only, and the alpha comes from flashAlpha. Example: 0.5 → 127 →
            // 0x7FFFFFFF for COLOR_NO_FLASH.
            graphics.fill(0, 0, w, h, ((int) (flashAlpha * 255) << 24) | flashColor);
        }
    }

    /** Compute the viewfinder's on-screen rect; shared by drawViewfinder and the screenshot crop. */
    private static int[] viewfinderRect(int w, int h, float aspect) {
        float maxW = w * VF_SCREEN_FRAC;
        float maxH = h * VF_SCREEN_FRAC;
        int vw, vh;
        // Fits the aspect inside 75% of the screen. Example: 480×270, aspect 1.5 → max 360×202.5.
        // The screen is wider than the aspect, so height limits: 304×203.
        if (maxW / maxH > aspect) {
            vh = Math.round(maxH);
            vw = Math.round(maxH * aspect);
        } else {
            vw = Math.round(maxW);
            vh = Math.round(maxW / aspect);
        }
        return new int[]{vw, vh};
    }

    /** Bottom-centered count badge plus the delete prompt above it. */
    private static void drawReviewHud(GuiGraphicsExtractor graphics, Minecraft mc, int w, int h, int count) {
        String label = count == 0
                ? Component.translatable("gui.fotogenic.review.empty").getString()
                : Component.translatable("gui.fotogenic.review.counter",
                        Math.floorMod(reviewIndex, count) + 1, count).getString();
        int tw = mc.font.width(label);
        int tx = (w - tw) / 2, ty = h - 34;
        graphics.fill(tx - 4, ty - 3, tx + tw + 4, ty + mc.font.lineHeight + 2, 0x88000000);
        graphics.text(mc.font, label, tx, ty, 0xFFFFFFFF, false);

        // Only make sense when there's something to delete.
        if (count == 0) return;
        Component key = ModKeyMappings.REVIEW_DELETE.getTranslatedKeyMessage();
        String prompt = Component.translatable(
                pendingDelete ? "gui.fotogenic.review.delete_confirm" : "gui.fotogenic.review.delete_hint",
                key).getString();
        int color = pendingDelete ? 0xFFFF5555 : 0xFFBFBFBF;
        int pw = mc.font.width(prompt);
        int px = (w - pw) / 2, py = ty - mc.font.lineHeight - 4;
        graphics.fill(px - 4, py - 3, px + pw + 4, py + mc.font.lineHeight + 2, 0x88000000);
        graphics.text(mc.font, prompt, px, py, color, false);
    }

    /**
     * The settings menu as a panel on the left side of the screen, with a hint box below it.
     * Values are read from the given camera stack, so scroll edits show up next frame.
     */
    private static void drawSettingsHud(GuiGraphicsExtractor graphics, Minecraft mc, int w, int h,
                                        BaseCameraItem camItem, ItemStack stack) {
        Font font = mc.font;
        int rowH = font.lineHeight + 5;
        int panelW = 148;
        int panelX = 14;
        int panelY = h / 4;

        boolean flashOn = camItem.supportsFlash() && stack.getOrDefault(ModDataComponents.FLASH_ENABLED.get(), true);
        BaseLensItem lens = camItem.getAttachedLens(stack);
        String fstopStr = lens != null ? "f/" + BaseCameraItem.formatFStop(camItem.getFStop(stack)) : "—";

        // These two arrays are indexed by settingsRow and must stay in the same row order as
        // onMouseScroll's switch.
        String[] labels = {"ISO", "White Bal.", "Shutter", "Aperture", "Exp. Comp.", "Flash", "View Photos"};
        String[] values = {camItem.getIsoLabel(stack), camItem.getWbLabel(stack),
                camItem.getShutterLabel(stack), fstopStr, camItem.getEvLabel(stack),
                flashOn ? "ON" : "OFF", "→"};

        // The gallery button sits under a divider (a button, not a value row).
        int totalH = SETTINGS_ROW_COUNT * rowH + 8;
        graphics.fill(panelX - 5, panelY - 5, panelX + panelW + 5, panelY + totalH + 5, 0xBB000000);
        for (int i = 0; i < SETTINGS_ROW_COUNT; i++) {
            boolean selected = i == settingsRow;
            boolean isGallery = i == SETTINGS_GALLERY_ROW;
            int ry = panelY + 4 + i * rowH;
            if (isGallery) graphics.fill(panelX, ry - 3, panelX + panelW, ry - 2, 0x44FFFFFF);
            int labelColor;
            int valueColor;
            if (selected) {
                int highlightBg = isGallery ? 0x99AA8800 : 0x99005580;
                graphics.fill(panelX, ry - 1, panelX + panelW, ry + font.lineHeight + 2, highlightBg);
                labelColor = isGallery ? 0xFFFFCC44 : 0xFF88DDFF;
                valueColor = isGallery ? 0xFFFFEE88 : 0xFFFFFFFF;
            } else {
                labelColor = isGallery ? 0xFF998833 : 0xFF999999;
                valueColor = isGallery ? 0xFF998833 : 0xFFCCCCCC;
            }
            graphics.text(font, labels[i], panelX + 4, ry, labelColor, false);
            int vw = font.width(values[i]);
            graphics.text(font, values[i], panelX + panelW - vw - 4, ry, valueColor, false);
        }

        // Two-line hint: row/close navigation + what scrolling does on the highlighted row.
        boolean onGalleryRow = settingsRow == SETTINGS_GALLERY_ROW;
        String closeKey = ModKeyMappings.REVIEW.getTranslatedKeyMessage().getString();
        String galleryKey = ModKeyMappings.GALLERY.getTranslatedKeyMessage().getString();
        String hint1 = "A/D: row   " + closeKey + ": close";
        String hint2 = (onGalleryRow ? "Scroll: open   " : "Scroll: change   ") + galleryKey + ": photos";
        int hy = panelY + totalH + 8;
        for (String hint : new String[]{hint1, hint2}) {
            int hx = panelX;
            graphics.fill(hx - 3, hy - 2, hx + font.width(hint) + 3, hy + font.lineHeight + 1, 0x88000000);
            graphics.text(font, hint, hx, hy, 0xFFBBBBBB, false);
            hy += font.lineHeight + 3;
        }
    }

    /** A few END_ROD particles half a block in front of the camera when a photo is delivered. */
    private static void spawnPhotoLandedEffect(Minecraft mc) {
        if (mc.level == null || mc.player == null) return;
        Camera cam = mc.gameRenderer.getMainCamera();
        Vec3 eye = cam.position();
        Vector3fc fwd = cam.forwardVector();
        Vec3 at = eye.add(new Vec3(fwd.x(), fwd.y(), fwd.z()).scale(0.5));
        RandomSource rnd = mc.level.getRandom();
        for (int i = 0; i < 5; i++) {
            mc.level.addParticle(ParticleTypes.END_ROD,
                    at.x + (rnd.nextDouble() - 0.5) * 0.2,
                    at.y + (rnd.nextDouble() - 0.5) * 0.2,
                    at.z + (rnd.nextDouble() - 0.5) * 0.2,
                    (rnd.nextDouble() - 0.5) * 0.03,
                    (rnd.nextDouble() - 0.5) * 0.03 + 0.01,
                    (rnd.nextDouble() - 0.5) * 0.03);
        }
    }

    /** Dim the area outside a centered rect and draw corner brackets around it. */
    private static void drawViewfinder(GuiGraphicsExtractor graphics, int w, int h, float aspect) {
        int[] vf = viewfinderRect(w, h, aspect);
        int x0 = (w - vf[0]) / 2;
        int y0 = (h - vf[1]) / 2;
        int x1 = x0 + vf[0];
        int y1 = y0 + vf[1];

        int border = 0xDD000000;
        graphics.fill(0, 0, x0, h, border);
        graphics.fill(x1, 0, w, h, border);
        graphics.fill(x0, 0, x1, y0, border);
        graphics.fill(x0, y1, x1, h, border);

        int accent = 0xCCFFFFFF;
        int len = 12;
        // Top-left
        graphics.fill(x0, y0, x0 + len, y0 + 1, accent);
        graphics.fill(x0, y0, x0 + 1, y0 + len, accent);
        // Top-right
        graphics.fill(x1 - len, y0, x1, y0 + 1, accent);
        graphics.fill(x1 - 1, y0, x1, y0 + len, accent);
        // Bottom-left
        graphics.fill(x0, y1 - 1, x0 + len, y1, accent);
        graphics.fill(x0, y1 - len, x0 + 1, y1, accent);
        // Bottom-right
        graphics.fill(x1 - len, y1 - 1, x1, y1, accent);
        graphics.fill(x1 - 1, y1 - len, x1, y1, accent);
    }

    /** Rule-of-thirds gridlines plus a horizon line that moves with the pitch and turns green when level. */
    private static void drawComposition(GuiGraphicsExtractor g, Minecraft mc, int x0, int y0, int x1, int y1) {
        int vw = x1 - x0, vh = y1 - y0;
        if (vw <= 0 || vh <= 0) return;
        int grid = 0x40FFFFFF;
        int gx1 = x0 + vw / 3, gx2 = x0 + 2 * vw / 3;
        int gy1 = y0 + vh / 3, gy2 = y0 + 2 * vh / 3;
        g.fill(gx1, y0, gx1 + 1, y1, grid); g.fill(gx2, y0, gx2 + 1, y1, grid);
        g.fill(x0, gy1, x1, gy1 + 1, grid); g.fill(x0, gy2, x1, gy2 + 1, grid);

        // Pitch of the tripod view when aiming through one, otherwise the player's.
        float pitch = tripodAiming ? tripodAimPitch : mc.player.getXRot();
        boolean level = Math.abs(pitch) <= LEVEL_TOLERANCE_DEG;
        int color = level ? 0xCC55FF55 : 0x99FFFFFF;
        int cx = (x0 + x1) / 2, cy = (y0 + y1) / 2;
        // 90° of pitch shifts the line by the full viewfinder height.
        int dy = Math.round(pitch * (vh / 90f));
        int ly = Mth.clamp(cy - dy, y0 + 2, y1 - 2);
        int gap = 26, seg = Math.max(8, vw / 6);
        g.fill(cx - gap - seg, ly, cx - gap, ly + 1, color);
        g.fill(cx + gap, ly, cx + gap + seg, ly + 1, color);
        g.fill(cx - gap - 5, cy, cx - gap, cy + 1, 0x66FFFFFF);
        g.fill(cx + gap, cy, cx + gap + 5, cy + 1, 0x66FFFFFF);
    }

    /** Top label showing long-exposure progress, or that the tripod is stabilizing the shot. */
    private static void drawTripodIndicator(GuiGraphicsExtractor g, Minecraft mc, int x0, int y0, int x1) {
        String label;
        int color;
        if (leFramesDone >= 0) {
            // Example: 3 of 8 frames → 37%.
            int pct = leTargetFrames > 0 ? Mth.clamp(leFramesDone * 100 / leTargetFrames, 0, 100) : 0;
            label = Component.translatable("gui.fotogenic.tripod.exposing", pct).getString();
            color = 0xFFFFCC33;
        } else {
            label = Component.translatable("gui.fotogenic.tripod.locked").getString();
            color = 0xFF55FF55;
        }
        int tw = mc.font.width(label);
        int tx = (x0 + x1) / 2 - tw / 2;
        int ty = y0 + 5;
        g.fill(tx - 3, ty - 2, tx + tw + 3, ty + mc.font.lineHeight + 1, 0x88000000);
        g.text(mc.font, label, tx, ty, color, false);
    }

    /** SD card state of the given camera: missing, full, or used/capacity in GB. */
    private static void drawSdIndicator(GuiGraphicsExtractor graphics, Minecraft mc, int x0, int y0,
                                        BaseCameraItem camItem, ItemStack stack) {
        boolean has = camItem.hasSdCard(stack);
        float used = camItem.getSdCardUsedGb(stack);
        int cap = camItem.getSdCardCapacity(stack);
        // A card counts as full once used space reaches the capacity.
        boolean full = has && used >= cap;
        String label;
        int color;
        if (!has) {
            label = "NO SD";
            color = 0xFFFF5555;
        } else if (full) {
            label = "FULL";
            color = 0xFFFF5555;
        } else {
            label = SdCardItem.formatGb(used) + "/" + cap + " GB";
            color = 0xFF4DA6FF;
        }
        int iconW = 9;
        int iconH = 14;
        int gap = 4;
        int iconX = x0 + 6;
        int iconY = y0 + 4;
        int textX = iconX + iconW + gap;
        int textY = iconY + (iconH - mc.font.lineHeight) / 2;
        int tw = mc.font.width(label);
        int bgBottom = Math.max(textY + mc.font.lineHeight, iconY + iconH) + 1;
        graphics.fill(iconX - 3, iconY - 2, textX + tw + 3, bgBottom, 0x88000000);
        drawSdIcon(graphics, iconX, iconY, iconW, iconH, color);
        graphics.text(mc.font, label, textX, textY, color, false);
    }

    /** Tiny pixel-art SD card silhouette: rectangle with a 4px diagonal-cut top-right and one contact strip. */
    private static void drawSdIcon(GuiGraphicsExtractor graphics, int x, int y, int w, int h, int color) {
        int bevel = 4;
        graphics.fill(x, y, x + 1, y + h, color);
        graphics.fill(x, y + h - 1, x + w, y + h, color);
        graphics.fill(x, y, x + w - bevel, y + 1, color);
        graphics.fill(x + w - 1, y + bevel, x + w, y + h, color);
        for (int i = 0; i < bevel; i++) {
            graphics.fill(x + w - bevel + i, y + i, x + w - bevel + i + 1, y + i + 1, color);
        }
        int lineY = y + bevel + 2;
        graphics.fill(x + 2, lineY, x + w - 2, lineY + 1, color);
    }

    /** Zoom readout with a fill bar along the viewfinder's bottom edge. */
    private static void drawZoomIndicator(GuiGraphicsExtractor graphics, Minecraft mc, int x0, int x1, int y1, float maxZoom) {
        boolean zoomed = zoomLevel > 1f;
        int color = zoomed ? 0xFF4DA6FF : 0xFFBFBFBF;
        String label = formatZoom(zoomLevel) + "×";
        int cx = (x0 + x1) / 2;
        int barW = Math.min(60, (x1 - x0) / 3);
        int barH = 3;
        int barX = cx - barW / 2;
        int barY = y1 - 9;
        int tw = mc.font.width(label);
        int textX = cx - tw / 2;
        int textY = barY - mc.font.lineHeight - 1;
        int bgX0 = Math.min(textX, barX) - 3;
        int bgX1 = Math.max(textX + tw, barX + barW) + 3;
        graphics.fill(bgX0, textY - 2, bgX1, barY + barH + 2, 0x88000000);
        graphics.text(mc.font, label, textX, textY, color, false);
        // The caller only draws this when maxZoom > 1, so the divisor is never 0. Example: max 4,
        // zoom 2.5 → 0.5 → 30 of 60 pixels.
        float frac = (zoomLevel - 1f) / (maxZoom - 1f);
        graphics.fill(barX, barY, barX + barW, barY + barH, 0xFF333333);
        graphics.fill(barX, barY, barX + Math.round(barW * frac), barY + barH, color);
    }

    /** Aperture readout in the viewfinder's bottom-left corner; highlighted when stopped down. */
    private static void drawApertureIndicator(GuiGraphicsExtractor graphics, Minecraft mc, int x0, int y1, float fstop, float widest) {
        boolean wideOpen = fstop <= widest + 0.001f;
        int color = wideOpen ? 0xFFBFBFBF : 0xFFFFC83C;
        String label = "f/" + BaseCameraItem.formatFStop(fstop);
        int textX = x0 + 6;
        int textY = y1 - mc.font.lineHeight - 6;
        int tw = mc.font.width(label);
        graphics.fill(textX - 3, textY - 2, textX + tw + 3, textY + mc.font.lineHeight + 1, 0x88000000);
        graphics.text(mc.font, label, textX, textY, color, false);
    }

    /** One decimal at most; drops the trailing .0 for the common integer steps. */
    private static String formatZoom(float zoom) {
        // Examples: 3.0 → "3", 2.5 → "2.5". ROOT keeps the decimal point regardless of locale.
        return zoom == Math.rint(zoom)
                ? Integer.toString((int) zoom)
                : String.format(Locale.ROOT, "%.1f", zoom);
    }

    /** Set the focus to the camera's maximum focus distance. */
    private static void setDefaultFocus(BaseCameraItem camItem, ItemStack camStack) {
        focusDistance = camItem.getMaxFocusDistance(camStack);
        focusHasTarget = false;
        focusLabel = String.format(Locale.ROOT, "%.1fm", focusDistance);
    }

    /**
     * Focus on whatever the centre ray hits first (entity or block). On a miss the focus goes to
     * the end of the search range and no target is reported.
     */
    private static void setManualFocus(Minecraft mc, BaseCameraItem camItem, ItemStack camStack) {
        // Search range: the camera's max focus distance, extended by zoom, capped at MAX_FOCUS_DISTANCE.
        float base = camItem.getMaxFocusDistance(camStack);
        // Zoom extends the search by 5 blocks per step. Example: base 20 at zoom 3 → 30, never
        // beyond 100.
        float focusRange = Math.min(MAX_FOCUS_DISTANCE, base + (zoomLevel - 1.0f) * 5.0f);
        FocusHit hit = raycastFocus(mc, focusRange);
        focusDistance = (float) hit.distance();
        focusHasTarget = hit.hasTarget();
        focusLabel = hit.hasTarget()
                ? String.format(Locale.ROOT, "%.1fm", Math.max(0f, focusDistance))
                : "∞";
    }

    /** Where the center ray lands and whether it hit a block or entity. */
    private record FocusHit(double distance, boolean hasTarget) {}

    private static FocusHit raycastFocus(Minecraft mc, double maxDist) {
        // The ray starts at the camera entity's eye position and view direction: the player's, or
        // the tripod view's marker.
        Entity cam = mc.getCameraEntity() != null ? mc.getCameraEntity() : mc.player;
        Vec3 from = cam.getEyePosition(1.0f);
        Vec3 dir = cam.getViewVector(1.0f);
        Vec3 to = from.add(dir.x * maxDist, dir.y * maxDist, dir.z * maxDist);

        HitResult blockHit = cam.pick(maxDist, 1.0f, false);
        double blockDistSq = blockHit.getType() == HitResult.Type.MISS
                ? maxDist * maxDist
                : blockHit.getLocation().distanceToSqr(from);

        // Sweep box along the view ray for the entity test.
        AABB sweep = cam.getBoundingBox()
                .expandTowards(dir.scale(maxDist))
                .inflate(1.0, 1.0, 1.0);
        // The swept box is grown by a block on each side, so entities just off the ray are tested
        // too.
        EntityHitResult entityHit = ProjectileUtil.getEntityHitResult(
                cam, from, to, sweep, EntitySelector.CAN_BE_PICKED, maxDist * maxDist);
        if (entityHit != null) {
            double entityDistSq = entityHit.getLocation().distanceToSqr(from);
            // An entity wins only when strictly closer than the block hit or the search end.
            if (entityDistSq < blockDistSq) return new FocusHit(Math.sqrt(entityDistSq), true);
        }

        // Block hit → focus at that depth; misses report no target at max distance.
        if (blockHit.getType() != HitResult.Type.MISS) {
            return new FocusHit(Math.sqrt(blockDistSq), true);
        }
        return new FocusHit(maxDist, false);
    }

    /* Depth-of-field post effect for cameras with focus support, applied to the rendered world.
       Blur depends on distance from the focus plane and on the aperture. */
    private static final Identifier DOF_CHAIN_ID = Identifier.fromNamespaceAndPath("fotogenic", "dof");
    private static final String DOF_UNIFORM_GROUP = "DofConfig";
    private static PostChain dofChain = null;        // last chain we touched; guards cache invalidation
    private static float dofUniformFocus = Float.NaN;
    private static float dofUniformAperture = Float.NaN;
    /* Reflection fields into PostChain internals (passes list + per-pass uniform map) for the Std140
       uniform buffer swap that feeds focus and aperture. */
    private static Field postChainPassesField;
    /**
     * Resolved from the first pass seen and reused for all passes.
     */
    private static Field postPassUniformsField;

    /** Upper limit for the manual focus search range. */
    private static final float MAX_FOCUS_DISTANCE = 100.0f;

    /**
     * Runs the DOF post chain over the rendered world, using {@link #focusDistance} and an
     * aperture strength derived from the camera's {@link BaseCameraItem#getFStop}.
     */
    private static void applyDepthOfField(Minecraft mc, BaseCameraItem camItem, ItemStack camStack) {
        PostChain chain = mc.getShaderManager().getPostChain(DOF_CHAIN_ID, Set.of(PostChain.MAIN_TARGET_ID));
        if (chain == null) return;
        // f/1.9 → ~2.8, f/5.6 → ~0.95.
        float apertureStrength = Mth.clamp(5.32f / camItem.getFStop(camStack), 0.2f, 3.5f);
        syncDofUniforms(chain, focusDistance, apertureStrength);
        chain.process(mc.getMainRenderTarget(), GraphicsResourceAllocator.UNPOOLED);
    }

    /** Swap the chain's {@code DofConfig} Std140 buffer when focus or aperture change. */
    private static void syncDofUniforms(PostChain chain, float focus, float apertureStrength) {
        try {
            // A different chain instance (e.g. after shaders are reloaded) resets the cache, so
            // the new chain's uniforms are written. NaN never equals any float, so the first call
            // always uploads.
            if (chain != dofChain) {
                dofChain = chain;
                dofUniformFocus = Float.NaN;
                dofUniformAperture = Float.NaN;
            }
            if (focus == dofUniformFocus && apertureStrength == dofUniformAperture) return;
            Map<String, GpuBuffer> uniforms = uniformMap(chain, DOF_UNIFORM_GROUP);
            if (uniforms == null) return;

            // Two std140 floats, focus then aperture strength: 8 bytes. The order must match the
            // DofConfig block the post shader declares.
            int size = new Std140SizeCalculator().putFloat().putFloat().get();
            GpuBuffer buffer;
            try (MemoryStack stack = MemoryStack.stackPush()) {
                ByteBuffer data = Std140Builder.onStack(stack, size)
                        .putFloat(focus)
                        .putFloat(apertureStrength)
                        .get();
                // 128 = uniform buffer usage
                buffer = RenderSystem.getDevice().createBuffer(
                        () -> "fotogenic dof " + DOF_UNIFORM_GROUP, 128, data);
            }
            // The new buffer replaces the chain's own. The displaced GPU buffer is closed so each
            // change does not leak one.
            GpuBuffer displaced = uniforms.put(DOF_UNIFORM_GROUP, buffer);
            if (displaced != null) displaced.close();
            dofUniformFocus = focus;
            dofUniformAperture = apertureStrength;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Cache the values to avoid re-tripping reflection every frame on a permanent failure.
            dofUniformFocus = focus;
            dofUniformAperture = apertureStrength;
        }
    }

    /** Find the per-pass {@code customUniforms} map that owns the named Std140 block. Null on no-match. */
    private static Map<String, GpuBuffer> uniformMap(PostChain chain, String group) throws ReflectiveOperationException {
        if (postChainPassesField == null) {
            postChainPassesField = PostChain.class.getDeclaredField("passes");
            postChainPassesField.setAccessible(true);
        }
        @SuppressWarnings("unchecked")
        List<Object> passes = (List<Object>) postChainPassesField.get(chain);
        for (Object pass : passes) {
            if (postPassUniformsField == null) {
                // Resolved once from the first pass's class and reused for every pass and chain
                // afterwards.
                postPassUniformsField = pass.getClass().getDeclaredField("customUniforms");
                postPassUniformsField.setAccessible(true);
            }
            @SuppressWarnings("unchecked")
            Map<String, GpuBuffer> uniforms = (Map<String, GpuBuffer>) postPassUniformsField.get(pass);
            // Returns the first pass whose uniform map already has the group. A chain without a
            // DofConfig block yields null, and nothing is uploaded.
            if (uniforms.containsKey(group)) return uniforms;
        }
        return null;
    }

    /** Hermite ramp {@code 3t² - 2t³}, with t clamped to [0, 1]. */
    private static float smoothstep(float t) {
        t = Math.max(0f, Math.min(1f, t));
        return t * t * (3.0f - 2.0f * t);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    /**
     * Renders one of the player's arms holding the camera, mirrored for the left arm, with an
     * extra roll around the rig's arm pivot.
     */
    private static void renderArm(PoseStack ps, SubmitNodeCollector collector, int light,
                                  AbstractClientPlayer player, AvatarRenderer<AbstractClientPlayer> avatar,
                                  CameraRig rig, HumanoidArm arm,
                                  float ox, float oy, float oz, float roll) {
        ps.pushPose();
        ps.translate(ox, oy, oz);
        // Mirror sign: the left arm negates every X offset and the yaw, Z and final Y rotations.
        float invert = arm == HumanoidArm.LEFT ? -1f : 1f;
        ps.mulPose(Axis.YP.rotationDegrees(invert * rig.handYaw));
        ps.translate(invert * 0.64000005f, -0.60f, -0.71999997f);
        ps.mulPose(Axis.YP.rotationDegrees(invert * 45f));
        ps.translate(invert * -1.0f, 3.6f, 3.5f);
        ps.mulPose(Axis.ZP.rotationDegrees(invert * 120f));
        ps.mulPose(Axis.XP.rotationDegrees(200f));
        ps.mulPose(Axis.YP.rotationDegrees(invert * -135f));
        ps.translate(invert * 5.6f, 0f, 0f);
        // Roll applied after the base arm pose, around the rig's arm pivot (mirrored per side).
        float px = invert * rig.armPivotX;
        // Rotate about the pivot: move to it, roll, move back.
        ps.translate(px, rig.armPivotY, rig.armPivotZ);
        ps.mulPose(Axis.YP.rotationDegrees(roll));
        ps.translate(-px, -rig.armPivotY, -rig.armPivotZ);
        Identifier skin = player.getSkin().body().texturePath();
        if (arm == HumanoidArm.LEFT) {
            avatar.renderLeftHand(ps, collector, light, skin, player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE), player);
        } else {
            avatar.renderRightHand(ps, collector, light, skin, player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE), player);
        }
        ps.popPose();
    }

    /** Applies the camera's aim FOV and eases the rendered zoom toward the target zoom. */
    @SubscribeEvent
    public static void onFovModifier(ComputeFovModifierEvent event) {
        ItemStack cam = event.getPlayer().getMainHandItem();
        if (!(cam.getItem() instanceof BaseCameraItem camItem)) return;
        float target = Mth.clamp(zoomLevel, 1f, camItem.getMaxZoom(cam));
        // Exponential ease toward the target zoom.
        renderZoom += (target - renderZoom) * 0.5f;
        event.setNewFovModifier(aimFovMultiplier(cam, camItem));
    }

    /** Scales the final FOV by the part of the multiplier lost to clamping it to 0.1–1.5. */
    @SubscribeEvent
    public static void onComputeFov(ViewportEvent.ComputeFov event) {
        Minecraft mc = Minecraft.getInstance();
        ItemStack cam = mc.player == null ? ItemStack.EMPTY : mc.player.getMainHandItem();
        if (!(cam.getItem() instanceof BaseCameraItem camItem)) return;
        float desired = aimFovMultiplier(cam, camItem);
        float clamped = Mth.clamp(desired, 0.1f, 1.5f);
        // Reapplies what the modifier clamp removed. Example: desired 0.05, clamped 0.1 → FOV
        // ×0.5, so zoom can narrow past the clamp.
        event.setFOV(event.getFOV() * (desired / clamped));
    }

    /**
     * FOV multiplier for the aimed viewfinder. Narrowing lenses blend in with the raise;
     * widening lenses (multiplier > 1) only widen in the last part of the raise.
     */
    private static float aimFovMultiplier(ItemStack cam, BaseCameraItem camItem) {
        float t = reviewMode || settingsMode ? 0f : smoothstep(raiseT);
        float baseAimed = camItem.getFovModifier() / renderZoom;

        float lensMult = camItem.getAimFovMultiplier(cam);
        // Narrowing: blends from 1 to baseAimed × lens as t rises. Example: baseAimed 0.5, lens 1,
        // t 1 → 0.5.
        if (lensMult <= 1f) return 1f - (1f - baseAimed * lensMult) * t;

        // Widening starts at raiseT 0.6 and completes at 1.0.
        float wideT = smoothstep(Mth.clamp((raiseT - 0.6f) / 0.4f, 0f, 1f));
        // Example: lens 1.5 at raiseT 0.8 → wideT = smoothstep(0.5) = 0.5 → ×1.25 on the aimed
        // value.
        return (1f - (1f - baseAimed) * t) * (1f + (lensMult - 1f) * wideT);
    }

    /** Hide the off-hand item when a camera is in the main hand. */
    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre<?> event) {
        AvatarRenderState state = event.getRenderState();
        if (!(state.getMainHandItemStack().getItem() instanceof BaseCameraItem)) return;
        HumanoidArm offArm = state.mainArm.getOpposite();
        (offArm == HumanoidArm.RIGHT ? state.rightHandItemState : state.leftHandItemState).clear();
    }

    /* Photo flash: a light block is placed briefly in front of the camera, left to propagate for a
       few render frames, then the shot is grabbed and the old block restored. */
    /** Preferred distance (blocks) of the flash light along the view ray; closer cells are tried
     *  when that one is blocked. */
    private static final int FLASH_LIGHT_DISTANCE = 2;
    /** Render frames to wait for the flash light to propagate before grabbing the photo. */
    private static final int FLASH_BAKE_FRAMES = 6;
    /**
     * Cell holding the flash light; null when none is placed.
     */
    private static BlockPos flashLightPos = null;
    /**
     * State replaced by the light, put back by removeFlashLight.
     */
    private static BlockState flashLightOld = null;
    /**
     * AfterLevel calls left before the flash grab; -1 or 0 means no bake running.
     */
    private static int flashBakeFrames = -1;

    /**
     * Place a light block in front of the camera entity. Returns true if the light was placed;
     * false when no free cell is found.
     */
    private static boolean placeFlashLight(Minecraft mc) {
        if (mc.level == null || mc.player == null) return false;
        // Use the camera entity so the flash also works from a tripod view.
        Entity flashCamEntity = mc.getCameraEntity() != null ? mc.getCameraEntity() : mc.player;
        Vec3 eye = flashCamEntity.getEyePosition(1.0f);
        Vec3 dir = flashCamEntity.getViewVector(1.0f);
        // Find the first free air cell from FLASH_LIGHT_DISTANCE down to 1.
        BlockPos lightPos = null;
        // Tries 2 blocks ahead, then 1, then the eye cell. Only air is replaced, and flashLightOld
        // keeps the state that is put back.
        for (int d = FLASH_LIGHT_DISTANCE; d >= 1; d--) {
            BlockPos candidate = BlockPos.containing(eye.add(dir.scale(d)));
            if (mc.level.getBlockState(candidate).isAir()) { lightPos = candidate; break; }
        }
        // Last resort: the eye cell itself, if it is air.
        if (lightPos == null) {
            BlockPos eyePos = BlockPos.containing(eye);
            if (mc.level.getBlockState(eyePos).isAir()) lightPos = eyePos;
            else return false;
        }
        flashLightPos = lightPos;
        flashLightOld = mc.level.getBlockState(lightPos);
        mc.level.setBlock(lightPos, Blocks.LIGHT.defaultBlockState(), 10);
        // Update the lighting for this cell now rather than on a later tick.
        mc.level.getLightEngine().checkBlock(lightPos);
        mc.level.getLightEngine().runLightUpdates();
        // Mark the surrounding area dirty so the new lighting is re-rendered.
        int r = 15;
        if (mc.levelRenderer != null) {
            mc.levelRenderer.setBlocksDirty(lightPos.getX() - r, lightPos.getY() - r, lightPos.getZ() - r,
                    lightPos.getX() + r, lightPos.getY() + r, lightPos.getZ() + r);
        }
        return true;
    }

    private static void removeFlashLight(Minecraft mc) {
        // Safe to call when nothing is placed; the fields are cleared either way.
        if (flashLightPos != null && flashLightOld != null && mc.level != null) {
            mc.level.setBlock(flashLightPos, flashLightOld, 10);
            mc.level.getLightEngine().checkBlock(flashLightPos);
            mc.level.getLightEngine().runLightUpdates();
        }
        flashLightPos = null;
        flashLightOld = null;
    }

    /**
     * Backing texture for the blank review screen and the LCD backdrop, which tint it by vertex
     * colour.
     */
    private static final Identifier SCREEN_BLANK =
            Identifier.fromNamespaceAndPath("fotogenic", "textures/item/polaroid_frame.png");
    /** Flash overlay opacity: 1.0 is a full white-out; faded each tick toward 0. */
    private static float flashAlpha = 0f;
    /**
     * RGB only, without alpha; onRenderGui adds the alpha.
     */
    private static int flashColor = 0xFFFFFF;
    /** Ticks until the photo is reported to the server; -1 = nothing pending. */
    private static int pendingDeliveryTicks = -1;
    /**
     * File reported once pendingDeliveryTicks reaches 0.
     */
    private static String pendingDeliveryFilename = null;
    private static long pendingDeliveryTimestamp = 0L;
    /**
     * Packed tripod position for the delivery, or Long.MIN_VALUE for a handheld shot.
     */
    private static long pendingDeliveryTripodPos = Long.MIN_VALUE;
    private static final int COLOR_CAMERA_FLASH = 0xFFF0D8; // in-camera flash: warm white-out
    private static final int COLOR_NO_FLASH = 0xFFFFFF; // no flash: neutral white (matches the dim-flash branch in onClientTick)

    /** Pitch tolerance (degrees) within which the horizon line shows as level. */
    private static final float LEVEL_TOLERANCE_DEG = 1.5f;

    /** Whether the saved client prefs have been loaded; done on the first player tick. */
    private static boolean prefsLoaded = false;

    private static File photoDir(Minecraft mc) {
        return new File(mc.gameDirectory, "screenshots/fotogenic");
    }

    /**
     * Scans existing {@code DSC_NNNN.png} files and returns the next number, so numbering
     * continues across restarts.
     */
    private static String nextPhotoName(Minecraft mc) {
        // Missing directory → listFiles null → DSC_0001.png. Example: DSC_0012.png present →
        // DSC_0013.png. Past 9999 the name simply grows wider and still parses.
        int max = 0;
        File[] files = photoDir(mc).listFiles();
        if (files != null) {
            for (File f : files) {
                String n = f.getName();
                // Length over 8 requires at least one character between "DSC_" and ".png". Case is
                // ignored, and non-numeric middles are skipped by the catch.
                if (n.length() > 8 && n.regionMatches(true, 0, "DSC_", 0, 4) && n.regionMatches(true, n.length() - 4, ".png", 0, 4)) {
                    try {
                        max = Math.max(max, Integer.parseInt(n.substring(4, n.length() - 4)));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return String.format(Locale.ROOT, "DSC_%04d.png", max + 1);
    }

    private static void openPhotoFolder(Minecraft mc) {
        File dir = photoDir(mc);
        // Created first so the folder can be opened before the first photo exists.
        dir.mkdirs();
        Util.getPlatform().openFile(dir);
    }
}
