/* Stand-in for NeoForge's loader and integrated server (stubs/: not the real FML; it loads the mod and runs its world as the host does). */
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.blaze3d.platform.Window;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.IItemDecorator;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterItemDecorationsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterSpecialModelRendererEvent;
import net.neoforged.neoforge.client.extensions.common.ClientExtensionsManager;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;

/**
 * The running stand-in: the loaded mod (buses, container, what it registered; loaded once per JVM)
 * and one open world (server, its level and player; the client's level, player and Minecraft).
 */
public final class StandInHost {
    /** The order registration fires in; registries not listed follow in the order their registers attached. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.SOUND_EVENT, Registries.DATA_COMPONENT_TYPE, Registries.BLOCK, Registries.ITEM,
            Registries.BLOCK_ENTITY_TYPE, Registries.MENU, Registries.RECIPE_SERIALIZER,
            Registries.POINT_OF_INTEREST_TYPE, Registries.VILLAGER_PROFESSION, Registries.CREATIVE_MODE_TAB,
            Registries.TRIGGER_TYPE, NeoForgeRegistries.Keys.ATTACHMENT_TYPES);

    private static LoadedMod loaded;

    // ---- the loaded mod (shared by every world opened in this JVM) ----
    public final LoadedMod mod;
    public final IEventBus modBus;
    public final IEventBus gameBus;
    public final ModContainer container;

    // ---- the open world ----
    public final Path gameDir;
    public final Path worldDir;
    public final Minecraft minecraft;
    public final MinecraftServer server;
    public final ServerLevel serverLevel;
    public final Level clientLevel;
    public final ServerPlayer serverPlayer;
    public final LocalPlayer player;
    public final CommandDispatcher<CommandSourceStack> commands;

    private StandInHost(LoadedMod mod, Path gameDir, String worldName) {
        this.mod = mod;
        this.modBus = mod.modBus;
        this.gameBus = mod.gameBus;
        this.container = mod.container;
        this.gameDir = gameDir;
        this.worldDir = gameDir.resolve("saves").resolve(worldName);
        try {
            Files.createDirectories(worldDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The client, then the integrated server with its level and the player, then the client's copy.
        this.minecraft = new Minecraft(gameDir.toFile(), new Window(854, 480, 2.0));
        this.server = new MinecraftServer(worldDir);
        this.serverLevel = server.overworld();
        this.clientLevel = new Level(true);
        serverLevel.setClientLevel(clientLevel);
        this.serverPlayer = new ServerPlayer(serverLevel, "Player");
        server.getPlayers().add(serverPlayer);
        this.player = new LocalPlayer(clientLevel, "Player", serverPlayer.getInventory());
        minecraft.level = clientLevel;
        minecraft.player = player;
        minecraft.gameMode.serverPlayer = serverPlayer;
        minecraft.useItemAction = this::use;
        NetworkRegistry.connect(() -> serverPlayer, () -> minecraft.player);
        // The server builds its command tree when it starts.
        this.commands = new CommandDispatcher<>();
        // Only RegisterCommandsEvent is posted as a world opens. The game also posts
        // ServerAboutToStartEvent, ServerStartingEvent and ServerStartedEvent on the game bus when
        // the integrated server starts, but none of them is fired here, so listeners on them never
        // run.
        gameBus.post(new RegisterCommandsEvent(commands, new CommandBuildContext()));
    }

    /**
     * One game tick: the server (the payloads the client sent, its level's block entities, then the
     * server player between PlayerTickEvent.Pre and Post), then the client level and the client
     * (Minecraft.tick(), which first receives the payloads the server sent).
     */
    public void tick() {
        NetworkRegistry.receive(NetworkRegistry.Direction.TO_SERVER);
        server.tickServer();
        gameBus.post(new PlayerTickEvent.Pre(serverPlayer));
        serverPlayer.tick();
        gameBus.post(new PlayerTickEvent.Post(serverPlayer));
        clientLevel.tick();
        minecraft.tick();
    }

