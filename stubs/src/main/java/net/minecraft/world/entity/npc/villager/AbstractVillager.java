// Stand-in for Minecraft's AbstractVillager: a trader with a list of offers; a grown one shows them on
// the player's trade screen when right-clicked.
package net.minecraft.world.entity.npc.villager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.level.Level;

public abstract class AbstractVillager extends LivingEntity {
    private final MerchantOffers offers = new MerchantOffers();
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private boolean baby;

    protected AbstractVillager(EntityType<? extends AbstractVillager> type, Level level) {
        super(type, level, 20.0f);
    }

    public MerchantOffers getOffers() {
        return offers;
    }

    public boolean isBaby() {
        return baby;
    }

    /** Whether this trader's offers come back in stock. */
    public boolean canRestock() {
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (baby || offers.isEmpty()) return InteractionResult.PASS;
        if (!level().isClientSide()) openTradingScreen();
        return InteractionResult.SUCCESS;
    }

    /** In singleplayer the client opens the trade screen with a copy of the offers, as the game's packet carries them. */
    private void openTradingScreen() {
        Minecraft minecraft = Minecraft.getInstance();
        MerchantMenu menu = new MerchantMenu(1, offers.copy(), canRestock());
        minecraft.execute(() -> minecraft.gui.setScreen(new MerchantScreen(menu, minecraft.player.getInventory(), getDisplayName())));
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hands[hand.ordinal()];
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands[hand.ordinal()] = stack;
    }
}
