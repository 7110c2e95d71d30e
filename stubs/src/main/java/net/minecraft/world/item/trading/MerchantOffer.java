// Stand-in for Minecraft's MerchantOffer: one trade (a price, what it sells) and how often it was used
// since the last restock.
package net.minecraft.world.item.trading;

import net.minecraft.world.item.ItemStack;

public class MerchantOffer {
    private final ItemStack costA;
    private final ItemStack result;
    private final int maxUses;
    private int uses;

    public MerchantOffer(ItemStack costA, ItemStack result, int maxUses) {
        this.costA = costA;
        this.result = result;
        this.maxUses = maxUses;
    }

    public ItemStack getCostA() {
        return costA;
    }

    public ItemStack getResult() {
        return result;
    }

    /** A trade was made. */
    public void increaseUses() {
        uses++;
    }

    public boolean isOutOfStock() {
        return uses >= maxUses;
    }

    /** Used at least once since the last restock. */
    public boolean needsRestock() {
        return uses > 0;
    }

    public void resetUses() {
        uses = 0;
    }

    public MerchantOffer copy() {
        MerchantOffer copy = new MerchantOffer(costA.copy(), result.copy(), maxUses);
        copy.uses = uses;
        return copy;
    }
}
