// Stand-in for Minecraft's Villager: a trader with a profession and a level, a brain that remembers its
// workstation, and the restock counters (the game time of the last restock, restocks today, the day
// last checked).
package net.minecraft.world.entity.npc.villager;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.level.Level;

public class Villager extends AbstractVillager {
    private VillagerData villagerData = new VillagerData(BuiltInRegistries.VILLAGER_PROFESSION.getOrThrow(VillagerProfession.NONE), 1);
    private final Brain<Villager> brain = new Brain<>();
    private long lastRestockGameTime;
    private int numberOfRestocksToday;
    private long lastRestockCheckDayTime;

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }

    public VillagerData getVillagerData() {
        return villagerData;
    }

    public void setVillagerData(VillagerData villagerData) {
        this.villagerData = villagerData;
    }

    public Brain<Villager> getBrain() {
        return brain;
    }

    @Override
    public boolean canRestock() {
        return true;
    }

    /** Restocks at its workstation: every offer is back in stock, and the counters note it (a new day starts the count again). */
    public void restock() {
        long day = level().getDayTime() / 24_000L;
        if (day > lastRestockCheckDayTime) numberOfRestocksToday = 0;
        lastRestockCheckDayTime = day;
        for (MerchantOffer offer : getOffers()) offer.resetUses();
        lastRestockGameTime = level().getGameTime();
        numberOfRestocksToday++;
    }
}
