package my.quasarex.org.internal;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import my.quasarex.org.Mycel;
import my.quasarex.org.metadata.ModMetadata;
import my.quasarex.org.update.UpdateChecker;
import my.quasarex.org.update.UpdateResult;
import my.quasarex.org.util.TextUtil;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Operator-facing announcements for updates that
 * [UpdateChecker] found.
 *
 * <p>Only the singleplayer owner and game-master operators are told.
 */
public final class UpdateNotices {
	/**
	 * Players already told, keyed by UUID. A concurrent set lets add, remove and clear run without
	 * an outside lock.
	 */
	private static final Set<UUID> NOTIFIED = ConcurrentHashMap.newKeySet();
	/**
	 * Whether join notices are sent.
	 */
	private static volatile boolean enabled = true;

	private UpdateNotices() { }

	/**
	 * Turns join notices on or off.
	 */
	public static void setEnabled(boolean value) {
		enabled = value;
	}

	/** Re-arms every operator's one-shot. */
	public static void clear() {
		NOTIFIED.clear();
	}

	/**
	 * Announces available updates once to a joining operator.
	 */
	public static void onJoin(ServerPlayer player) {
		// add() runs last, so only an eligible operator is marked. Its false return is what makes
		// the notice one-shot.
		if (!enabled || !mayManage(player) || !NOTIFIED.add(player.getUUID())) return;
		List<UpdateResult> updates = available();
		if (updates.isEmpty()) {
			// Nothing to report yet; allow another notice on a later join.
			NOTIFIED.remove(player.getUUID());
			return;
		}
		for (Component line : lines(updates)) {
			player.sendSystemMessage(line);
		}
	}

	/**
	 * The newer releases [UpdateChecker] has already found, in the
	 * registry's order.
	 */
	public static List<UpdateResult> available() {
		List<UpdateResult> found = new ArrayList<>();
		for (ModMetadata mod : Mycel.getRegisteredMods()) {
			UpdateResult result = UpdateChecker.lastResult(mod.id());
			// Mods with no check result yet are skipped.
			if (result != null && result.updateAvailable()) found.add(result);
		}
		return found;
	}

	/**
	 * The announcement as chat components: a header with a button for the full
	 * mod list, then one line per mod with the version hop on the right.
	 */
	static List<Component> lines(List<UpdateResult> updates) {
		List<Component> lines = new ArrayList<>();
		// The singular header is used only for exactly one update.
		lines.add(TextUtil.header(updates.size() == 1 ? "Update ready" : "Updates ready")
				.append(TextUtil.literal("   "))
				.append(TextUtil.button("Show all", "/mycel mods", "See all Mycel mods and their versions")));
		for (UpdateResult update : updates) {
			ModMetadata mod = find(update.modId());
			// Falls back to the raw mod id when no registered mod matches.
			MutableComponent name = TextUtil.body(mod == null ? update.modId() : mod.name());
			if (update.url() != null) {
				// A local copy, so the style lambda captures one value. URI.create throws on a
				// malformed url.
				String url = update.url();
				name.withStyle(style -> style
						.withClickEvent(new ClickEvent.OpenUrl(URI.create(url)))
						.withHoverEvent(new HoverEvent.ShowText(TextUtil.muted("Open the download page"))));
			}
			lines.add(TextUtil.item(name.append(TextUtil.literal("  "))
					.append(versions(update.currentVersion(), update.latestVersion()))));
		}
		return lines;
	}

	/** Current → latest, the arrow faint so the two versions are the subject. */
	public static MutableComponent versions(String current, String latest) {
		return TextUtil.empty()
				.append(TextUtil.muted(current))
				.append(TextUtil.faint(" → "))
				.append(TextUtil.body(latest));
	}

	private static ModMetadata find(String modId) {
		for (ModMetadata mod : Mycel.getRegisteredMods()) {
			if (mod.id().equals(modId)) return mod;
		}
		return null;
	}

	private static boolean mayManage(ServerPlayer player) {
		MinecraftServer server = player.level().getServer();
		// The singleplayer owner qualifies even without operator level. Everyone else needs
		// game-master level.
		if (server != null && server.isSingleplayerOwner(player.nameAndId())) return true;
		return Commands.hasPermission(Commands.LEVEL_GAMEMASTERS)
				.test(player.createCommandSourceStack());
	}
}
