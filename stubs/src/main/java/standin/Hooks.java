// Stand-in host: the points where the game stand-ins hand over to the loader that is running.
// Each loader's host maps them to its own events; the defaults do nothing.
package standin;

import java.util.List;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public interface Hooks {
    /** A screen is about to open; the loader may hand back another one. */
    default Screen screenOpening(Screen old, Screen next) {
        return next;
    }

    /** A screen was sized and built its widgets. */
    default void screenInit(Screen screen) {
    }

    default void serverStarting(MinecraftServer server) {
    }

    default void serverStarted(MinecraftServer server) {
    }

    default void serverStopping(MinecraftServer server) {
    }

    default void serverStopped(MinecraftServer server) {
    }

    default void serverTick(MinecraftServer server, boolean end) {
    }

    default void clientTick(Minecraft minecraft, boolean end) {
    }

    default void playerJoin(ServerPlayer player) {
    }

    /** An item's tooltip is being built; listeners may add lines. */
    default void tooltip(ItemStack stack, Item.TooltipContext context, TooltipFlag flag, List<Component> lines) {
    }

    /** The HUD was drawn; the loader draws its mods' HUD layers over it. */
    default void hud(GuiGraphicsExtractor gfx, DeltaTracker deltaTracker) {
    }

    /** The server's commands are being registered. */
    default void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
    }

    /** Registers the client commands, once the player is in the world. */
    default void registerClientCommands() {
    }

    /** Runs {@code line} (no slash) as a client command; false when no client command has that name. */
    default boolean runClientCommand(String line) {
        return false;
    }
}
