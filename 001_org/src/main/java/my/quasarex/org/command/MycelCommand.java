/*
 * Builds the /mycel mods command. It posts a header with the mod count and Mycel's version, then
 * one line per registered mod. Each line shows the version change and a clickable download link
 * when the checker's last result has an update, and otherwise the mod's own version.
 */
package my.quasarex.org.command;

import java.net.URI;

import com.mojang.brigadier.CommandDispatcher;

import my.quasarex.org.Mycel;
import my.quasarex.org.client.MycelTheme;
import my.quasarex.org.internal.UpdateNotices;
import my.quasarex.org.metadata.ModMetadata;
import my.quasarex.org.update.UpdateChecker;
import my.quasarex.org.update.UpdateResult;
import my.quasarex.org.util.TextUtil;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;

/**
 * {@code /mycel mods}: the registered Mycel mods with their versions and the
 * updates the checker found, the list the update notice's "Show all" opens.
 */
public final class MycelCommand {
	private MycelCommand() { }

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("mycel")
				.then(Commands.literal("mods").executes(context -> {
					mods(context.getSource());
					// The command's result is the number of registered mods.
					return Mycel.getRegisteredMods().size();
				})));
	}

	private static void mods(CommandSourceStack source) {
		CommandHelper.info(source, TextUtil.header("Mycel mods")
				.append(TextUtil.muted("  " + Mycel.getRegisteredMods().size() + " installed, Mycel " + Mycel.getVersion())));
		for (ModMetadata mod : Mycel.getRegisteredMods()) {
			MutableComponent line = TextUtil.body(mod.name()).append(TextUtil.literal("  "));
			// Null when no result is held for this mod id, which falls through to the plain
			// version.
			UpdateResult update = UpdateChecker.lastResult(mod.id());
			if (update != null && update.updateAvailable()) {
				line.append(UpdateNotices.versions(update.currentVersion(), update.latestVersion()));
				if (update.url() != null) {
					String url = update.url();
					// Masking with 0xFFFFFF keeps only the low 24 bits of the link colour for the
					// text.
					line.append(TextUtil.literal("  ")).append(TextUtil.faint("[")).append(TextUtil.hex("Download", MycelTheme.LINK & 0xFFFFFF)
							.withStyle(style -> style.withClickEvent(new ClickEvent.OpenUrl(URI.create(url)))
									.withHoverEvent(new HoverEvent.ShowText(TextUtil.muted("Open the download page")))))
							.append(TextUtil.faint("]"));
				}
			} else {
				line.append(TextUtil.muted(mod.version()));
			}
			CommandHelper.info(source, TextUtil.item(line));
		}
	}
}
