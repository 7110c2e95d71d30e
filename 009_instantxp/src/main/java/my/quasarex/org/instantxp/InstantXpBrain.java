package my.quasarex.org.instantxp;

import java.util.List;

import my.quasarex.org.logging.MycelLog;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Loader-agnostic brain for InstantXP. Runs each server tick and pulls every XP orb
 * within {@code radius} blocks of a player straight into that player's XP bar, matching what a
 * manual pickup would do via {@link ExperienceOrb#playerTouch}.
 *
 * <p>Failure-isolated: {@link #tickServer(MinecraftServer, double)} never lets an exception while
 * collecting for one player abort the entire tick — it logs and skips that player.
 */
public final class InstantXpBrain {
    private InstantXpBrain() {
    }

    /** Runs one collection pass over every online player on the server. */
    public static void tickServer(final MinecraftServer server, final double radius) {
        // A radius below 1 skips the whole pass, so no player is collected; this matches the lower
        // bound that effectiveRadius clamps to.
        if (server == null || radius < 1) {
            return;
        }

        for (final ServerPlayer player : server.getPlayerList().getPlayers()) {
            try {
                collectForPlayer(player, radius);
            } catch (final RuntimeException e) {
                // Never let one player's orbs abort everyone else.
                MycelLog.warnMod(InstantXpMod.ID, "Skipping XP collection for a player: {}", e.toString());
            }
        }
    }

    /**
     * Pulls every XP orb within {@code radius} blocks of {@code player} into their XP bar.
     *
     * @return the number of orbs collected (0 if none were nearby).
     */
    public static int collectForPlayer(final ServerPlayer player, final double radius) {
        if (player == null || player.isRemoved() || !player.isAlive() || player.isSpectator()) {
            return 0;
        }
        if (radius < 1) {
            return 0;
        }

        // inflate grows the box by radius on every side, so the search area is a cube around the
        // player, not a sphere. Orbs near its corners lie farther than radius away and are skipped
        // below.
        final AABB box = player.getBoundingBox().inflate(radius);
        final List<ExperienceOrb> orbs = player.level().getEntitiesOfClass(ExperienceOrb.class, box,
                candidate -> !candidate.isRemoved());

        int collected = 0;
        for (final ExperienceOrb orb : orbs) {
            // Recheck removal, because the list is a snapshot taken before any touch and an orb
            // can be removed after the query.
            if (orb.isRemoved() || !withinRadius(player.position(), orb.position(), radius)) {
                continue;
            }
            // Reset XP-pickup cooldown so every nearby orb is taken in one tick rather than gated
            // over several - instant collection is the whole point.
            player.takeXpDelay = 0;
            orb.playerTouch(player);
            // Counts every orb touched, not the XP it carried.
            collected++;
        }
        return collected;
    }

    /**
     * Squared-distance containment test: whether {@code orbPos} lies within {@code radius} of
     * {@code playerPos}. Returns false for null positions or a negative radius.
     */
    public static boolean withinRadius(final Vec3 playerPos, final Vec3 orbPos, final double radius) {
        if (playerPos == null || orbPos == null || radius < 0) {
            return false;
        }
        // Comparing squared distances avoids a square root. For example, radius 8 accepts
        // distanceToSqr up to 64.
        return playerPos.distanceToSqr(orbPos) <= radius * radius;
    }
}
