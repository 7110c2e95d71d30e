package my.quasarex.org.itemhighlighter.client;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import my.quasarex.org.itemhighlighter.HighlightColor;
import my.quasarex.org.itemhighlighter.HighlightKeys;
import my.quasarex.org.itemhighlighter.HighlightStore;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import net.minecraft.world.scores.Scoreboard;
import net.minecraft.world.scores.TeamColor;

/**
 * Makes colored <b>item frames</b> and <b>dropped items</b> visibly highlighted in the world
 * using Minecraft's native <b>team-outline glow</b>.
 *
 * <p>On the client we:
 * <ol>
 *   <li>set the vanilla glowing flag on the entity (shared flag index {@code 6}), and</li>
 *   <li>join it to a scoreboard team named {@code ih_<rrggbb>} whose team color is the nearest
 *       Minecraft chat color to the highlight color.</li>
 * </ol>
 *
 * <p>As soon as an entity is no longer colored, its glow and team are restored to what they
 * were. Everything is fail-soft: any unexpected failure simply leaves vanilla untouched rather
 * than crashing the game.
 */
public final class EntityGlowSync {

    /** Prefix of the per-color glow outline teams. */
    static final String TEAM_PREFIX = "ih_";

    /** Bit index of the vanilla "glowing" entity flag. */
    static final int GLOWING_FLAG = 6;

    /**
     * Null when the method could not be found or made accessible; callers then treat the glow as
     * off or skip setting it.
     */
    private static volatile Method getSharedFlag;
    private static volatile Method setSharedFlag;
    private static volatile boolean methodsResolved;

    /** Our record of entities whose glow/team we changed, so we can put their original state back. */
    private static final Map<Entity, Applied> APPLIED = new WeakHashMap<>();

    private EntityGlowSync() {}

    /** A snapshot of one entity's pre-existing glow + team so it can be restored exactly. */
    private record Applied(boolean originalGlow, String originalTeam, String ourTeam, int rgb) {}

    /** Reconciles client glow/teams once per client tick. Safe to call every frame; no-ops off-world. */
    public static void tickClient(Minecraft minecraft) {
        if (minecraft == null) {
            return;
        }
        try {
            tickClientInner(minecraft);
        } catch (RuntimeException ignored) {
            // Never let glow bookkeeping crash the game; drop tracking so a later tick retries cleanly.
            APPLIED.clear();
        }
    }

    private static void tickClientInner(Minecraft minecraft) {
        ClientLevel level = minecraft.level;
        // Without a level the entities are gone with it, so the records are just forgotten, not
        // restored.
        if (level == null || minecraft.player == null) {
            APPLIED.clear();
            return;
        }

        if (!ItemHighlighterMod.isModEnabled()) {
            // Runs every tick while the mod is off; after the first tick the map is empty, so
            // later calls do nothing.
            restoreAll(level);
            return;
        }

        level.getScoreboard();
        for (Entity entity : level.entitiesForRendering()) {
            if (entity.isRemoved()) {
                continue;
            }
            Integer rgb = highlightFor(entity);
            if (rgb == null) {
                // A no-op for entities we never touched, so glow or teams set by anything else are
                // left alone.
                restoreIfApplied(level, entity);
                continue;
            }
            syncEntity(level, entity, rgb);
        }

        // Pruning runs after the loop, not inside it; removed entities are forgotten without a
        // restore.
        pruneRemoved(level);
    }

    /** The highlight color for this entity's carried item, or null if it isn't colored. */
    static Integer highlightFor(Entity entity) {
        ItemStack stack = displayedItem(entity);
        if (stack == null || stack.isEmpty()) {
            return null;
        }
        return HighlightStore.getColor(HighlightKeys.keyFor(stack));
    }

    /** The stack an entity carries/shows that we highlight, for the targeted entity classes. */
    static ItemStack displayedItem(Entity entity) {
        if (entity instanceof ItemFrame frame) {
            return frame.getItem();
        }
        if (entity instanceof ItemEntity item) {
            return item.getItem();
        }
        return null;
    }

    /**
     * Ensures the entity is glowing (capturing its prior state on first touch) and joined to the
     * {@code ih_<hex>} team with the matching team color. If the entity already carries our team
     * but a different color, it is moved to the right team.
     */
    private static void syncEntity(ClientLevel level, Entity entity, int rgb) {
        Applied applied = APPLIED.get(entity);
        // substring(1) drops the first character of toHex's output. The name uses the exact color,
        // so two colors that map to the same team color still get separate teams.
        String wantTeam = TEAM_PREFIX + HighlightColor.toHex(rgb).substring(1);

        if (applied == null || applied.rgb() != rgb) {
            // First time we color it, or its color changed.
            restoreIfApplied(level, entity);
            String originalTeam = entity.getTeam() == null ? null : entity.getTeam().getName();
            applied = new Applied(isGlowing(entity), originalTeam, wantTeam, rgb);
            APPLIED.put(entity, applied);
        }

        if (!isGlowing(entity)) {
            setGlowing(entity, true);
        }
        joinTeam(level.getScoreboard(), entity, wantTeam, rgb);
    }

