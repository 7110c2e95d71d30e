/*
 * Forge entry point for the betterlibrarians mod, whose constructor picks one of two start-up
 * paths depending on whether the mycel mod is loaded. When mycel is absent, it logs a warning
 * once, tells each server player about it at login, and registers a client-side notice on client
 * installs. When mycel is present, it hands off to ForgeSetup.start.
 */
package my.quasarex.org.betterlibrarians.forge;

import my.quasarex.org.betterlibrarians.MissingMycel;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("betterlibrarians")
public final class BetterLibrariansForge {
    public BetterLibrariansForge(FMLJavaModLoadingContext context) {
        // Without Mycel, only warn about the missing dependency and skip the normal setup.
        if (!ModList.isLoaded("mycel")) {
            MissingMycel.logOnce();
            PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> {
                Player player = event.getEntity();
                // The login event supplies a Player, and MissingMycel.tell needs a ServerPlayer,
                // so any other kind of player gets no message.
                if (player instanceof ServerPlayer serverPlayer) {
                    MissingMycel.tell(serverPlayer);
                }
            });
            if (FMLEnvironment.dist == Dist.CLIENT) {
                ClientMissingMycel.register();
            }
            return;
        }
        ForgeSetup.start();
    }
}
