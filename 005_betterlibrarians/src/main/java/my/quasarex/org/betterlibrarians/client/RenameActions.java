package my.quasarex.org.betterlibrarians.client;

import java.util.UUID;

import my.quasarex.org.villagerenchants.ColorCodes;
import my.quasarex.org.betterlibrarians.LibrarianStats;
import my.quasarex.org.villagerenchants.VillagerDataStore;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Naming the villager under the crosshair, client side.
 *
 * <p>The name is kept in {@link VillagerDataStore}, keyed by the villager's UUID.
 */
public final class RenameActions {

    /** Longest name kept; longer input is clamped. */
    static final int MAX_NAME_LENGTH = 48;

    /** Outcome of a rename: a code, the message to show, and whether it worked. */
    public record Result(int code, Component message, boolean success) {
    }

    private RenameActions() {
    }

    /** Sets the villager under the crosshair to {@code raw}, colour codes and all. */
    public static Result setName(String raw) {
        UUID uuid = crosshairTarget();
        // Code 0 with success false marks every failure, and code 1 marks success.
        if (uuid == null) return new Result(0, red("rename.look"), false);

        // The emptiness check runs on the clamped text, which is the form that gets stored.
        String clamped = ColorCodes.clamp(raw, MAX_NAME_LENGTH);
        // Whitespace and nothing but colour codes gives an empty tag, which is no name at all.
        if (clamped.isEmpty() || ColorCodes.parse(clamped).getString().isBlank()) {
            return new Result(0, red("rename.empty"), false);
        }
        VillagerDataStore.setName(uuid, clamped);
        LibrarianStats.count("rename");
        // The parsed name is passed so the confirmation shows its colours.
        return new Result(1, Component.translatable("betterlibrarians.rename.done",
                ColorCodes.parse(clamped)), true);
    }

    /** Drops the nickname; the profession title comes back on the next look. */
    public static Result clearName() {
        UUID uuid = crosshairTarget();
        if (uuid == null) return new Result(0, red("rename.look"), false);
        // Stores null. The look card treats a null or blank name as no nickname.
        VillagerDataStore.setName(uuid, null);
        LibrarianStats.count("rename_clear");
        return new Result(1, Component.translatable("betterlibrarians.rename.cleared"), true);
    }

    /** The UUID to rename, or {@code null} when the crosshair is not on a villager. */
    static UUID crosshairTarget() {
        // Any runtime error while reading client state counts as no target.
        try {
            Minecraft mc = Minecraft.getInstance();
            LocalPlayer player = mc.player;
            if (player == null || mc.level == null) return null;
            if (!(mc.hitResult instanceof EntityHitResult hit)) return null;
            if (!(hit.getEntity() instanceof AbstractVillager villager) || villager.isRemoved()) return null;
            return villager.getUUID();
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    private static Component red(String key) {
        return Component.translatable("betterlibrarians." + key).withStyle(ChatFormatting.RED);
    }
}
