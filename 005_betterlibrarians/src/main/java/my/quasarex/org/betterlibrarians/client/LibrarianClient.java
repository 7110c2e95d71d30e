/*
 * Holds the client state for the librarian browser. One part is a pending-open flag, set by
 * requestList or the key binding, which tick turns into an opened LibrarianScreen that preselects
 * the villager under the crosshair. The other is a single glowing villager with a countdown. tick
 * must run every client tick: it forwards to NameplateSync, drops all state while there is no
 * player, and drives the glow. find starts a new glow after clearing any earlier one, and the glow
 * is set through a reflective call on the entity's shared flags.
 */
package my.quasarex.org.betterlibrarians.client;

import java.lang.reflect.Method;
import java.util.UUID;

import my.quasarex.org.betterlibrarians.LibrarianStats;
import my.quasarex.org.client.MycelScreens;
import my.quasarex.org.villagerenchants.client.NameplateSync;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.phys.EntityHitResult;

/** Client side: hotkey/command handling and the client-owned glow tracker. */
public final class LibrarianClient {
    public static final String COMMAND = "librarians";
    private static final int GLOWING_FLAG = 6;
    /**
     * Glow length, counted in calls to tickGlow, which decrements it once per call.
     */
    private static final int FIND_TICKS = 600;

    public static final KeyMapping OPEN_KEY = new KeyMapping(
            "key.betterlibrarians.open", 14, KeyMapping.Category.GAMEPLAY);

    private static boolean listRequested;
    private static UUID glowing;
    private static int glowTicks;

    private LibrarianClient() {}

    /**
     * Only raises the flag and returns 1 to its caller; the screen opens on the next tick that has
     * a player.
     */
    public static int requestList() {
        LibrarianStats.count("list_command");
        listRequested = true;
        return 1;
    }

    public static void tick(Minecraft minecraft) {
        if (minecraft == null) {
            return;
        }
        NameplateSync.tickClient(minecraft);
        if (minecraft.player == null) {
            listRequested = false;
            glowing = null;
            return;
        }
        // Drains every queued press. Several presses, or a press after requestList in the same
        // tick, are counted only once.
        while (OPEN_KEY.consumeClick()) {
            if (!listRequested) {
                LibrarianStats.count("list_key");
            }
            listRequested = true;
        }
        if (listRequested) {
            listRequested = false;
            UUID looked = minecraft.hitResult instanceof EntityHitResult hit
                    && hit.getEntity() instanceof AbstractVillager villager ? villager.getUUID() : null;
            MycelScreens.open(new LibrarianScreen(looked));
        }
        tickGlow(minecraft);
    }

    /**
     * Returns false, with nothing glowing, when the villager is not among the level's rendered
     * entities.
     */
    static boolean find(Minecraft minecraft, UUID id) {
        stopGlow(minecraft);
        if (entity(minecraft, id) == null) {
            return false;
        }
        glowing = id;
        glowTicks = FIND_TICKS;
        return true;
    }

    private static void tickGlow(Minecraft minecraft) {
        if (glowing == null) {
            return;
        }
        // Counts down before reapplying the flag, so starting from 600 the glow is cleared on the
        // 600th call. Until then the flag is set again on each call that finds the entity.
        if (--glowTicks <= 0) {
            stopGlow(minecraft);
            return;
        }
        Entity entity = entity(minecraft, glowing);
        if (entity != null) {
            setGlow(entity, true);
        }
    }

    private static void stopGlow(Minecraft minecraft) {
        if (glowing != null) {
            Entity entity = entity(minecraft, glowing);
            if (entity != null) {
                setGlow(entity, false);
            }
            glowing = null;
        }
    }

    private static Entity entity(Minecraft minecraft, UUID id) {
        if (minecraft.level == null || id == null) {
            return null;
        }
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            if (id.equals(entity.getUUID())) {
                return entity;
            }
        }
        return null;
    }

    private static void setGlow(Entity entity, boolean on) {
        try {
            Method method = Entity.class.getDeclaredMethod("setSharedFlag", int.class, boolean.class);
            method.setAccessible(true);
            method.invoke(entity, GLOWING_FLAG, on);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // Never let a private-API mismatch affect gameplay.
        }
    }
}
