/*
 * Wires the pet mod into the Mycel framework and hands game hooks to PetTracker. init() registers
 * the metadata, builds the config values held in the public static fields, and subscribes to
 * server lifecycle events so the tracker starts and stops with the server. The static hooks are
 * the entry points for game events: tickServer runs the tracker each tick only while the mod is
 * enabled, and the two should-block checks ask the tracker whether to cancel damage or a hit.
 * init() must run before the other methods, because the config fields stay null until then.
 */
package my.quasarex.org.betterpets;

import my.quasarex.org.Mycel;
import my.quasarex.org.config.ConfigBuilder;
import my.quasarex.org.config.ConfigValue;
import my.quasarex.org.config.MycelConfig;
import my.quasarex.org.event.MycelEvents;
import my.quasarex.org.event.ServerLifecycleEvent;
import my.quasarex.org.metadata.ModMetadata;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Better Pets: keeps track of owned pets, guards them from their owner's hits,
 * and answers to /pets.
 */
public final class BetterPetsMod {

    /**
     * The id is both the key passed to Mycel.isEnabled and the first argument of the metadata
     * builder, so the two stay in step.
     */
    public static final String ID = "betterpets";
    public static final ModMetadata META = ModMetadata.builder(ID, "Better Pets", "1.0.3")
            .author("Petwright Studio")
            .website("https://www.curseforge.com/minecraft/mc-mods/better-pets")
            .updateUrl("https://updates.example/betterpets.json")
            .build();

    // Config, built in init().
    public static ConfigValue<Boolean> enabled;
    public static ConfigValue<Boolean> protectFromOwner;
    public static ConfigValue<Boolean> strongLeads;
    public static ConfigValue<Boolean> deathAlerts;
    public static ConfigValue<Boolean> allowCall;
    public static ConfigValue<Integer> callCooldownSeconds;
    public static ConfigValue<Boolean> allowRename;
    public static ConfigValue<Boolean> allowGive;
    public static ConfigValue<Integer> findSeconds;
    /**
     * Built by the same builder as the values above, and set only when init() reaches cfg.build().
     */
    public static MycelConfig config;

    private BetterPetsMod() {
    }

    public static void init() {
        // Mycel is initialized and the metadata registered before Mycel.config(META) is asked for
        // a builder for that metadata.
        Mycel.initialize();
        Mycel.registerMod(META);

        ConfigBuilder cfg = Mycel.config(META);
        enabled = cfg.booleanValue("enabled", true,
                "Master switch for Better Pets.");
        protectFromOwner = cfg.booleanValue("protectFromOwner", true,
                "Your own hits, arrows and sweeps do not hurt your pets. Sneak to hit anyway.");
        strongLeads = cfg.booleanValue("strongLeads", true,
                "A pet on its owner's lead is pulled along instead of the lead snapping.");
        deathAlerts = cfg.booleanValue("deathAlerts", true,
                "Tell the owner where a pet died.");
        allowCall = cfg.booleanValue("allowCall", true,
                "Allow /pets call to teleport a loaded pet to its owner.");
        callCooldownSeconds = cfg.intValue("callCooldownSeconds", 30, 0, 3600,
                "Seconds between two /pets call uses per player.");
        allowRename = cfg.booleanValue("allowRename", true,
                "Allow /pets name to rename a pet without a name tag.");
        allowGive = cfg.booleanValue("allowGive", true,
                "Allow /pets give to hand a pet to another player.");
        findSeconds = cfg.intValue("findSeconds", 30, 5, 300,
                "How long /pets find makes the pet glow and shows the compass.");
        config = cfg.build();

        // Only the STARTED phase starts the tracker. Every other phase reaches the else branch and
        // stops it.
        MycelEvents.onServerLifecycle(event -> {
            if (event.phase() == ServerLifecycleEvent.Phase.STARTED) {
                PetTracker.onServerStarted(event.server());
            } else {
                PetTracker.onServerStopped();
            }
        });
    }

    /** Master switch: Mycel registry and config. */
    public static boolean isModEnabled() {
        // Both switches must be on: Mycel's per-mod flag under ID and the enabled config value.
        // enabled is read without a null check, so init() has to have run first.
        return Mycel.isEnabled(ID) && enabled.get();
    }

    /** Runs the pet tracker once per server tick. */
    public static void tickServer(MinecraftServer server) {
        // A null server or a disabled mod skips the tick, so the tracker does no work while
        // switched off.
        if (server == null || !isModEnabled()) {
            return;
        }
        PetTracker.tick(server);
    }

    /** Called before damage applies; true cancels it. */
    public static boolean shouldBlockDamage(LivingEntity target, DamageSource source) {
        // Any RuntimeException from the tracker is swallowed and answered with false, so the
        // damage goes ahead as if the mod were absent.
        try {
            return PetTracker.shouldBlockDamage(target, source);
        } catch (RuntimeException e) {
            return false; // never break vanilla damage
        }
    }

    /** Called before a player attempts to hit an entity; true cancels. */
    public static boolean shouldBlockAttack(Player player, Entity target) {
        // Same pattern as shouldBlockDamage: a tracker failure lets the hit through rather than
        // cancelling it.
        try {
            return PetTracker.shouldBlockAttack(player, target);
        } catch (RuntimeException e) {
            return false; // never break melee
        }
    }
}
