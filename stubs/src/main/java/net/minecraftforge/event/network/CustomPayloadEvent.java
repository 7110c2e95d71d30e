// Stand-in for Forge's CustomPayloadEvent: here only its Context, where a message came from.
package net.minecraftforge.event.network;

import net.minecraft.server.level.ServerPlayer;

public class CustomPayloadEvent {
    private CustomPayloadEvent() {
    }

    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** The player who sent the message; null on the client. */
        public ServerPlayer getSender() {
            return sender;
        }
    }
}