    /** Puts the entity in the {@code ih_<hex>} team, creating/recoloring it if needed. */
    private static void joinTeam(Scoreboard scoreboard, Entity entity, String teamName, int rgb) {
        if (scoreboard == null) {
            return;
        }
        PlayerTeam team = scoreboard.getPlayerTeam(teamName);
        if (team == null) {
            team = scoreboard.addPlayerTeam(teamName);
        }
        // Reapplied on every call, so an existing team always carries the color for this rgb.
        team.setColor(Optional.of(teamColorFor(rgb)));

        PlayerTeam current = entity.getTeam();
        // Skips re-adding when the entity is already in the team, so steady state does no
        // scoreboard writes.
        if (current == null || !teamName.equals(current.getName())) {
            scoreboard.addPlayerToTeam(entity.getScoreboardName(), team);
        }
    }

    /**
     * If we previously colored this entity, restore its glow and team to exactly what they were.
     * Returns the entity to untouched vanilla state and forgets it.
     */
    private static void restoreIfApplied(ClientLevel level, Entity entity) {
        Applied applied = APPLIED.remove(entity);
        if (applied != null) {
            restore(level, entity, applied);
        }
    }

    private static void restore(ClientLevel level, Entity entity, Applied applied) {
        // Glow is restored even when the level or scoreboard is missing; only the team step needs
        // them.
        if (isGlowing(entity) != applied.originalGlow()) {
            setGlowing(entity, applied.originalGlow());
        }
        if (level == null) {
            return;
        }
        Scoreboard scoreboard = level.getScoreboard();
        if (scoreboard == null) {
            return;
        }
        PlayerTeam current = entity.getTeam();
        // Only undone if the entity is still in our team; a team assigned since then by something
        // else is kept.
        if (current != null && applied.ourTeam().equals(current.getName())) {
            scoreboard.removePlayerFromTeam(entity.getScoreboardName());
            if (applied.originalTeam() != null) {
                PlayerTeam original = scoreboard.getPlayerTeam(applied.originalTeam());
                // If the original team no longer exists the entity is left teamless.
                if (original != null) {
                    scoreboard.addPlayerToTeam(entity.getScoreboardName(), original);
                }
            }
        }
    }

    /** Restores every entity we touched and clears the bookkeeping. */
    private static void restoreAll(ClientLevel level) {
        // restore does not touch APPLIED, so iterating here cannot hit a concurrent modification;
        // the clear comes after.
        for (Map.Entry<Entity, Applied> entry : APPLIED.entrySet()) {
            restore(level, entry.getKey(), entry.getValue());
        }
        APPLIED.clear();
    }

    /** Drops bookkeeping for entities that no longer exist in the world. */
    private static void pruneRemoved(ClientLevel level) {
        Iterator<Entity> iterator = APPLIED.keySet().iterator();
        while (iterator.hasNext()) {
            Entity entity = iterator.next();
            if (entity.isRemoved()) {
                // Iterator removal is the only way to drop entries mid-iteration without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    // ------------------------------------------------------------------
    // Glowing flag via reflection on Entity's getSharedFlag/setSharedFlag.
    // ------------------------------------------------------------------

    static boolean isGlowing(Entity entity) {
        resolveMethods();
        try {
            // A missing accessor reads as not glowing; the cast unboxes invoke's Boolean result.
            return getSharedFlag != null && (boolean) getSharedFlag.invoke(entity, GLOWING_FLAG);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }

    static void setGlowing(Entity entity, boolean glowing) {
        resolveMethods();
        try {
            if (setSharedFlag != null) {
                setSharedFlag.invoke(entity, GLOWING_FLAG, glowing);
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Best-effort cosmetic: never fail the game over a glow flag.
        }
    }

    private static void resolveMethods() {
        if (methodsResolved) {
            return;
        }
        synchronized (EntityGlowSync.class) {
            if (methodsResolved) {
                return;
            }
            try {
                Method get = Entity.class.getDeclaredMethod("getSharedFlag", int.class);
                get.setAccessible(true);
                getSharedFlag = get;
            } catch (NoSuchMethodException | RuntimeException ignored) {
                getSharedFlag = null;
            }
            try {
                Method set = Entity.class.getDeclaredMethod("setSharedFlag", int.class, boolean.class);
                set.setAccessible(true);
                setSharedFlag = set;
            } catch (NoSuchMethodException | RuntimeException ignored) {
                setSharedFlag = null;
            }
            // Set even if both lookups failed, so reflection is attempted once per session.
            methodsResolved = true;
        }
    }

    /**
     * Maps an exact RGB to the nearest vanilla {@link TeamColor} (the 16 Minecraft chat colors),
     * so the glow outline is the closest vanilla tint to the user's chosen highlight color.
     */
    static TeamColor teamColorFor(int rgb) {
        char code = HighlightColor.nearestLegacyCode(rgb);
        // Legacy codes '0'-'9' and 'a'-'e' map one-to-one; 'f' and any unexpected character fall
        // through to WHITE.
        return switch (code) {
            case '0' -> TeamColor.BLACK;
            case '1' -> TeamColor.DARK_BLUE;
            case '2' -> TeamColor.DARK_GREEN;
            case '3' -> TeamColor.DARK_AQUA;
            case '4' -> TeamColor.DARK_RED;
            case '5' -> TeamColor.DARK_PURPLE;
            case '6' -> TeamColor.GOLD;
            case '7' -> TeamColor.GRAY;
            case '8' -> TeamColor.DARK_GRAY;
            case '9' -> TeamColor.BLUE;
            case 'a' -> TeamColor.GREEN;
            case 'b' -> TeamColor.AQUA;
            case 'c' -> TeamColor.RED;
            case 'd' -> TeamColor.LIGHT_PURPLE;
            case 'e' -> TeamColor.YELLOW;
            default -> TeamColor.WHITE;
        };
    }
}
