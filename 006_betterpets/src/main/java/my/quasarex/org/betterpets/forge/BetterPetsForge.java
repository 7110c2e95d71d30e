/*
 * Forge entry point that runs the shared mod setup once, then routes server ticks, command
 * registration and two kinds of attack event into the shared mod code. On the client side only, it
 * also registers a factory for the mod's config screen.
 */
package my.quasarex.org.betterpets.forge;

import my.quasarex.org.betterpets.BetterPetsMod;
import my.quasarex.org.betterpets.PetsCommand;
import my.quasarex.org.client.ClientHooks;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("betterpets")
public final class BetterPetsForge {
    public BetterPetsForge(FMLJavaModLoadingContext context) {
        // Runs before any listener is registered, so the shared setup has finished before any tick
        // or event handler can run.
        BetterPetsMod.init();

        // Listens to the post phase of each server tick and hands the running server to the shared
        // tick logic.
        TickEvent.ServerTickEvent.Post.BUS.addListener(event ->
                BetterPetsMod.tickServer(event.server()));

        RegisterCommandsEvent.BUS.addListener(event ->
                PetsCommand.register(event.getDispatcher()));

        // Returning true from these listeners cancels the event
        LivingAttackEvent.BUS.addListener(event ->
                BetterPetsMod.shouldBlockDamage(event.getEntity(), event.getSource()));

        // Attacks started by a player get their own check, which gets the attacking player and the
        // target entity rather than a damage source.
        AttackEntityEvent.BUS.addListener(event ->
                BetterPetsMod.shouldBlockAttack(event.getEntity(), event.getTarget()));

        // Checked against the physical side, so a dedicated server never registers the client-only
        // config screen.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                    () -> new ConfigScreenHandler.ConfigScreenFactory((minecraft, parent) -> {
                        return ClientHooks.createConfigScreen(parent, "betterpets");
                    }));
        }
    }
}
