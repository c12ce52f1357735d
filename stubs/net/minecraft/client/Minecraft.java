/* Stand-in for net.minecraft.client.Minecraft (stubs/: not the real host; only what the mod calls). */
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.ShaderManager;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.state.WindowRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

import org.jspecify.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * The client. The launcher makes one (which getInstance() then returns), sets level and player,
 * and drives it: tick() is one client tick, runFrame() one rendered frame; both post the client
 * events on NeoForge.EVENT_BUS. keyPress / keyRelease / mouseButton / mouseScroll are the player's
 * input while no screen is open (screens get their input from the gui stand-in).
 */
public class Minecraft {
    /** Full-bright packed light used for the hands. */
    private static final int FULL_BRIGHT = 15728880;
    /** Block reach used to find what the player looks at. */
    private static final double PICK_RANGE = 4.5;

    private static Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    public final Options options = new Options();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final LevelRenderer levelRenderer = new LevelRenderer();
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode();
    public @Nullable LocalPlayer player;
    public @Nullable Level level;
    public @Nullable Screen screen;
    public @Nullable HitResult hitResult;
    /** Run for a use-key press that no listener cancelled (the launcher may route it to the server). */
    public @Nullable Consumer<InteractionHand> useItemAction;

    private final Window window;
    private final RenderTarget mainRenderTarget;
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final ShaderManager shaderManager = new ShaderManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private @Nullable Entity cameraEntity;

