/*
 * Initializes the shared pet logic when the mod starts, then registers hooks for running it after
 * each server tick, registering the pets command, and cancelling some damage and attacks.
 */
package my.quasarex.org.betterpets.fabric;

import my.quasarex.org.betterpets.BetterPetsMod;
import my.quasarex.org.betterpets.PetsCommand;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.world.InteractionResult;

public final class BetterPetsFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        BetterPetsMod.init();

        ServerTickEvents.END_SERVER_TICK.register(BetterPetsMod::tickServer);

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> PetsCommand.register(dispatcher));

        // ALLOW_DAMAGE applies damage only when the callback returns true, so the result is
        // negated: a blocking verdict cancels the damage.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> !BetterPetsMod.shouldBlockDamage(entity, source));

        // FAIL cancels the player's attack, while PASS lets other handlers and normal attack
        // handling continue.
        AttackEntityCallback.EVENT.register((player, level, hand, entity, hit) ->
                BetterPetsMod.shouldBlockAttack(player, entity) ? InteractionResult.FAIL : InteractionResult.PASS
        );
    }
}
