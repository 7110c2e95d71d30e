// Stand-in for Forge's ClientPlayerNetworkEvent: the client's player logged in to a world, or out.
package net.minecraftforge.client.event;

import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.eventbus.api.bus.EventBus;

/**
 * Forge's event also carries the game mode and connection, but this stub keeps only the player.
 */
public class ClientPlayerNetworkEvent {
    private final LocalPlayer player;

    public ClientPlayerNetworkEvent(LocalPlayer player) {
        this.player = player;
    }

    public LocalPlayer getPlayer() {
        return player;
    }

    public static final class LoggingIn extends ClientPlayerNetworkEvent {
        public static final EventBus<LoggingIn> BUS = EventBus.create(LoggingIn.class);

        public LoggingIn(LocalPlayer player) {
            super(player);
        }
    }

    public static final class LoggingOut extends ClientPlayerNetworkEvent {
        public static final EventBus<LoggingOut> BUS = EventBus.create(LoggingOut.class);

        public LoggingOut(LocalPlayer player) {
            super(player);
        }
    }
}
