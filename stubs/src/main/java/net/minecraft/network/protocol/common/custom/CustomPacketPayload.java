// Stand-in for Minecraft's CustomPacketPayload: a mod's packet, sent on the channel its type names.
package net.minecraft.network.protocol.common.custom;

import net.minecraft.resources.Identifier;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> type();

    /** A payload's channel. */
    record Type<T extends CustomPacketPayload>(Identifier id) {
    }
}
