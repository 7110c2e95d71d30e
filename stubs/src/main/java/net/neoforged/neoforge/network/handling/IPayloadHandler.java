// Stand-in for NeoForge's IPayloadHandler: what takes a payload that arrived.
package net.neoforged.neoforge.network.handling;

@FunctionalInterface
public interface IPayloadHandler<T> {
    void handle(T payload, IPayloadContext context);
}
