// Stand-in host: the points where the game stand-ins hand over to the loader that is running.
// Each loader's host maps them to its own events; the defaults do nothing.
package standin;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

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
