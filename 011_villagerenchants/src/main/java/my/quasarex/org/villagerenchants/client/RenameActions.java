/*
 * Sets or clears the nickname of the villager under the crosshair, storing the raw text in
 * VillagerDataStore by UUID and returning a Result with a chat message. Any non-removed
 * AbstractVillager qualifies, with no librarian or mod-enabled check.
 */
package my.quasarex.org.villagerenchants.client;

import java.util.UUID;

import my.quasarex.org.villagerenchants.ColorCodes;
import my.quasarex.org.villagerenchants.VillagerDataStore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.phys.EntityHitResult;

// sets or clears the nickname of the villager under the crosshair
public final class RenameActions {

    static final int MAX_NAME_LENGTH = 48;

    /**
     * code is 1 when success is true and 0 when it is false.
     */
    public record Result(int code, Component message, boolean success) {}

    private RenameActions() {}

    public static Result setName(String raw) {
        UUID target = crosshairTarget();
        if (target == null) {
            return new Result(0, ColorCodes.parse("&cLook at a villager to rename it."), false);
        }
        // The name is clamped to MAX_NAME_LENGTH first, then rejected if it is empty or its parsed
        // text is blank.
        String clamped = ColorCodes.clamp(raw, MAX_NAME_LENGTH);
        if (clamped.isEmpty() || ColorCodes.parse(clamped).getString().isBlank()) {
            return new Result(0, ColorCodes.parse("&cName has no visible text."), false);
        }
        VillagerDataStore.setName(target, clamped);
        return new Result(1, Component.literal("Named villager: ").append(ColorCodes.parse(clamped)), true);
    }

    public static Result clearName() {
        UUID target = crosshairTarget();
        if (target == null) {
            return new Result(0, ColorCodes.parse("&cLook at a villager to rename it."), false);
        }
        // Storing null is what NameplateSync treats as cleared, so the villager's original name
        // returns on its next tick.
        VillagerDataStore.setName(target, null);
        return new Result(1, Component.literal("Cleared villager name."), true);
    }

    /**
     * Returns null when there is no player or level, when the hit is not an entity, when the
     * entity is not a villager or has been removed, or on any runtime failure.
     */
    static UUID crosshairTarget() {
        try {
            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;
            if (player == null || minecraft.level == null) return null;
            if (!(minecraft.hitResult instanceof EntityHitResult entityHit)) return null;
            if (!(entityHit.getEntity() instanceof AbstractVillager villager) || villager.isRemoved()) return null;
            return villager.getUUID();
        } catch (RuntimeException ignored) {
            return null;
        }
    }
}
