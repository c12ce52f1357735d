/* Stand-in for NeoForge's ClientPacketDistributor (stubs/: not the real host; only what the mod calls). */
package net.neoforged.neoforge.client.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/** Client-side sending. */
public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    /** Sends the payloads to the server, encoded and decoded through their STREAM_CODECs. */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        NetworkRegistry.sendToServer(payload);
        for (CustomPacketPayload p : payloads) NetworkRegistry.sendToServer(p);
    }
}
