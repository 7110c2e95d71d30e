// Stand-in for Fabric API's FabricClientCommandSource: who runs a client command and where its replies go.
package net.fabricmc.fabric.api.client.command.v2;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import standin.Chat;

public class FabricClientCommandSource {
    private final Minecraft client;

    public FabricClientCommandSource(Minecraft client) {
        this.client = client;
    }

    public void sendFeedback(Component message) {
        Chat.receive(message, false);
    }

    public void sendError(Component message) {
        Chat.receive(Component.empty().append(message).withStyle(ChatFormatting.RED), false);
    }
}
