// Stand-in for Minecraft's EntitySelector: a typed player name or @s (the one running the command),
// resolved when the command runs.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String name;

    public EntitySelector(String name) {
        this.name = name;
    }

    public ServerPlayer findSinglePlayer(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = name.equals("@s") ? source.getPlayer()
                : source.getServer().getPlayerList().getPlayerByName(name);
        if (player == null) throw new CommandSyntaxException("No player was found");
        return player;
    }
}
