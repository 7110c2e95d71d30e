/*
 * Acts as the NeoForge entry point: when the mod "mycel" is absent it logs once, messages each
 * server-side player on login and skips setup. Otherwise it opens XpGate, initializes the mod and
 * hooks a per-tick server callback.
 */
package my.quasarex.org.instantxp.neoforge;

import my.quasarex.org.instantxp.InstantXpMod;
import my.quasarex.org.instantxp.MissingMycel;
import my.quasarex.org.instantxp.XpGate;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/** NeoForge entry point for InstantXP. */
@Mod("instantxp")
public final class InstantXpNeoForge {

    public InstantXpNeoForge(IEventBus modBus, ModContainer container) {

        if (!ModList.get().isLoaded("mycel")) {

            MissingMycel.logOnce();

            // Only ServerPlayer entities get the message, so client-side login events are skipped.
            NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
                if (event.getEntity() instanceof ServerPlayer sp) {
                    MissingMycel.tell(sp);
                }
            });

            // Returning here leaves XpGate unopened and no tick listener registered.
            return;
        }

        XpGate.open();
        Setup.start();
    }

    /** Only reached once mycel is confirmed loaded. */
    private static final class Setup {
        static void start() {
            InstantXpMod.init();

            // Pre fires before each server tick, passing the running server into the mod's tick
            // logic.
            NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre event) ->
                    InstantXpMod.tickServer(event.getServer()));
        }
    }
}
