/*
 * Builds the mod's config values and the server-bound assist packet, then decides and performs
 * air-click placements on the server. Both entry paths, the packet handler set up in init and
 * onRightClickAir, go through tryAssist. tryAssist checks the enable gate, asks
 * BedrockPlacingBrain whether to assist, allows one assist per player per server tick using a
 * shared UUID-to-tick map, and then hands placement to the brain. The ConfigValue fields stay null
 * until init runs, which isReady reports, so the config getters depend on init having been called
 * first.
 */
package my.quasarex.org.bedrockplacing;

import my.quasarex.org.Mycel;
import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.metadata.ModMetadata;
import my.quasarex.org.network.MycelNetwork;
import my.quasarex.org.network.PacketDefinition;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

/** Policy for Bedrock Placing — config, networking, and the shared decision path. */
public final class BedrockPlacingMod {

    public static final String ID = "bedrockplacing";

    public static final ModMetadata META = ModMetadata.builder(ID, "BedrockPlacing", "1.2.0")
        .author("Example Author")
        .website("https://www.curseforge.com/minecraft/mc-mods/bedrock-placing")
        .updateUrl("https://mods.example/updates/bedrockplacing.json")
        .build();

    public static ConfigValue<Boolean> enabled;
    public static ConfigValue<Boolean> sneakDisables;
    public static ConfigValue<Boolean> requireSupport;
    public static ConfigValue<Double> reach;
    public static ConfigValue<Boolean> preview;
    public static ConfigValue<Integer> repeatTicks;

    public static MycelConfig config;

    public static PacketDefinition<AssistPlacePacket> assistPacket;

    /**
     * Holds each player's UUID and the server tick of their last assist attempt that passed the
     * brain's pre-check. tryAssist writes it and prunes it once it holds more than 512 entries.
     */
    private static final java.util.concurrent.ConcurrentHashMap<java.util.UUID, Integer> LAST_ASSIST_TICK = new java.util.concurrent.ConcurrentHashMap<>();

    private BedrockPlacingMod() { }

    public static void init() {
        Mycel.initialize();
        Mycel.registerMod(META);

        ConfigBuilder builder = Mycel.config(META);
        enabled = builder.booleanValue("enabled", true, "Whether Bedrock-style air-click placement is active.");
        sneakDisables = builder.booleanValue("sneakDisables", true, "Whether sneaking skips the assist (hold sneak to right-click air normally).");
        requireSupport = builder.booleanValue("requireSupport", true, "Whether the anchor block under you must have a sturdy side face.");
        reach = builder.doubleValue("reach", 4.5, 2.0, 6.0, "Maximum eye-to-target distance in blocks for assisted placement.");
        preview = builder.booleanValue("preview", true, "Whether to outline the block cell that would be placed (client side).");
        repeatTicks = builder.intValue("repeatTicks", 2, 1, 4, "Client ticks between assisted placements while holding right-click (vanilla uses 4).");
        config = builder.build();

        PlacingStats.start();

        // The packet's offhand flag chooses the hand. A null sender is skipped, and the
        // "via_packet" stat counts only when a block was actually placed.
        assistPacket = PacketDefinition.toServer(AssistPlacePacket.TYPE, AssistPlacePacket.CODEC, (payload, ctx) -> {
            boolean offhand = payload.offhand();
            ServerPlayer sender = ctx.sender();
            if (sender != null && tryAssist(sender, offhand ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND)) {
                PlacingStats.path("via_packet");
            }
        });
        MycelNetwork.register(META, assistPacket);
    }

    public static boolean isModEnabled() {
        return Mycel.isEnabled(ID) && enabled.get();
    }

    public static boolean isReady() {
        return enabled != null;
    }

    public static boolean sneakDisables() {
        return sneakDisables.get();
    }

    public static boolean requireSupport() {
        return requireSupport.get();
    }

    public static double effectiveReach() {
        // Clamps again to the same 2.0–6.0 range given to the builder, so a stored 8.0 yields 6.0.
        return Math.max(2.0, Math.min(6.0, reach.get()));
    }

    public static boolean previewEnabled() {
        return preview.get();
    }

    public static int effectiveRepeatTicks() {
        // Clamps to 1–4 like the builder bounds, so a stored 0 yields 1.
        return Math.max(1, Math.min(4, repeatTicks.get()));
    }

    /** Server-side handler for right-click-air. Returns SUCCESS if a block was placed,
     *  PASS otherwise. */
    public static net.minecraft.world.InteractionResult onRightClickAir(Player player, net.minecraft.world.level.Level level, InteractionHand hand) {
        // The mod gate is checked before the null checks, so a disabled mod returns PASS even for
        // null arguments.
        if (!isModEnabled()) return net.minecraft.world.InteractionResult.PASS;
        if (player == null || level == null || hand == null) return net.minecraft.world.InteractionResult.PASS;
        // Client-side calls return PASS, so placement only happens on the server.
        if (level.isClientSide()) return net.minecraft.world.InteractionResult.PASS;
        if (!(player instanceof ServerPlayer sp)) return net.minecraft.world.InteractionResult.PASS;
        boolean placed = tryAssist(sp, hand);
        if (placed) PlacingStats.path("via_click");
        return placed ? net.minecraft.world.InteractionResult.SUCCESS : net.minecraft.world.InteractionResult.PASS;
    }

    /** Server-side: given a connected player and the hand they clicked with, run the placement.
     *  Returns true if the assist actually placed a block. At most one assist per player per
     *  server tick. */
    public static boolean tryAssist(ServerPlayer player, InteractionHand hand) {
        if (!isModEnabled() || player == null || hand == null) return false;
        // Policy pre-check before touching the dedupe map, so clicks that get no assist never seed state.
        if (!BedrockPlacingBrain.wantsAssist(player, player.level(), hand)) return false;
        // The map is written before the comparison, so a rejected second attempt still records the
        // current tick.
        int now = player.level().getServer().getTickCount();
        Integer prev = LAST_ASSIST_TICK.put(player.getUUID(), now);
        // Pruning runs only after the put pushes the size past 512, and it drops entries older
        // than 100 ticks. At tick 1000, an entry at 899 is removed and one at 900 is kept.
        if (LAST_ASSIST_TICK.size() > 512) LAST_ASSIST_TICK.entrySet().removeIf(e -> now - e.getValue() > 100);
        // With two calls in tick 500, the first put returns an older tick or null and goes on,
        // while the second gets back 500 and returns false.
        if (prev != null && prev == now) return false;
        return BedrockPlacingBrain.tryPlace(player, player.level(), hand);
    }

}
