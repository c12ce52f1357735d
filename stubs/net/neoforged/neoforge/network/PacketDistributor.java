/* Stand-in for NeoForge's PacketDistributor (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Server-side sending. */
public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** Sends the payloads to the player's client, encoded and decoded through their STREAM_CODECs. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToClientOf(player, payload);
        for (CustomPacketPayload p : payloads) NetworkRegistry.sendToClientOf(player, p);
    }
}
