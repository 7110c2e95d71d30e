/*
 * Connects the mod to Forge events: it initializes the mod, then passes server-side right-clicks
 * on blocks and on items, with the hand used, to the refill handler, and adds the refill command
 * when commands are registered.
 */
package my.quasarex.org.autoblockrefiller.forge;

import my.quasarex.org.autoblockrefiller.RefillCommand;
import my.quasarex.org.autoblockrefiller.RefillMod;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

final class RefillForgeHooks {
    /**
     * Only static members are used, so no instances are made.
     */
    private RefillForgeHooks() {
    }

    static void register() {
        RefillMod.init();

        PlayerInteractEvent.RightClickBlock.BUS.addListener(event -> {
            // Client-side events and non-server players are skipped, so onUse runs only for a
            // ServerPlayer on the server.
            if (!event.getLevel().isClientSide() && event.getEntity() instanceof ServerPlayer player) {
                RefillMod.onUse(player, event.getHand());
            }
        });
        PlayerInteractEvent.RightClickItem.BUS.addListener(event -> {
            if (!event.getLevel().isClientSide() && event.getEntity() instanceof ServerPlayer player) {
                RefillMod.onUse(player, event.getHand());
            }
        });
        RegisterCommandsEvent.BUS.addListener(event -> RefillCommand.register(event.getDispatcher()));
    }
}
