// Stand-in for Minecraft's MerchantMenu: the trade screen's menu, holding the offers the trader showed.
package net.minecraft.world.inventory;

import net.minecraft.world.item.trading.MerchantOffers;

public class MerchantMenu extends AbstractContainerMenu {
    private final MerchantOffers offers;
    private final boolean canRestock;

    public MerchantMenu(int containerId, MerchantOffers offers, boolean canRestock) {
        super(containerId);
        this.offers = offers;
        this.canRestock = canRestock;
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    /** Whether the trader restocks (a villager does, a wandering trader does not). */
    public boolean canRestock() {
        return canRestock;
    }
}
