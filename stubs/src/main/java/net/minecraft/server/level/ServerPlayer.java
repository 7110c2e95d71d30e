// Stand-in for Minecraft's ServerPlayer: the server's side of the player, who receives messages
// and runs commands.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.stats.Stat;
import net.minecraft.stats.StatsCounter;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import standin.Chat;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private ClientInformation clientInformation = new ClientInformation("en_us");
    private int permissionLevel = 4;
    /** The server's connection to this player; one whose client registered no channels until the host joins the player. */
    public ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private final StatsCounter stats = new StatsCounter();
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) level;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public NameAndId nameAndId() {
        return new NameAndId(getUUID(), getScoreboardName());
    }

    public ClientInformation clientInformation() {
        return clientInformation;
    }

    public void updateOptions(ClientInformation information) {
        this.clientInformation = information;
    }

    public void sendSystemMessage(Component message) {
        sendSystemMessage(message, false);
    }

    /** A message in chat, or over the hotbar when {@code overlay}. */
    public void sendSystemMessage(Component message, boolean overlay) {
        Chat.receive(message, overlay);
    }

    public void awardStat(Stat<?> stat) {
        stats.increment(stat, 1);
    }

    public StatsCounter getStats() {
        return stats;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, server, permissionLevel);
    }

    /** Throws {@code stack} out at the player's feet. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }
}
