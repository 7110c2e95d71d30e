package my.quasarex.org.betterpets;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import my.quasarex.org.util.TextUtil;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.animal.equine.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Keeps the {@link PetStore} current from the live world: a 1-second scan
 * records every owned mob, a per-tick watch looks for deaths and removals
 * and pulls leashed pets along, a 0.25-second compass guides active finds,
 * and damage checks protect pets from their owners.
 */
public final class PetTracker {

    /** 1 second. */
    static final int SCAN_INTERVAL = 20;
    /** 0.25 seconds. */
    static final int COMPASS_INTERVAL = 5;
    /** 5 minutes. */
    static final int SAVE_INTERVAL = 6000;
    /** Beyond this many blocks from its holder, a leashed pet is pulled along. */
    static final double LEAD_PULL_DISTANCE = 8.0;
    /** In sight - the compass goes quiet and the find ends. */
    static final double FOUND_DISTANCE = 4.0;

    public static final PetStore STORE = new PetStore();

    /**
     * Loaded pets by UUID, added by the scan and pruned by the per-tick watch.
     */
    private static final Map<UUID, Entity> LIVE = new HashMap<>();
    /**
     * Active finds, keyed by the searching player's UUID.
     */
    private static final Map<UUID, FindSession> FINDS = new HashMap<>();
    private static long ticks;

    private PetTracker() {
    }

    public static void onServerStarted(MinecraftServer server) {
        LIVE.clear();
        FINDS.clear();
        ticks = 0;
        STORE.load(server.getWorldPath(LevelResource.ROOT).resolve("data"));
    }

    public static void onServerStopped() {
        // Saved before clearing, so changes made since the last 5-minute save are kept.
        STORE.saveIfDirty();
        STORE.clear();
        LIVE.clear();
        FINDS.clear();
    }

    public static void tick(MinecraftServer server) {
        // ticks counts from server start. Every interval and every find end tick is measured
        // against it.
        ticks++;

        // The watch runs every tick and the scan only every 20, so a pet that dies or unloads
        // between scans is noticed at once.
        watchLive(server);

        if (ticks % SCAN_INTERVAL == 0) scan(server);
        if (ticks % COMPASS_INTERVAL == 0) tickFinds(server);
        if (ticks % SAVE_INTERVAL == 0) STORE.saveIfDirty();
    }

    // ---- tracking ----

    /** The owner of {@code entity} by the vanilla owner reference, or {@code null} if it isn't a pet. */
    public static UUID ownerOf(Entity entity) {
        // This also requires LivingEntity because update casts every tracked pet to it.
        if (!(entity instanceof OwnableEntity ownable) || !(entity instanceof LivingEntity)) return null;
        EntityReference<LivingEntity> reference = ownable.getOwnerReference();
        return reference == null ? null : reference.getUUID();
    }

    /** The loaded instance of a stored pet, or {@code null} if it isn't loaded. */
    public static Entity loaded(UUID pet) {
        Entity entity = LIVE.get(pet);
        // A removed entity can stay in the map until the next watch pass, so it is filtered out
        // here.
        return entity == null || entity.isRemoved() ? null : entity;
    }

