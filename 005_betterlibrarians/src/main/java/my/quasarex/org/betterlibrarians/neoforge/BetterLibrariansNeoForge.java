/*
 * NeoForge entry point that checks whether the "mycel" mod is loaded. Without it, the constructor
 * logs once, warns each server player as they log in, adds a client-side notice on a client
 * install, and stops. With it, setup is handed the mod bus.
 */
package my.quasarex.org.betterlibrarians.neoforge;

import my.quasarex.org.betterlibrarians.MissingMycel;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@Mod("betterlibrarians")
public final class BetterLibrariansNeoForge {
    public BetterLibrariansNeoForge(IEventBus modBus, ModContainer container) {
        if (!ModList.get().isLoaded("mycel")) {
            MissingMycel.logOnce();
            NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
                // Login events can carry non-server player entities, and only a ServerPlayer is
                // passed on to be told.
                if (event.getEntity() instanceof ServerPlayer player) {
                    MissingMycel.tell(player);
                }
            });
            if (FMLEnvironment.getDist().isClient()) {
                ClientMissingMycel.register();
            }
            // Returning here keeps NeoForgeSetup from running, so none of the normal setup is done
            // while the dependency is absent.
            return;
        }
        NeoForgeSetup.start(modBus);
    }
}
