/*
 * Mirrors each stored nickname onto the villager's custom name on every client tick, so the game's
 * own nameplate shows it. It puts back the villager's previous name and visibility when the
 * nickname is cleared or the mod is turned off. tickClient walks the entities being rendered,
 * syncVillager compares the stored raw text with the APPLIED entry, and restore and restoreAll
 * undo the override. APPLIED is the only state, and it must keep the name captured before the
 * first override, since that is what gets restored.
 */
package my.quasarex.org.villagerenchants.client;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;

import my.quasarex.org.villagerenchants.ColorCodes;
import my.quasarex.org.villagerenchants.VillagerDataStore;
import my.quasarex.org.villagerenchants.VillagerEnchantsMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.villager.AbstractVillager;

// client mirror of the stored nickname: the parsed component goes to CustomName so the vanilla renderer draws the plate
public final class NameplateSync {
    /**
     * Weak keys let an entry go once its villager object is no longer referenced; each value keeps
     * the raw text, its parsed component, and the name and visibility from before the override.
     */
    private static final Map<AbstractVillager, Applied> APPLIED = new WeakHashMap<>();

    private NameplateSync() {}

    private record Applied(String raw, Component parsed, Component original, boolean originalVisible) {}

    public static void tickClient(Minecraft minecraft) {
        if (minecraft == null) {
            return;
        }
        try {
            tickClientInner(minecraft);
        } catch (RuntimeException ignored) {
            // A failure anywhere drops every tracking entry without restoring names.
            APPLIED.clear();
        }
    }

    private static void tickClientInner(Minecraft minecraft) {
        ClientLevel level = minecraft.level;
        if (level == null || minecraft.player == null) {
            // Leaving the world forgets every entry, since those entities belong to the old level.
            APPLIED.clear();
            return;
        }
        // master off: give villagers their original names back rather than freezing ours
        if (!VillagerEnchantsMod.isModEnabled()) {
            restoreAll();
            return;
        }
        for (Entity entity : level.entitiesForRendering()) {
            if (entity instanceof AbstractVillager villager && !villager.isRemoved()) {
                syncVillager(villager);
            }
        }
        pruneRemoved();
    }

    private static void syncVillager(AbstractVillager villager) {
        String raw = VillagerDataStore.getName(villager.getUUID());
        Applied applied = APPLIED.get(villager);
        if (raw == null) {
            // name cleared: restore the original name and visibility
            if (applied != null) {
                restore(villager, applied);
                APPLIED.remove(villager);
            }
            return;
        }
        // A changed nickname carries the first captured original forward: a villager named "Bob"
        // with a hidden plate, nicknamed A, then B, then cleared, still returns to "Bob", hidden.
        if (applied == null || !applied.raw().equals(raw)) {
            applied = createApplied(villager, applied, raw);
            APPLIED.put(villager, applied);
        }
        // re-apply the parsed name whenever the villager's name differs from it
        if (!Objects.equals(villager.getCustomName(), applied.parsed())) {
            villager.setCustomName(applied.parsed());
        }
        // keep the nickname visible
        if (!villager.isCustomNameVisible()) {
            villager.setCustomNameVisible(true);
        }
    }

    private static Applied createApplied(AbstractVillager villager, Applied previous, String raw) {
        Component original = previous == null ? villager.getCustomName() : previous.original();
        boolean originalVisible = previous == null ? villager.isCustomNameVisible() : previous.originalVisible();
        return new Applied(raw, ColorCodes.parse(raw), original, originalVisible);
    }

    private static void restore(AbstractVillager villager, Applied applied) {
        villager.setCustomName(applied.original());
        villager.setCustomNameVisible(applied.originalVisible());
    }

    private static void restoreAll() {
        for (Map.Entry<AbstractVillager, Applied> entry : APPLIED.entrySet()) {
            restore(entry.getKey(), entry.getValue());
        }
        APPLIED.clear();
    }

    /**
     * Entries for removed villagers are dropped without restoring them; iterator.remove avoids a
     * ConcurrentModificationException while walking the key set.
     */
    private static void pruneRemoved() {
        Iterator<AbstractVillager> iterator = APPLIED.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isRemoved()) {
                iterator.remove();
            }
        }
    }
}
