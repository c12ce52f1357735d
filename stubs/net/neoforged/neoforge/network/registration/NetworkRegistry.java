/* Stand-in for NeoForge's NetworkRegistry (stubs/: not the real host; the in-process connection between the two sides). */
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Registered payloads and the single-player connection: a sent payload is encoded with its
 * STREAM_CODEC into a netty buffer at once (the bytes are checked by decoding them back), queued,
 * and handed to its handler when the receiving side calls receive() on its next tick (the server at
 * the start of StandInHost.tick(), the client at the start of Minecraft.tick()), with a context whose
 * player() is the receiving side's player.
 */
public final class NetworkRegistry {
    public enum Direction { TO_SERVER, TO_CLIENT }

    /** One registered payload type. */
    public record Entry<T extends CustomPacketPayload>(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            Direction direction, String version) {
    }

    /** One payload that crossed the connection. */
    public record Sent(Direction direction, Identifier id, int bytes) {
    }

    private static final Map<Identifier, Entry<?>> ENTRIES = new LinkedHashMap<>();
    private static final List<Sent> SENT = new ArrayList<>();
    private static final Map<Direction, Queue<Runnable>> QUEUED = Map.of(
            Direction.TO_SERVER, new ArrayDeque<>(), Direction.TO_CLIENT, new ArrayDeque<>());
    private static Supplier<? extends Player> serverPlayer;
    private static Supplier<? extends Player> clientPlayer;

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler,
            Direction direction, String version) {
        Identifier id = type.id();
        if (ENTRIES.containsKey(id)) throw new IllegalStateException("Payload registered twice: " + id);
        ENTRIES.put(id, new Entry<>(type, codec, handler, direction, version));
    }

    /** Connects the two sides: the server's player and the client's player (called by the launcher). */
    public static void connect(Supplier<? extends Player> serverSide, Supplier<? extends Player> clientSide) {
        serverPlayer = serverSide;
        clientPlayer = clientSide;
        QUEUED.values().forEach(Queue::clear);
    }

    public static Map<Identifier, Entry<?>> entries() {
        return Collections.unmodifiableMap(ENTRIES);
    }

    /** Payloads sent so far, in order. */
    public static List<Sent> sent() {
        return Collections.unmodifiableList(SENT);
    }

    /** Hands the payloads queued for one side (and those their handlers send it) to their handlers. */
    public static void receive(Direction direction) {
        Runnable delivery;
        while ((delivery = QUEUED.get(direction).poll()) != null) delivery.run();
    }

    /** Client to server. */
    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, Direction.TO_SERVER, serverPlayer);
    }

    /** Server to the client of the given server player (the only client in single player). */
    public static void sendToClientOf(Player target, CustomPacketPayload payload) {
        if (serverPlayer == null || target != serverPlayer.get()) return;
        deliver(payload, Direction.TO_CLIENT, clientPlayer);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, Direction direction,
            Supplier<? extends Player> receiver) {
        if (receiver == null) throw new IllegalStateException("No connection: the world is not open");
        Identifier id = payload.type().id();
        Entry<T> entry = (Entry<T>) ENTRIES.get(id);
        if (entry == null) throw new IllegalStateException("Unregistered payload " + id);
        if (entry.direction() != direction) {
            throw new IllegalStateException("Payload " + id + " is registered for " + entry.direction() + ", sent " + direction);
        }
        ByteBuf raw = Unpooled.buffer();
        StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) entry.codec();
        codec.encode(new RegistryFriendlyByteBuf(raw), (T) payload);
        byte[] bytes = new byte[raw.readableBytes()];
        raw.readBytes(bytes);
        raw.release();
        SENT.add(new Sent(direction, id, bytes.length));

        RegistryFriendlyByteBuf in = new RegistryFriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        T decoded = codec.decode(in);
        if (in.readableBytes() != 0) {
            throw new IllegalStateException("Payload " + id + " left " + in.readableBytes() + " bytes unread");
        }
        QUEUED.get(direction).add(() -> entry.handler().handle(decoded, new Context(receiver.get())));
    }

    private record Context(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
