/* Stand-in for net.minecraft.network.protocol.common.custom.CustomPacketPayload (stubs/: not the real host; only what the mod calls). */
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

/** A mod packet; its Type names it and keys its codec and handler in the payload registrar. */
public interface CustomPacketPayload {

    Type<? extends CustomPacketPayload> type();

    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
