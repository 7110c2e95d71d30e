// Stand-in for Forge's PacketDistributor: where a channel's message goes.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    /** To the server. */
    public static final PacketDistributor SERVER = new PacketDistributor();
    /** To one player's client. */
    public static final PacketDistributor PLAYER = new PacketDistributor();

    private PacketDistributor() {
    }

    public PacketTarget noArg() {
        return new PacketTarget(null);
    }

    public PacketTarget with(ServerPlayer player) {
        return new PacketTarget(player);
    }

    /** A message's target: a player, or the server when null. */
    public record PacketTarget(ServerPlayer player) {
    }
}
