package my.quasarex.org.instantxp.forge;

import my.quasarex.org.instantxp.InstantXpMod;
import my.quasarex.org.instantxp.MissingMycel;
import my.quasarex.org.instantxp.XpGate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Forge bootstrap for InstantXp. The mod only runs when mycel is loaded:
 *
 * <ul>
 *   <li><b>mycel present</b> -- {@link XpGate#open()}, then init the mod and subscribe the
 *      server tick.</li>
 *   <li><b>mycel absent</b> -- the mod stays <b>inert</b>. It logs the missing dependency and
 *      warns each player who logs in; nothing else installs.</li>
 * </ul>
 */
@Mod("instantxp")
public final class InstantXpForge {

    public InstantXpForge(FMLJavaModLoadingContext context) {
        // Ask the loader whether mycel is actually loaded.
        if (!ModList.isLoaded("mycel")) {
            MissingMycel.logOnce();
            // Warn server-side players as they log in.
            PlayerEvent.PlayerLoggedInEvent.BUS.addListener(ev -> {
                // Only server-side players are told; a client-side player entity reaching this
                // listener gets nothing.
                if (ev.getEntity() instanceof ServerPlayer sp) {
                    MissingMycel.tell(sp);
                }
            });
            // Returning here means XpGate.open() and Setup.start() are never reached, so the gate
            // stays unopened and no tick listener is added.
            return; // deliberately dormant: nothing else installs
        }
        // Opened before init and the tick subscription, so the gate is already open when either of
        // them runs.
        XpGate.open();
        Setup.start();
    }

    /**
     * Holds the mod init and the server tick subscription. Only used in the mycel-present branch
     * above, so none of it runs when mycel is absent.
     */
    private static final class Setup {
        static void start() {
            InstantXpMod.init();
            TickEvent.ServerTickEvent.Post.BUS.addListener(ev -> InstantXpMod.tickServer(ev.server()));
        }
    }
}
