// Stand-in for Minecraft's Mob: a living entity with hands, a lead, and a flag that keeps it from
// despawning.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity implements Leashable {
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private Entity leashHolder;
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level, float maxHealth) {
        super(type, level, maxHealth);
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.EMPTY);
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    public boolean isPersistenceRequired() {
        return persistenceRequired;
    }

    @Override
    public boolean isLeashed() {
        return leashHolder != null;
    }

    @Override
    public Entity getLeashHolder() {
        return leashHolder;
    }

    @Override
    public void setLeashedTo(Entity holder, boolean broadcast) {
        leashHolder = holder;
    }

    @Override
    public void dropLeash() {
        // This stub only clears the holder, while the game also drops a lead item.
        leashHolder = null;
    }
}
