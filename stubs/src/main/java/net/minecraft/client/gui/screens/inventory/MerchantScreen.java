// Stand-in for Minecraft's MerchantScreen: the trade screen; each offer is drawn as a row of its price
// and what it sells.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;

public class MerchantScreen extends AbstractContainerScreen<MerchantMenu> {
    public MerchantScreen(MerchantMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        imageWidth = 276;
    }

    @Override
    public void extractBackground(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        int y = topPos + 18;
        for (MerchantOffer offer : menu.getOffers()) {
            gfx.item(offer.getCostA(), leftPos + 5, y);
            gfx.item(offer.getResult(), leftPos + 68, y);
            y += 20;
        }
    }
}