    /** The every-second scan of all levels for living owned entities. */
    private static void scan(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            for (Entity e : level.getAllEntities()) {
                UUID owner = ownerOf(e);
                // Dying entities are skipped because update would clear the dead flag and bring a
                // recorded death back to life.
                if (owner == null || !e.isAlive()) continue;
                LIVE.put(e.getUUID(), e);
                update(owner, e);
            }
        }
    }

    /** Folds a live entity's state into its record (creating it if new). */
    private static void update(UUID owner, Entity entity) {
        UUID known = STORE.ownerOf(entity.getUUID());
        // A pet that changed owner is dropped from the previous owner's list, so it appears under
        // one owner only.
        if (known != null && !known.equals(owner)) STORE.remove(known, entity.getUUID());

        PetRecord pet = STORE.getOrCreate(owner, entity.getUUID(), EntityType.getKey(entity.getType()).toString());
        LivingEntity livingEntity = (LivingEntity) entity;

        String customName = entity.hasCustomName() && entity.getCustomName() != null
            ? entity.getCustomName().getString()
            : null;
        String dimension = entity.level().dimension().identifier().toString();
        boolean sitting = entity instanceof TamableAnimal tamable && tamable.isOrderedToSit();
        boolean leashed = entity instanceof Leashable leashable && leashable.isLeashed();

        // Sub-block movement and health changes of 0.25 or less are still written but don't mark
        // the store dirty. A 0.6-block drift, for example, is saved only with the next real
        // change.
        boolean moved = Math.abs(pet.x - entity.getX()) > 1.0
            || Math.abs(pet.y - entity.getY()) > 1.0
            || Math.abs(pet.z - entity.getZ()) > 1.0
            || !dimension.equals(pet.dimension);
        boolean changed = moved
            || !Objects.equals(customName, pet.name)
            || pet.sitting != sitting
            || pet.leashed != leashed
            || pet.dead
            || Math.abs(pet.health - livingEntity.getHealth()) > 0.25f;

        // This must run before pet.name is overwritten, or the comparison would always match.
        if (!Objects.equals(customName, pet.name)) pet.nameFormat = null; // renamed someplace else: the format is stale
        pet.name = customName;
        pet.dimension = dimension;
        pet.x = entity.getX();
        pet.y = entity.getY();
        pet.z = entity.getZ();
        pet.health = livingEntity.getHealth();
        pet.maxHealth = livingEntity.getMaxHealth();
        pet.sitting = sitting;
        pet.leashed = leashed;
        pet.dead = false;
        pet.deathMessage = null;
        pet.lastSeen = System.currentTimeMillis();
        pet.loaded = true;

        if (changed) STORE.markDirty();
    }

    /** The per-tick watch: lost ownership, deaths, removals, and leash pulling. */
    private static void watchLive(MinecraftServer server) {
        Iterator<Map.Entry<UUID, Entity>> iterator = LIVE.entrySet().iterator();
        while (iterator.hasNext()) {
            Entity entity = iterator.next().getValue();
            UUID owner = ownerOf(entity);
            if (owner == null) {
                // An entity that lost its owner leaves the live map but keeps its stored record.
                iterator.remove();
                continue;
            }

            // Death is checked before removal. A killed pet is also removed, and checking removal
            // first would treat it as unloaded and never record the death.
            if (entity instanceof LivingEntity livingEntity && livingEntity.isDeadOrDying()) {
                iterator.remove();
                onDeath(server, owner, livingEntity);
                continue;
            }

            if (entity.isRemoved()) {
                iterator.remove();
                PetRecord pet = record(owner, entity.getUUID());
                if (pet != null) pet.loaded = false;
                // a discarded pet is gone for good; an unloaded one stays on record
                if (entity.getRemovalReason() == Entity.RemovalReason.DISCARDED) STORE.remove(owner, entity.getUUID());
                continue;
            }

            if (BetterPetsMod.strongLeads.get()) pullOnLead(owner, entity);
        }
    }

    /** The stored record for a pet, or {@code null}. */
    private static PetRecord record(UUID owner, UUID pet) {
        for (PetRecord record : STORE.pets(owner)) {
            if (record.id.equals(pet)) return record;
        }
        return null;
    }

    // ---- death ----

    private static void onDeath(MinecraftServer server, UUID owner, LivingEntity entity) {
        // This runs before the death fields are set, because update clears dead and deathMessage
        // and marks the pet loaded. Reversing the order would erase the death.
        update(owner, entity); // catch the record up with the final state
        PetRecord pet = record(owner, entity.getUUID());
        if (pet == null) return;

        pet.dead = true;
        pet.loaded = false;
        pet.health = 0f;
        pet.deathMessage = entity.getCombatTracker().getDeathMessage().getString();
        STORE.markDirty();

        ServerPlayer player = server.getPlayerList().getPlayer(owner);
        // The death is recorded even when the owner is offline or alerts are off.
        if (player == null || !BetterPetsMod.deathAlerts.get()) return;

        // Captured as a local for the hover lambda.
        String cause = pet.deathMessage;
        player.sendSystemMessage(PetText.info(
            TextUtil.hex("\u2620 ", PetText.HEART),
            PetText.name(pet),
            TextUtil.body(" died").withStyle(s -> s.withHoverEvent(new HoverEvent.ShowText(TextUtil.body(cause)))),
            PetText.sep(),
            PetText.coords(pet.x, pet.y, pet.z),
            TextUtil.muted(" in the " + PetBrain.dimensionName(pet.dimension) + "  "),
            PetText.button("pets", "/pets", "Show your pets")
        ));
    }

    /**
     * Keeps leashed pets with their owner when the owner holds the leash
     * and has walked too far away.
     */
    private static void pullOnLead(UUID owner, Entity entity) {
        if (!(entity instanceof Leashable leashable) || !leashable.isLeashed()) return;
        Entity holder = leashable.getLeashHolder();
        // The pet is pulled only when the owner holds the leash in the same level and the pet is
        // not riding something.
        if (!(holder instanceof Player player)
            || !player.getUUID().equals(owner)
            || holder.level() != entity.level()
            || entity.isPassenger()) return;

        if (entity.distanceTo(holder) <= LEAD_PULL_DISTANCE) return;

        // The vanilla owner teleport goes first. A direct teleport follows only if the pet is
        // still beyond the pull distance.
        if (entity instanceof TamableAnimal tamable) tamable.tryToTeleportToOwner();
        if (entity.distanceTo(holder) > LEAD_PULL_DISTANCE) {
            entity.teleportTo(holder.getX(), holder.getY(), holder.getZ());
        }
        // Cleared so the jump is not counted as a fall.
        entity.resetFallDistance();
    }

    // ---- protection ----

    /** Whether a damage instance should be discarded before the target loses health. */
    public static boolean shouldBlockDamage(LivingEntity target, DamageSource source) {
        // This never blocks on the client side, and a sneaking owner may still hurt its pet.
        if (!BetterPetsMod.isModEnabled() || !BetterPetsMod.protectFromOwner.get() || target.level().isClientSide()) return false;
        UUID owner = ownerOf(target);
        Entity attacker = source.getEntity();
        return owner != null
            && attacker instanceof Player player
            && player.getUUID().equals(owner)
            && !player.isShiftKeyDown();
    }

    /** Whether a player's attack on this entity should be refused (owners may still attack while sneaking). */
    public static boolean shouldBlockAttack(Player player, Entity target) {
        if (!BetterPetsMod.isModEnabled() || !BetterPetsMod.protectFromOwner.get() || player.isShiftKeyDown()) return false;
        UUID owner = ownerOf(target);
        return owner != null && player.getUUID().equals(owner);
    }

    // ---- find ----

    /** Gives a player the action-bar compass until found, timeout, or logout. */
    public static void startFind(ServerPlayer player, PetRecord pet, int seconds) {
        // The end is tick-based: 60 seconds gives ticks + 1200. There is one find per player, and
        // a new one replaces the last. The long multiply keeps large second counts from
        // overflowing.
        FINDS.put(player.getUUID(), new FindSession(pet.id, ticks + seconds * 20L));
        Entity entity = loaded(pet.id);
        if (entity instanceof LivingEntity living) {
            // Particles are hidden. The glow lasts the same span as the find.
            living.addEffect(new MobEffectInstance(MobEffects.GLOWING, seconds * 20, 0, false, false));
        }
        sendCompass(player, pet);
    }

    private static void tickFinds(MinecraftServer server) {
        Iterator<Map.Entry<UUID, FindSession>> iterator = FINDS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, FindSession> entry = iterator.next();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // The record is looked up under the player as owner, so a pet given away ends the
            // find.
            PetRecord pet = player == null ? null : record(player.getUUID(), entry.getValue().pet());

            // The find ends on logout, on a missing record, or once the tick counter passes the
            // end tick.
            if (player == null || pet == null || ticks > entry.getValue().endTick()) {
                iterator.remove();
                continue;
            }

            if (sendCompass(player, pet)) {
                iterator.remove();
                // The true flag puts the message on the action bar rather than in chat.
                player.sendSystemMessage(
                    PetText.msg(TextUtil.hex("\u2714 ", PetText.GOOD), "Found ", PetText.name(pet), "!"),
                    true
                );
            }
        }
    }

    /**
     * One compass update; returns whether the pet is in sight (the
     * find is over).
     * Action-bar text identifies the direction and distance.
     */
    private static boolean sendCompass(ServerPlayer player, PetRecord pet) {
        Entity entity = loaded(pet.id);
        double px = entity != null ? entity.getX() : pet.x;
        double py = entity != null ? entity.getY() : pet.y;
        double pz = entity != null ? entity.getZ() : pet.z;
        String dimension = entity != null ? entity.level().dimension().identifier().toString() : pet.dimension;

        if (!player.level().dimension().identifier().toString().equals(dimension)) {
            player.sendSystemMessage(
                PetText.msg(PetText.name(pet), " is in the ", PetText.value(PetBrain.dimensionName(dimension))),
                true
            );
            return false;
        }

        double dx = px - player.getX();
        double dz = pz - player.getZ();
        // Distance is three-dimensional, while the arrow uses only the horizontal offsets.
        double distance = Math.sqrt(dx * dx + dz * dz + (py - player.getY()) * (py - player.getY()));
        if (distance <= FOUND_DISTANCE) return true;

        // The height hint appears only from 3 blocks up or down: a pet 4.6 blocks above shows an
        // up arrow with 5.
        int dy = (int) Math.round(py - player.getY());
        MutableComponent line = PetText.msg(
            PetText.name(pet), PetText.dim("  \u00b7  "),
            TextUtil.hex(PetBrain.arrow(player.getYRot(), dx, dz) + " ", PetText.HEART), PetText.value(PetBrain.distance(distance))
        );
        if (Math.abs(dy) >= 3) {
            line.append(TextUtil.muted(dy > 0 ? "  \u25b2" + dy : "  \u25bc" + (-dy)));
        }
        if (entity == null) line.append(TextUtil.muted("  last seen here"));
        player.sendSystemMessage(line, true);
        return false;
    }

    // ---- whistle ----

    /**
     * Pulls a pet to its caller: drop a leash held by anyone else, step off
     * any mount, let a tamable pet teleport to its owner, then teleport as a
     * last resort. Returns {@code null} on success, otherwise a message.
     */
    public static Component call(ServerPlayer player, PetRecord pet, String argument) {
        Entity entity = loaded(pet.id);
        if (entity == null) {
            return PetText.msg(
                PetText.name(pet), " is too far away to hear you. ",
                PetText.button("find", "/pets find " + argument, "Point the way to it")
            );
        }
        if (entity.level() != player.level()) {
            return PetText.msg(
                PetText.name(pet), " is in the ",
                PetText.value(PetBrain.dimensionName(pet.dimension)), " and can't hear you from here."
            );
        }

        // A leash held by the caller stays attached.
        if (entity instanceof Leashable leashable && leashable.isLeashed() && leashable.getLeashHolder() != player) {
            leashable.dropLeash(); // held by something other than the caller
        }
        if (entity.isPassenger()) entity.stopRiding();

        if (entity instanceof TamableAnimal tamable) tamable.tryToTeleportToOwner();
        // The pet is teleported only if the owner teleport left it farther than 3 blocks away.
        if (entity.distanceTo(player) > 3.0f) {
            entity.teleportTo(player.getX(), player.getY(), player.getZ());
        }
        entity.resetFallDistance();
        return null;
    }

    // ---- give ----

    /**
     * Hands a pet to another player. Only loaded pets move; the store
     * record follows. Returns an error message, or {@code null} on success.
     */
    public static Component give(ServerPlayer from, PetRecord pet, ServerPlayer to) {
        Entity entity = loaded(pet.id);
        if (entity == null) {
            return PetText.msg(PetText.name(pet), " is too far away. Go and get it first, then hand it over.");
        }
        // tamable animals and horses each have their own owner setter
        if (entity instanceof TamableAnimal tamable) {
            tamable.setOwner(to);
        } else if (entity instanceof AbstractHorse horse) {
            horse.setOwner(to);
        } else {
            return PetText.msg(PetText.name(pet), " can't change owner.");
        }
        // The new owner's record is created afresh by update from the entity.
        STORE.remove(from.getUUID(), pet.id);
        update(to.getUUID(), entity);
        return null;
    }

    // ---- rename ----

    /**
     * Renames a loaded pet to the formatted name the player typed: the entity
     * gets the parsed name and is made persistent, the record keeps both the
     * plain name and the format. Returns {@code null}, or an error message
     * for the player.
     */
    public static Component rename(PetRecord pet, String format) {
        Entity entity = loaded(pet.id);
        if (entity == null) {
            return PetText.msg(
                PetText.name(pet), " is too far away to hear its new name. Go closer and try again."
            );
        }

        entity.setCustomName(PetNameFormat.parse(format));
        // Persistence keeps the renamed mob from despawning.
        if (entity instanceof Mob mob) mob.setPersistenceRequired();
        // The plain name is stored so the next scan finds it equal to the entity's name string and
        // keeps nameFormat. That holds only while plain(format) matches the parsed name's text.
        pet.name = PetNameFormat.plain(format);
        pet.nameFormat = format;
        STORE.markDirty();
        return null;
    }

    /** An active find: the pet being looked for and the tick it times out. */
    private record FindSession(UUID pet, long endTick) {
    }
}