    public Minecraft(File gameDirectory, Window window) {
        this.gameDirectory = gameDirectory;
        this.window = window;
        this.mainRenderTarget = new RenderTarget(window.getWidth(), window.getHeight());
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ShaderManager getShaderManager() {
        return shaderManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    /** The entity the view is rendered from; the player unless another one was set. */
    public @Nullable Entity getCameraEntity() {
        return cameraEntity != null ? cameraEntity : player;
    }

    public void setCameraEntity(@Nullable Entity entity) {
        this.cameraEntity = entity;
    }

    /** Removes the open screen, then opens {@code newScreen} (null closes) at the GUI-scaled window size. */
    public void setScreen(@Nullable Screen newScreen) {
        Screen old = this.screen;
        if (old != null) {
            old.removed();
        }
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Queues a task for the client thread; tasks run at the start of the next tick() or runFrame(). */
    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    /** Runs the queued tasks, including those they queue. */
    public void runPendingTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) {
            task.run();
        }
    }

    /**
     * One client tick: the payloads the server sent, queued tasks, the open screen's tick, what the player looks at, the use and drop keys,
     * then PlayerTickEvent.Pre, MovementInputUpdateEvent, the player's own tick and PlayerTickEvent.Post.
     */
    public void tick() {
        NetworkRegistry.receive(NetworkRegistry.Direction.TO_CLIENT);
        runPendingTasks();
        if (screen != null) {
            screen.tick();
        }
        LocalPlayer p = player;
        if (p == null) {
            return;
        }
        Entity viewer = getCameraEntity();
        if (level != null && viewer != null) {
            hitResult = viewer.pick(PICK_RANGE, 1.0f, false);
        }
        if (screen == null) {
            while (options.keyUse.consumeClick()) {
                startUseItem();
            }
            // The drop packet: the server player drops (the inventory is shared, so no client copy).
            while (options.keyDrop.consumeClick()) {
                if (gameMode.serverPlayer != null) {
                    gameMode.serverPlayer.drop(false);
                }
            }
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p));
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(p, p.input));
        p.tick();
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p));
    }

    private void startUseItem() {
        InputEvent.InteractionKeyMappingTriggered event = NeoForge.EVENT_BUS.post(
                new InputEvent.InteractionKeyMappingTriggered(options.keyUse, InteractionHand.MAIN_HAND));
        if (!event.isCanceled() && useItemAction != null) {
            useItemAction.accept(InteractionHand.MAIN_HAND);
        }
    }

    /**
     * One frame: RenderFrameEvent.Pre (listeners may enlarge the frame through the window render
     * state), the FOV events, the block outline event, the block entity renderers (extract, then
     * submit), RenderLevelStageEvent.AfterLevel, the hand events, the GUI events, the open screen's drawing and RenderFrameEvent.Post.
     */
    public void runFrame() {
        runPendingTasks();
        WindowRenderState win = gameRenderer.getGameRenderState().windowRenderState;
        win.width = window.getWidth();
        win.height = window.getHeight();
        win.isResized = false;
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
        // The frame is rendered (and grabbed) at the size the render state has after the Pre event.
        mainRenderTarget.resize(win.width, win.height);

        LocalPlayer p = player;
        if (p != null && level != null) {
            ComputeFovModifierEvent fovModifier = NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(p, 1.0f));
            float modifier = Math.max(0.1f, Math.min(1.5f, fovModifier.getNewFovModifier()));
            NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(options.fov().get() * (double) modifier));

            if (hitResult instanceof BlockHitResult blockHit && hitResult.getType() == HitResult.Type.BLOCK) {
                NeoForge.EVENT_BUS.post(new ExtractBlockOutlineRenderStateEvent(
                        level.getBlockState(blockHit.getBlockPos())));
            }
            SubmitNodeCollector collector = new SubmitNodeCollector() {
            };
            renderBlockEntities(level, collector);
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterLevel());
            if (getCameraEntity() == p) {
                for (InteractionHand hand : InteractionHand.values()) {
                    NeoForge.EVENT_BUS.post(new RenderHandEvent(hand, new PoseStack(), collector, FULL_BRIGHT));
                }
            }
            GuiGraphicsExtractor hud = new GuiGraphicsExtractor();
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(hud));
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(hud));
        }
        if (screen != null) {
            screen.extractRenderStateWithTooltipAndSubtitles(new GuiGraphicsExtractor(), 0, 0, 0f);
        }
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post());
    }

    /** Extracts and submits every block entity of the level that has a registered renderer. */
    private void renderBlockEntities(Level level, SubmitNodeCollector collector) {
        Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers =
                BlockEntityRenderers.createEntityRenderers(new BlockEntityRendererProvider.Context());
        if (renderers.isEmpty()) {
            return;
        }
        Vec3 cameraPos = gameRenderer.getMainCamera().position();
        CameraRenderState cameraState = new CameraRenderState();
        for (BlockEntity blockEntity : new ArrayList<>(level.blockEntities())) {
            BlockEntityRenderer<?, ?> renderer = renderers.get(blockEntity.getType());
            if (renderer != null && !blockEntity.isRemoved()) {
                renderBlockEntity(renderer, blockEntity, cameraPos, collector, cameraState);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends BlockEntity, S extends BlockEntityRenderState> void renderBlockEntity(
            BlockEntityRenderer<T, S> renderer, BlockEntity blockEntity, Vec3 cameraPos,
            SubmitNodeCollector collector, CameraRenderState cameraState) {
        S state = renderer.createRenderState();
        renderer.extractRenderState((T) blockEntity, state, 1.0f, cameraPos, null);
        PoseStack poseStack = new PoseStack();
        BlockPos pos = blockEntity.getBlockPos();
        poseStack.translate(pos.getX() - cameraPos.x, pos.getY() - cameraPos.y, pos.getZ() - cameraPos.z);
        renderer.submit(state, poseStack, collector, cameraState);
    }

    /** A key pressed while no screen is open: holds and clicks the bindings on that GLFW key. */
    public void keyPress(int key) {
        if (screen == null) {
            KeyMapping.set(false, key, true);
            KeyMapping.click(false, key);
        }
    }

    public void keyRelease(int key) {
        KeyMapping.set(false, key, false);
    }

    /**
     * A mouse button (GLFW button and action): posts InputEvent.MouseButton.Pre; unless a listener
     * cancels it and while no screen is open, the bindings on that button are pressed or released;
     * then Post.
     */
    public void mouseButton(int button, int action) {
        InputEvent.MouseButton.Pre pre = NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, action, 0));
        if (pre.isCanceled()) {
            return;
        }
        if (screen == null) {
            KeyMapping.set(true, button, action != GLFW.GLFW_RELEASE);
            if (action == GLFW.GLFW_PRESS) {
                KeyMapping.click(true, button);
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.MouseButton.Post(button, action, 0));
    }

    /**
     * The mouse moved by (dx, dy) pixels while no screen is open: turns the player, 0.15 degrees
     * per pixel (the default sensitivity).
     */
    public void mouseMove(double dx, double dy) {
        if (screen == null && player != null) {
            player.setYRot(player.getYRot() + (float) dx * 0.15F);
            player.setXRot(player.getXRot() + (float) dy * 0.15F);
        }
    }

    /** A vertical scroll of the mouse wheel: posts InputEvent.MouseScrollingEvent. */
    public void mouseScroll(double deltaY) {
        NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(0, deltaY));
    }
}
