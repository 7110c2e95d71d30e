// Stand-in for Minecraft's Player: an inventory, abilities and experience.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import standin.Host;

public abstract class Player extends LivingEntity {
    private final String name;
    private Inventory inventory = new Inventory();
    private Abilities abilities = new Abilities();
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;
    public int takeXpDelay;
    /** The container the player has open (an anvil's menu, say), or null. */
    public net.minecraft.world.inventory.AbstractContainerMenu containerMenu;

    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level, 20);
        this.name = name;
    }

    public String getScoreboardName() {
        return name;
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /** Makes this player share another one's inventory and abilities (the client's copy of the player). */
    public void shareState(Player other) {
        this.inventory = other.inventory;
        this.abilities = other.abilities;
    }

    /** The arm that holds the main hand; the stand-in's players are right-handed. */
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public boolean hasInfiniteMaterials() {
        return abilities.instabuild;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.getItem(Inventory.SLOT_OFFHAND);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        inventory.setItem(hand == InteractionHand.MAIN_HAND ? inventory.getSelectedSlot() : Inventory.SLOT_OFFHAND, stack);
    }

    /** A melee hit with the bare hand: the loader may cancel it; otherwise a living target takes the damage. */
    public void attack(Entity target) {
        if (!Host.hooks().attackEntity(this, target)) return;
        if (target instanceof LivingEntity living && level() instanceof ServerLevel server) {
            living.hurtServer(server, new DamageSource("player", this), 1.0f);
        }
    }

    /** A tick: the experience pickup delay runs down. */
    @Override
    public void tick() {
        super.tick();
        if (takeXpDelay > 0) takeXpDelay--;
    }

    /** Throws {@code stack} out at the player's feet. */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    /** Whether the player may change the block at {@code pos} with {@code stack}. */
    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        return abilities.mayBuild;
    }

    /** Experience points needed to go from the current level to the next. */
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 112 + (experienceLevel - 30) * 9;
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Adds (or with a negative amount takes) experience points, moving through levels. */
    public void giveExperiencePoints(int points) {
        totalExperience = Math.max(0, totalExperience + points);
        float have = experienceProgress * getXpNeededForNextLevel() + points;
        while (have < 0 && experienceLevel > 0) {
            experienceLevel--;
            have += getXpNeededForNextLevel();
        }
        if (have < 0) have = 0;
        while (have >= getXpNeededForNextLevel()) {
            have -= getXpNeededForNextLevel();
            experienceLevel++;
        }
        experienceProgress = have / getXpNeededForNextLevel();
    }
}
