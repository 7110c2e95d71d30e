/*
 * Forge entry point that installs the refill hooks only when the mycel mod is loaded, and
 * otherwise logs once and tells each server player at login.
 */
package my.quasarex.org.autoblockrefiller.forge;

import my.quasarex.org.autoblockrefiller.MissingMycel;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("autoblockrefiller")
public final class RefillForge {
    public RefillForge(FMLJavaModLoadingContext context) {
        if (!ModList.isLoaded("mycel")) {
            MissingMycel.logOnce();
            // Only server-side players are told, on every login after construction.
            PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> {
                if (event.getEntity() instanceof ServerPlayer player) {
                    MissingMycel.tell(player);
                }
            });
            // Returning here keeps RefillForgeHooks unregistered while mycel is absent.
            return;
        }

        RefillForgeHooks.register();
    }
}
