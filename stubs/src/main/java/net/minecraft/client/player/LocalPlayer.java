// Stand-in for Minecraft's LocalPlayer: the client's copy of the player. In singleplayer it shares
// the server player's inventory and abilities, and the host copies its place and state every tick.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import standin.Chat;

public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getScoreboardName());
        this.server = server;
        setUUID(server.getUUID());
        shareState(server);
        sync();
    }

    @Override
    public ClientLevel level() {
        return (ClientLevel) level;
    }

    /** Copies the server player's place, facing and state. */
    public void sync() {
        setPos(server.getX(), server.getY(), server.getZ());
        setYRot(server.getYRot());
        setXRot(server.getXRot());
        setShiftKeyDown(server.isShiftKeyDown());
        setHealth(server.getHealth());
        experienceLevel = server.experienceLevel;
        experienceProgress = server.experienceProgress;
        totalExperience = server.totalExperience;
    }

    /** A message the client shows this player in chat. */
    public void sendSystemMessage(Component message) {
        Chat.receive(message, false);
    }

    /** A message for this player only: in chat, or over the hotbar. */
    public void displayClientMessage(Component message, boolean overlay) {
        Chat.receive(message, overlay);
    }
}
