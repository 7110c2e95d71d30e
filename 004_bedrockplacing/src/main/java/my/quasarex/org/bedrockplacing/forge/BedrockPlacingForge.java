/*
 * Wires the mod into Forge only when the "mycel" mod is loaded. Without it, the constructor logs
 * once, tells each server player on login, and returns before anything else is set up. With it, it
 * opens ModGate, runs the shared init, sends server-side right-click-item events to the shared
 * handler, and on the physical client forwards each post client tick to the client code.
 */
package my.quasarex.org.bedrockplacing.forge;

import my.quasarex.org.bedrockplacing.BedrockPlacingMod;
import my.quasarex.org.bedrockplacing.MissingMycel;
import my.quasarex.org.bedrockplacing.ModGate;
import my.quasarex.org.bedrockplacing.client.BedrockPlacingClient;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

@Mod("bedrockplacing")
public final class BedrockPlacingForge {

    public BedrockPlacingForge(FMLJavaModLoadingContext context) {
        if (!ModList.isLoaded("mycel")) {
            MissingMycel.logOnce();
            PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> {
                if (event.getEntity() instanceof ServerPlayer player) {
                    MissingMycel.tell(player);
                }
            });
            return;
        }
        ModGate.open();

        BedrockPlacingMod.init();
        PlayerInteractEvent.RightClickItem.BUS.addListener(this::onRightClickItem);
        // The tick hook reaches the client-only Minecraft class, so it is registered only on the
        // client distribution.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            TickEvent.ClientTickEvent.Post.BUS.addListener(event -> BedrockPlacingForge.onClientTick());
        }
    }

    private boolean onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        // Client-side clicks return false untouched, so placement is decided once, on the server.
        if (event.getLevel().isClientSide()) return false;
        InteractionResult result = BedrockPlacingMod.onRightClickAir(event.getEntity(), event.getLevel(), event.getHand());
        // Any result other than SUCCESS returns false and leaves the event as it was.
        if (result == InteractionResult.SUCCESS) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            return true;
        }
        return false;
    }

    private static void onClientTick() {
        BedrockPlacingClient.clientTick(Minecraft.getInstance());
    }
}
