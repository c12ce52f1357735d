/* Stand-in for NeoForge's IPayloadContext (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** What a payload handler knows about the packet: the player on the receiving side. */
public interface IPayloadContext {
    /** The receiving side's player (the ServerPlayer on the server, the LocalPlayer on the client). */
    Player player();

    /** Runs the work on the receiving side's main thread (in this host: right away, inside that side's tick that received the payload). */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
