/*
 * NeoForge entry point that connects the mod's shared logic to NeoForge events. The constructor
 * first checks whether the "mycel" mod is loaded. If it is missing, it logs once, tells each
 * server player who logs in, and enables nothing else. Otherwise it opens ModGate, runs the shared
 * init, and registers a right-click handler. On the physical client it also registers a post-tick
 * hook.
 */
package my.quasarex.org.bedrockplacing.neoforge;

import my.quasarex.org.bedrockplacing.BedrockPlacingMod;
import my.quasarex.org.bedrockplacing.MissingMycel;
import my.quasarex.org.bedrockplacing.ModGate;
import my.quasarex.org.bedrockplacing.client.BedrockPlacingClient;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@Mod("bedrockplacing")
public final class BedrockPlacingNeoForge {

    public BedrockPlacingNeoForge(IEventBus modBus, ModContainer container) {
        if (!ModList.get().isLoaded("mycel")) {
            MissingMycel.logOnce();
            NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
                if (event.getEntity() instanceof ServerPlayer player) {
                    MissingMycel.tell(player);
                }
            });
            // Returning here leaves ModGate unopened and registers no placement or tick handlers.
            return;
        }
        ModGate.open();

        BedrockPlacingMod.init();

        NeoForge.EVENT_BUS.addListener(this::onRightClickItem);

        // The tick listener is registered only on the physical client, because the Minecraft
        // client singleton exists only there.
        if (FMLEnvironment.getDist() == Dist.CLIENT) {
            NeoForge.EVENT_BUS.addListener((ClientTickEvent.Post event) -> onClientTick());
        }
    }

    private void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Client-side clicks are ignored, so the placement decision runs only on the logical
        // server.
        if (event.getLevel().isClientSide()) {
            return;
        }
        InteractionResult result = BedrockPlacingMod.onRightClickAir(event.getEntity(), event.getLevel(), event.getHand());
        // Only SUCCESS cancels the event. Any other result lets normal item use continue.
        if (result == InteractionResult.SUCCESS) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            event.setCanceled(true);
        }
    }

    private static void onClientTick() {
        BedrockPlacingClient.clientTick(Minecraft.getInstance());
    }
}
