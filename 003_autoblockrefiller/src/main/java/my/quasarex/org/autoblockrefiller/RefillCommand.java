/*
 * Adds /refill to the Brigadier dispatcher: the bare command reports the caller's own setting with
 * a clickable button to flip it, and "on" or "off" stores the caller's choice in RefillMod before
 * replying. Both paths need a player source, and getPlayerOrException throws a syntax exception
 * otherwise. The config-wide switch is checked before anything else is said, so while it is off
 * every reply is the same caution.
 */
package my.quasarex.org.autoblockrefiller;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import my.quasarex.org.util.ChatVoice;
import my.quasarex.org.util.TextUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

/** {@code /refill}: shows whether refilling is on for you; {@code /refill on|off} switches it. */
public final class RefillCommand {
    private static final ChatVoice VOICE = TextUtil.voice("Refill");

    private RefillCommand() {
    }

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("refill")
                .executes(ctx -> show(ctx.getSource()))
                .then(Commands.literal("on").executes(ctx -> switchTo(ctx.getSource(), true)))
                .then(Commands.literal("off").executes(ctx -> switchTo(ctx.getSource(), false))));
    }

    private static int show(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // The command result is 0 here, as refilling can't be on for anyone.
        if (!RefillMod.isModEnabled()) {
            source.sendSuccess(() -> VOICE.caution("Refilling is off for everyone in the config."), false);
            return 0;
        }
        boolean on = RefillMod.isOn(player);
        source.sendSuccess(() -> VOICE.note("Refilling is ", on ? "on" : "off", " for you. ",
                on ? TextUtil.button("Turn off", "/refill off", "Stop refilling your hand")
                        : TextUtil.button("Turn on", "/refill on", "Refill your hand when its last block is placed")), false);
        // The command result is 1 when refilling is on for this player and 0 when it is off.
        return on ? 1 : 0;
    }

    private static int switchTo(CommandSourceStack source, boolean on) throws CommandSyntaxException {
        ServerPlayer player = source.getPlayerOrException();
        // The choice is stored before the config check, so it still applies once the config turns
        // refilling back on.
        RefillMod.setSwitchedOff(player, !on);
        if (!RefillMod.isModEnabled()) {
            // Replying through show gives the caution and a result of 0 instead of a confirmation.
            return show(source); // the choice is kept, but the config has refilling off for everyone
        }
        source.sendSuccess(() -> on
                ? VOICE.ok("Refilling is on: placing the last block of a stack refills your hand.")
                : VOICE.ok("Refilling is off for you."), false);
        return 1;
    }
}