    /**
     * The use key (right click) with the given hand, as the game does it: on the block the client
     * looks at, the block use / placement runs on the client level, then on the server level; when
     * neither consumed the click, the held stack's use runs on the client level, then on the
     * server level. Returns the server's result. Minecraft.tick() calls this for a use-key click.
     */
    public InteractionResult use(InteractionHand hand) {
        HitResult hit = minecraft.hitResult;
        if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
            clientLevel.useItemOn(player, hand, blockHit);
            InteractionResult result = serverLevel.useItemOn(serverPlayer, hand, blockHit);
            // The game decides with the client's own result: MultiPlayerGameMode.useItemOn returns
            // the client-side result, and that result decides whether the item use follows. This
            // host throws the client-level result away and lets the server level's result decide.
            if (result.consumesAction() || result == InteractionResult.FAIL) return result;
        }
        if (player.getItemInHand(hand).isEmpty()) return InteractionResult.PASS;
        player.getItemInHand(hand).use(clientLevel, player, hand);
        return serverPlayer.getItemInHand(hand).use(serverLevel, serverPlayer, hand);
    }

    /** Runs n game ticks. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    static synchronized StandInHost start(Path gameDir, String worldName) {
        // The real event bus logs through log4j-api; without log4j-core it would complain on stderr.
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
        Path dir = gameDir.toAbsolutePath().normalize();
        if (loaded == null) {
            loaded = LoadedMod.load(dir);
        } else if (!dir.equals(loaded.gameDir)) {
            loaded.moveTo(dir);
        }
        return new StandInHost(loaded, dir, worldName);
    }

    /**
     * The data run: loads the mod if needed (its game directory a temporary folder), fires
     * GatherDataEvent.Client on the mod bus and runs the providers it collected into outputDir.
     */
    static synchronized void runData(Path outputDir) throws IOException {
        if (System.getProperty("log4j2.loggerContextFactory") == null) {
            System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        }
        if (loaded == null) loaded = LoadedMod.load(Files.createTempDirectory("fotogenic-data-run"));
        loaded.gatherData(outputDir);
    }

    /**
     * Runs one line as the player typing it in chat (a leading '/' is optional) and returns the
     * feedback, one message per line; failures start with "[failed] ".
     */
    public String runCommand(String input) {
        String command = input.strip();
        if (command.startsWith("/")) command = command.substring(1);
        List<String> lines = new ArrayList<>();
        CommandSourceStack source = new CommandSourceStack(serverPlayer,
                c -> lines.add(c.getString()), c -> lines.add("[failed] " + c.getString()));
        try {
            int result = commands.execute(command, source);
            if (lines.isEmpty()) lines.add("(no feedback; result " + result + ")");
        } catch (CommandSyntaxException e) {
            lines.add("[failed] " + e.getMessage());
        } catch (RuntimeException e) {
            lines.add("[failed] An unexpected error occurred trying to execute that command: " + e);
        }
        return String.join("\n", lines);
    }

    /** Closes the world (nothing more is needed: the host keeps no open files). */
    public void close() {
    }

    /** A readable summary of what the mod registered. */
    public String registeredSummary() {
        StringBuilder out = new StringBuilder();
        LoadedMod m = mod;
        out.append("FotoGenic stand-in host: mod '").append(m.modId).append("' loaded from ").append(m.root).append('\n');
        out.append("Game directory: ").append(gameDir).append("; world: ").append(worldDir).append('\n');
        out.append("Mod classes constructed: ").append(names(m.modInstances.stream().map(Object::getClass).toList())).append('\n');
        out.append("Event subscribers: ").append(names(m.subscribers)).append('\n');
        m.registered.forEach((key, ids) -> out.append("Registered ").append(key.identifier()).append(" (")
                .append(ids.size()).append("): ").append(ids).append('\n'));
        out.append("Configs: ");
        for (ModConfig config : container.getConfigs()) {
            out.append(config.getType()).append(" -> ").append(gameDir.resolve("config").resolve(config.getFileName())).append("; ");
        }
        out.append('\n');
        out.append("Payloads (").append(NetworkRegistry.entries().size()).append("): ");
        NetworkRegistry.entries().forEach((id, e) -> out.append(id).append(e.direction() == NetworkRegistry.Direction.TO_SERVER ? " (to server)" : " (to client)").append(", "));
        out.append('\n');
        out.append("Key mappings (").append(m.keyMappings.size()).append("), categories: ").append(m.keyCategories.size()).append('\n');
        out.append("Menu screens: ").append(ids(BuiltInRegistries.MENU, m.menuScreens.keySet())).append('\n');
        out.append("Block entity renderers: ").append(ids(BuiltInRegistries.BLOCK_ENTITY_TYPE, m.blockEntityRenderers.keySet())).append('\n');
        out.append("Special model renderers: ").append(m.specialRenderers.keySet()).append('\n');
        out.append("Item decorators: ").append(ids(BuiltInRegistries.ITEM, m.itemDecorators.keySet())).append('\n');
        out.append("Client item extensions: ").append(ids(BuiltInRegistries.ITEM, ClientExtensionsManager.items().keySet())).append('\n');
        out.append("Enum extensions: ").append(m.enumExtensions).append('\n');
        out.append("Mixin configs: ").append(m.mixinConfigs).append('\n');
        out.append("Extension points: ").append(container.getCustomExtension(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class)
                .isPresent() ? "config screen" : "none").append('\n');
        out.append("JEI plugins ").append(m.jei.plugins).append(": ");
        m.jei.recipes.forEach((type, list) -> out.append(list.size()).append(" recipes in ").append(type.uid()).append(", "));
        out.append(m.jei.infos.size()).append(" info pages, ");
        m.jei.catalysts.forEach((type, list) -> out.append(list.size()).append(" catalysts for ").append(type.uid()).append(", "));
        out.append('\n');
        out.append("Jade block providers: ");
        m.jade.blockProviders.forEach(r -> out.append(r.provider().getUid()).append(" on ").append(r.blockClass().getSimpleName()).append(", "));
        out.append('\n');
        out.append("One player ('Player') is in the world, server and client side.\n");
        return out.toString();
    }

    public void printRegistered(PrintStream out) {
        out.print(registeredSummary());
        out.flush();
    }

    private static String names(List<? extends Class<?>> classes) {
        List<String> out = new ArrayList<>();
        for (Class<?> c : classes) out.add(c.getSimpleName());
        return out.toString();
    }

    private static <T> List<Identifier> ids(Registry<T> registry, Set<? extends T> values) {
        List<Identifier> out = new ArrayList<>();
        for (T value : values) out.add(registry.getKey(value));
        return out;
    }

    /** Everything the loader did for the mod, kept for the life of the JVM. */
    public static final class LoadedMod {
        public final String modId;
        public final Path root;
        public final IEventBus modBus = BusBuilder.builder().build();
        public final IEventBus gameBus = NeoForge.EVENT_BUS;
        public final ModContainer container;
        public final List<Object> modInstances = new ArrayList<>();
        public final List<Class<?>> subscribers = new ArrayList<>();
        public final Map<ResourceKey<? extends Registry<?>>, List<Identifier>> registered = new LinkedHashMap<>();
        public final List<KeyMapping> keyMappings = new ArrayList<>();
        public final List<KeyMapping.Category> keyCategories = new ArrayList<>();
        public final Map<MenuType<?>, MenuScreens.ScreenConstructor<?, ?>> menuScreens = new LinkedHashMap<>();
        public final Map<BlockEntityType<?>, BlockEntityRendererProvider<?, ?>> blockEntityRenderers = new LinkedHashMap<>();
        public final Map<Identifier, MapCodec<? extends SpecialModelRenderer.Unbaked<?>>> specialRenderers = new LinkedHashMap<>();
        public final Map<Item, List<IItemDecorator>> itemDecorators = RegisterItemDecorationsEvent.newRegistry();
        public final List<String> enumExtensions = new ArrayList<>();
        public final List<String> mixinConfigs = new ArrayList<>();
        public final StandInPlugins.Jei jei = new StandInPlugins.Jei();
        public final StandInPlugins.Jade jade = new StandInPlugins.Jade();
        private Path gameDir;

        private LoadedMod(String modId, Path root, Path gameDir) {
            this.modId = modId;
            this.root = root;
            this.gameDir = gameDir;
            this.container = new ModContainer(modId, modBus);
        }

        /** What NeoForge does from launch to the title screen, for the one mod on the classpath. */
        static LoadedMod load(Path gameDir) {
            FMLPaths.loadAbsolutePaths(gameDir);
            Bootstrap.bootStrap();
            ModsToml toml = ModsToml.read();
            LoadedMod mod = new LoadedMod(toml.modId, toml.root, gameDir);
            // The mixin configs are only kept for registeredSummary. The real loader applies the
            // configs named in the [[mixins]] entries, but none of them is applied here.
            mod.mixinConfigs.addAll(toml.mixinConfigs);
            List<Class<?>> classes = scanClasses(toml.root);

            if (toml.enumExtensions != null) mod.applyEnumExtensions(toml.enumExtensions);
            mod.construct(classes);
            mod.registerSubscribers(classes);
            mod.fireRegistration();
            mod.loadConfigs(false);
            mod.modBus.post(new RegisterPayloadHandlersEvent());
            mod.fireClientRegistration();
            mod.modBus.post(new FMLClientSetupEvent());
            mod.loadPlugins(classes);
            mod.loadLootTables();
            return mod;
        }

        /** Fires GatherDataEvent.Client on the mod bus and runs the providers it collected into outputDir. */
        void gatherData(Path outputDir) {
            GatherDataEvent.Client event = new GatherDataEvent.Client(outputDir.toAbsolutePath().normalize(),
                    CompletableFuture.completedFuture(new HolderLookup.Provider() {
                    }));
            modBus.post(event);
            event.runProviders();
        }

        /**
         * Loads the mod's loot tables as the game loads a mod's data: every
         * data/<ns>/loot_table/**.json in its resources becomes a table blocks drop by.
         */
        private void loadLootTables() {
            // Only the mod's own loot tables are read, and only once per JVM, when the mod loads.
            // The game loads loot tables from every data pack, vanilla included, each time a
            // world's data is loaded or reloaded.
            Map<Identifier, JsonObject> tables = new LinkedHashMap<>();
            inRoot(root, resources -> {
                try (Stream<Path> files = Files.walk(resources)) {
                    for (Path file : files.sorted().toList()) {
                        Path rel = resources.relativize(file);
                        if (rel.getNameCount() > 3 && rel.getName(0).toString().equals("data")
                                && rel.getName(2).toString().equals("loot_table") && file.toString().endsWith(".json")) {
                            String path = rel.subpath(3, rel.getNameCount()).toString().replace('\\', '/');
                            tables.put(Identifier.fromNamespaceAndPath(rel.getName(1).toString(),
                                    path.substring(0, path.length() - ".json".length())),
                                    JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                        }
                    }
                }
            });
            LootTable.load(tables);
        }

        /** A later start with another game directory: configs now live (and reload) there. */
        void moveTo(Path newGameDir) {
            this.gameDir = newGameDir;
            FMLPaths.loadAbsolutePaths(newGameDir);
            loadConfigs(true);
        }

        private void construct(List<Class<?>> classes) {
            // Common entry points first, then the client-only ones (this host is a client).
            List<Class<?>> entryPoints = new ArrayList<>();
            for (Class<?> c : classes) {
                Mod annotation = c.getAnnotation(Mod.class);
                if (annotation != null && annotation.value().equals(modId)
                        && Arrays.asList(annotation.dist()).contains(Dist.CLIENT)) {
                    entryPoints.add(c);
                }
            }
            entryPoints.sort((a, b) -> Integer.compare(a.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0,
                    b.getAnnotation(Mod.class).dist().length == 1 ? 1 : 0));
            for (Class<?> c : entryPoints) {
                Constructor<?>[] constructors = c.getConstructors();
                if (constructors.length != 1) throw new IllegalStateException(c + " must have exactly one public constructor");
                Constructor<?> ctor = constructors[0];
                Object[] args = new Object[ctor.getParameterCount()];
                Class<?>[] types = ctor.getParameterTypes();
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == IEventBus.class) args[i] = modBus;
                    else if (types[i] == ModContainer.class) args[i] = container;
                    else if (types[i] == Dist.class) args[i] = Dist.CLIENT;
                    else throw new IllegalStateException("Unsupported @Mod constructor parameter " + types[i] + " in " + c);
                }
                try {
                    modInstances.add(ctor.newInstance(args));
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /** Static @SubscribeEvent methods: mod-bus events on the mod bus, the rest on the game bus. */
        private void registerSubscribers(List<Class<?>> classes) {
            for (Class<?> c : classes) {
                EventBusSubscriber annotation = c.getAnnotation(EventBusSubscriber.class);
                if (annotation == null) continue;
                if (!annotation.modid().isEmpty() && !annotation.modid().equals(modId)) continue;
                if (!Arrays.asList(annotation.value()).contains(Dist.CLIENT)) continue;
                subscribers.add(c);
                for (Method method : c.getDeclaredMethods()) {
                    SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
                    if (subscribe == null) continue;
                    if (!Modifier.isStatic(method.getModifiers())) {
                        throw new IllegalStateException("@SubscribeEvent method " + method + " of an @EventBusSubscriber must be static");
                    }
                    if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                        throw new IllegalStateException("@SubscribeEvent method " + method + " must take one event");
                    }
                    addListener(method, subscribe);
                }
            }
        }

        @SuppressWarnings("unchecked")
        private <T extends Event> void addListener(Method method, SubscribeEvent subscribe) {
            Class<T> eventType = (Class<T>) method.getParameterTypes()[0];
            method.setAccessible(true);
            Consumer<T> listener = event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            };
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : gameBus;
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), eventType, listener);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private void fireRegistration() {
            // NeoForge posts RegisterEvent once for every registry. This host posts it only for
            // REGISTRY_ORDER and for the registries a DeferredRegister attached to. A
            // RegisterEvent listener that waits for any other registry key never sees a matching
            // event.
            Set<ResourceKey<? extends Registry<?>>> keys = new LinkedHashSet<>(REGISTRY_ORDER);
            keys.addAll(DeferredRegister.attachedRegistryKeys());
            for (ResourceKey<? extends Registry<?>> key : keys) {
                Registry<?> registry = BuiltInRegistries.byKey((ResourceKey) key);
                int before = registry.size();
                modBus.post(new RegisterEvent(key, registry));
                List<Identifier> added = new ArrayList<>(registry.keySet()).subList(before, registry.size());
                if (!added.isEmpty()) registered.put(key, List.copyOf(added));
            }
        }

        private void loadConfigs(boolean reload) {
            for (ModConfig config : container.getConfigs()) {
                // Every registered config, SERVER included, is read from gameDir/config here, and
                // all of them load after registration. In NeoForge, SERVER configs load from the
                // world's serverconfig folder when a world loads, and STARTUP configs load as soon
                // as they are registered.
                config.getSpec().load(gameDir.resolve("config").resolve(config.getFileName()));
                modBus.post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
            }
        }

        private void fireClientRegistration() {
            modBus.post(new RegisterKeyMappingsEvent(keyMappings, keyCategories));
            modBus.post(new RegisterMenuScreensEvent(menuScreens));
            modBus.post(new EntityRenderersEvent.RegisterRenderers(blockEntityRenderers));
            modBus.post(new RegisterItemDecorationsEvent(itemDecorators));
            modBus.post(new RegisterClientExtensionsEvent());
            modBus.post(new RegisterSpecialModelRendererEvent(specialRenderers));
        }

        private void loadPlugins(List<Class<?>> classes) {
            for (Class<?> c : classes) {
                try {
                    if (c.isAnnotationPresent(JeiPlugin.class) && IModPlugin.class.isAssignableFrom(c)) {
                        jei.load((IModPlugin) c.getDeclaredConstructor().newInstance());
                    }
                    if (c.isAnnotationPresent(WailaPlugin.class) && IWailaPlugin.class.isAssignableFrom(c)) {
                        jade.load((IWailaPlugin) c.getDeclaredConstructor().newInstance());
                    }
                } catch (InvocationTargetException e) {
                    throw rethrow(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot construct plugin " + c, e);
                }
            }
        }

        /**
         * Adds the enum constants named in the mod's enumextensions.json: each is built through the
         * enum's constructor with the EnumProxy's parameters, appended to values() and bound to the proxy.
         */
        private void applyEnumExtensions(String resource) {
            JsonObject json;
            try (InputStream in = StandInHost.class.getClassLoader().getResourceAsStream(resource)) {
                if (in == null) throw new IllegalStateException("Missing enum extensions file " + resource);
                json = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            ClassLoader loader = StandInHost.class.getClassLoader();
            for (JsonElement element : json.getAsJsonArray("entries")) {
                JsonObject entry = element.getAsJsonObject();
                String name = entry.get("name").getAsString();
                if (!name.startsWith(modId.toUpperCase(java.util.Locale.ROOT) + "_")) {
                    throw new IllegalStateException("Enum extension " + name + " must start with the mod id");
                }
                try {
                    Class<?> enumClass = Class.forName(entry.get("enum").getAsString().replace('/', '.'), true, loader);
                    MethodType declared = MethodType.fromMethodDescriptorString(entry.get("constructor").getAsString(), loader);
                    // Only the object form of "parameters", with a "class" and a "field" naming an
                    // EnumProxy, is read here. NeoForge also accepts a method reference or an
                    // inline JSON array of constant values. For those forms, params.get("field")
                    // gives null and the call fails.
                    JsonObject params = entry.getAsJsonObject("parameters");
                    Class<?> holder = Class.forName(params.get("class").getAsString().replace('/', '.'), false, loader);
                    Field field = holder.getDeclaredField(params.get("field").getAsString());
                    field.setAccessible(true);
                    EnumProxy<?> proxy = (EnumProxy<?>) field.get(null);
                    // NeoForge adds the constants by transforming the enum's bytecode as the class
                    // loads, so they exist before the enum initialises. Here Class.forName has
                    // already initialised the enum, and the constant is appended afterwards.
                    // Anything the enum built from values() during its own static initialisation
                    // does not include the new constant.
                    addEnumConstant(enumClass, name, declared, proxy);
                    enumExtensions.add(enumClass.getSimpleName() + "." + name);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot apply enum extension " + name, e);
                }
            }
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private static void addEnumConstant(Class<?> enumClass, String name, MethodType declared, EnumProxy proxy)
                throws ReflectiveOperationException {
            if (proxy.getEnumClass() != enumClass) throw new IllegalStateException("EnumProxy is for " + proxy.getEnumClass());
            Object[] values = enumClass.getEnumConstants();
            for (Object v : values) {
                if (((Enum<?>) v).name().equals(name)) throw new IllegalStateException("Enum constant " + name + " exists");
            }
            List<Object> args = new ArrayList<>();
            args.add(name);
            args.add(values.length);
            args.addAll(proxy.getParameters());
            MethodType ctorType = declared.insertParameterTypes(0, String.class, int.class);
            MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(enumClass, MethodHandles.lookup());
            MethodHandle ctor = lookup.findConstructor(enumClass, ctorType);
            Object constant;
            try {
                constant = ctor.invokeWithArguments(args);
            } catch (Throwable t) {
                throw rethrow(t);
            }
            appendToValues(enumClass, values, constant);
            proxy.bind((Enum) constant);
        }

        /** Appends the constant to the enum's $VALUES array and drops Class's cached constants. */
        private static void appendToValues(Class<?> enumClass, Object[] old, Object constant) throws ReflectiveOperationException {
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            Field valuesField = null;
            for (Field f : enumClass.getDeclaredFields()) {
                if (f.isSynthetic() && f.getType().isArray() && f.getType().getComponentType() == enumClass) valuesField = f;
            }
            if (valuesField == null) throw new IllegalStateException("No values array in " + enumClass);
            Object array = java.lang.reflect.Array.newInstance(enumClass, old.length + 1);
            System.arraycopy(old, 0, array, 0, old.length);
            java.lang.reflect.Array.set(array, old.length, constant);
            unsafe.putObjectVolatile(unsafe.staticFieldBase(valuesField), unsafe.staticFieldOffset(valuesField), array);
            for (String cache : new String[] {"enumConstants", "enumConstantDirectory"}) {
                Field f = Class.class.getDeclaredField(cache);
                unsafe.putObjectVolatile(enumClass, unsafe.objectFieldOffset(f), null);
            }
        }
    }

    /** The mod's META-INF/neoforge.mods.toml: mod id, enum extensions file, mixin configs. */
    private record ModsToml(String modId, String enumExtensions, List<String> mixinConfigs, Path root) {
        static ModsToml read() {
            URL url = StandInHost.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
            if (url == null) throw new IllegalStateException("No META-INF/neoforge.mods.toml on the classpath");
            String modId = null;
            String enumExtensions = null;
            List<String> mixins = new ArrayList<>();
            String section = "";
            try (InputStream in = url.openStream()) {
                // This is a line-by-line reading, not a TOML parser. Any line starting with '['
                // becomes the section name, with brackets dropped, so [[mods]] and [mods] both
                // give "mods". Multi-line strings, escapes, single-quoted strings and comments
                // after a value are not handled. Only the first modId is kept, even when several
                // [[mods]] entries exist.
                for (String raw : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    String line = raw.strip();
                    if (line.startsWith("[")) {
                        section = line.replace("[", "").replace("]", "").strip();
                        continue;
                    }
                    int eq = line.indexOf('=');
                    if (eq <= 0 || line.startsWith("#")) continue;
                    String key = line.substring(0, eq).strip();
                    String value = line.substring(eq + 1).strip();
                    if (value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2) {
                        value = value.substring(1, value.length() - 1);
                    }
                    if (section.equals("mods") && key.equals("modId") && modId == null) modId = value;
                    if (section.equals("mods") && key.equals("enumExtensions")) enumExtensions = value;
                    if (section.equals("mixins") && key.equals("config")) mixins.add(value);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            if (modId == null) throw new IllegalStateException("neoforge.mods.toml names no modId");
            return new ModsToml(modId, enumExtensions, mixins, rootOf(url));
        }

        /** The classpath root (folder or jar) holding the mods.toml. */
        private static Path rootOf(URL url) {
            try {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    String spec = uri.getSchemeSpecificPart();
                    return Path.of(new URI(spec.substring(0, spec.indexOf("!/"))));
                }
                return Path.of(uri).getParent().getParent();
            } catch (URISyntaxException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Every class under the mod's classpath root (loaded without initialising). */
    private static List<Class<?>> scanClasses(Path root) {
        List<String> names = new ArrayList<>();
        inRoot(root, base -> collect(base, names));
        Collections.sort(names);
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = StandInHost.class.getClassLoader();
        for (String name : names) {
            try {
                // Each class is loaded, without being initialised, so that its annotations can be
                // read through reflection. FML reads annotations from the class files without
                // loading the classes at all. A class that fails to load here is dropped from
                // every later step: construction, subscribers and plugins.
                classes.add(Class.forName(name, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                // Not loadable here (e.g. a class for another side); the loader skips it too.
            }
        }
        return classes;
    }

    /** Runs visit on the folder a classpath root stands for: the folder itself, or a jar's root. */
    private static void inRoot(Path root, RootVisitor visit) {
        try {
            if (Files.isDirectory(root)) {
                visit.accept(root);
            } else {
                try (FileSystem fs = FileSystems.newFileSystem(root, (ClassLoader) null)) {
                    visit.accept(fs.getPath("/"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private interface RootVisitor {
        void accept(Path base) throws IOException;
    }

    private static void collect(Path root, List<String> names) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(p -> p.toString().endsWith(".class"))
                    .map(p -> root.relativize(p).toString())
                    .filter(n -> !n.contains("module-info") && !n.contains("package-info"))
                    .map(n -> n.substring(0, n.length() - ".class".length()).replace('/', '.').replace('\\', '.'))
                    .forEach(names::add);
        }
    }

    private static RuntimeException rethrow(Throwable t) {
        if (t instanceof RuntimeException r) return r;
        if (t instanceof Error e) throw e;
        return new IllegalStateException(t);
    }
}
