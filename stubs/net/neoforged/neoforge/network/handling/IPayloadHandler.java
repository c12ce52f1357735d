/* Stand-in for NeoForge's IPayloadHandler (stubs/: not the real host; the handler shape PayloadRegistrar takes). */
package net.neoforged.neoforge.network.handling;

/** Handles one received payload. */
@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
