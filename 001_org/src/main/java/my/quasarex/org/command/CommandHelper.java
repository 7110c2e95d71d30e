package my.quasarex.org.command;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import my.quasarex.org.util.TextUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;

/**
 * Helpers for Mycel commands: a permission test by operator level, the
 * invoking player, and chat replies built on {@link TextUtil}.
 */
public final class CommandHelper {
	private CommandHelper() { }

	/**
	 * Whether [source] has operator level [level] (0 to 3; anything else
	 * is treated as the owner level).
	 */
	public static boolean permission(CommandSourceStack source, int level) {
		// Maps 0 to 3 to the engine's named levels. Negative values and anything above 3 fall to
		// the owner level, the strictest.
		return switch (level) {
			case 0 -> Commands.hasPermission(Commands.LEVEL_ALL).test(source);
			case 1 -> Commands.hasPermission(Commands.LEVEL_MODERATORS).test(source);
			case 2 -> Commands.hasPermission(Commands.LEVEL_GAMEMASTERS).test(source);
			case 3 -> Commands.hasPermission(Commands.LEVEL_ADMINS).test(source);
			default -> Commands.hasPermission(Commands.LEVEL_OWNERS).test(source);
		};
	}

	/**
	 * The invoking player, throwing the standard "you must be a player" syntax
	 * error for non-player sources.
	 */
	public static ServerPlayer player(CommandSourceStack source) throws CommandSyntaxException {
		// Throws for any non-player source instead of returning null.
		return source.getPlayerOrException();
	}

	/** Whether the command source is a player. */
	public static boolean isPlayer(CommandSourceStack source) {
		return source.isPlayer();
	}

	/**
	 * Sends a success reply to the command source.
	 */
	public static void success(CommandSourceStack source, Component message) {
		// False keeps the reply from being broadcast to other operators.
		source.sendSuccess(() -> message, false);
	}

	/** Sends an informational reply to the command source. */
	public static void info(CommandSourceStack source, Component message) {
		source.sendSuccess(() -> message, false);
	}

	/** Sends a failure reply to the command source. */
	public static void failure(CommandSourceStack source, Component message) {
		// The message is nested under an empty off-white parent, so parts without their own colour
		// render off-white instead of the failure colour.
		source.sendFailure(TextUtil.empty().append(
				TextUtil.empty().withStyle(Style.EMPTY.withColor(0xF4F4F5)).append(message)));
	}
}
