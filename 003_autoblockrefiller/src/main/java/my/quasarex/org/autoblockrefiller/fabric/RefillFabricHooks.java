/*
 * Wires Auto Block Refiller into Fabric: it initialises the mod and its config, forwards
 * server-side block uses and item uses to RefillMod.onUse, and adds /refill whenever commands are
 * registered. One placement can fire both use callbacks; onUse queues a check for each, and only
 * the first finds the hand empty.
 */
package my.quasarex.org.autoblockrefiller.fabric;

import my.quasarex.org.autoblockrefiller.RefillCommand;
import my.quasarex.org.autoblockrefiller.RefillMod;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;

final class RefillFabricHooks {
    private RefillFabricHooks() {
    }

    static void register() {
        RefillMod.init();

        // Both callbacks only watch the use, so they always pass and the use goes on as normal.
        UseBlockCallback.EVENT.register((player, level, hand, hit) -> {
            // Client-side calls are skipped, as the refill works on the server player's inventory.
            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                RefillMod.onUse(serverPlayer, hand);
            }
            return InteractionResult.PASS;
        });
        UseItemCallback.EVENT.register((player, level, hand) -> {
            if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
                RefillMod.onUse(serverPlayer, hand);
            }
            return InteractionResult.PASS;
        });
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> RefillCommand.register(dispatcher));
    }
}
