package my.quasarex.org.bedrockplacing.fabric;

import java.util.HashSet;
import java.util.Set;

import my.quasarex.org.bedrockplacing.AssistPlacePacket;
import my.quasarex.org.bedrockplacing.BedrockPlacingMod;
import my.quasarex.org.logging.MycelLog;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

/** Fabric-specific registration for the assist packet. */
final class BedrockPlacingFabricNetworking {

    /**
     * Payload ids already registered in this JVM; access only under the class lock.
     */
    private static final Set<Identifier> REGISTERED = new HashSet<>();

    private BedrockPlacingFabricNetworking() {}

    /** Idempotent per packet id: a second call is a safe no-op. */
    static synchronized void registerAssist() {
        // add returns false for a known id, so the common and client entrypoints sharing one JVM
        // register only once.
        if (!REGISTERED.add(AssistPlacePacket.TYPE.id())) {
            return;
        }
        PayloadTypeRegistry.serverboundPlay().register(AssistPlacePacket.TYPE, AssistPlacePacket.CODEC);
        // The payload carries only the hand; the server derives the cell.
        // The assist runs on the server thread, and the try sits inside the
        // submitted runnable so a throw while it runs is contained and logged.
        ServerPlayNetworking.registerGlobalReceiver(AssistPlacePacket.TYPE, (payload, context) -> {
            // The sender is read on the networking thread, before handing off to the server
            // thread.
            ServerPlayer sender = context.player();
            context.server().execute(() -> {
                try {
                    // A false offhand flag means the main hand.
                    BedrockPlacingMod.tryAssist(sender, payload.offhand() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
                } catch (RuntimeException e) {
                    MycelLog.warnMod("bedrockplacing", "Assist packet handler threw: {}", e.toString());
                }
            });
        });
    }
}
