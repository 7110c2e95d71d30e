/*
 * Connects the shared pet logic to NeoForge. The constructor runs the mod's init first, then adds
 * listeners on the game event bus for the start of each server tick, command registration,
 * incoming damage and player attacks. The last two cancel the event when the shared logic says to
 * block it. On the client only, it also registers a config screen factory.
 */
package my.quasarex.org.betterpets.neoforge;

import my.quasarex.org.betterpets.BetterPetsMod;
import my.quasarex.org.betterpets.PetsCommand;
import my.quasarex.org.client.ClientHooks;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@Mod("betterpets")
public final class BetterPetsNeoForge {
    public BetterPetsNeoForge(IEventBus modBus, ModContainer container) {
        BetterPetsMod.init();

        // The Pre variant fires at the start of every server tick, passing the running server
        // instance.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Pre event) -> BetterPetsMod.tickServer(event.getServer()));
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> PetsCommand.register(event.getDispatcher()));
        NeoForge.EVENT_BUS.addListener((LivingIncomingDamageEvent event) -> {
            // Cancelling this event stops the damage from being applied to the entity.
            if (BetterPetsMod.shouldBlockDamage(event.getEntity(), event.getSource())) {
                event.setCanceled(true);
            }
        });
        NeoForge.EVENT_BUS.addListener((AttackEntityEvent event) -> {
            // Here getEntity is the attacking player and getTarget the entity being hit.
            if (BetterPetsMod.shouldBlockAttack(event.getEntity(), event.getTarget())) {
                event.setCanceled(true);
            }
        });

        // ClientHooks is only referenced inside this client-side branch.
        if (FMLEnvironment.getDist().isClient()) {
            ModLoadingContext.get().registerExtensionPoint(
                IConfigScreenFactory.class,
                () -> (minecraft, parent) -> ClientHooks.createConfigScreen(parent, "betterpets")
            );
        }
    }
}
