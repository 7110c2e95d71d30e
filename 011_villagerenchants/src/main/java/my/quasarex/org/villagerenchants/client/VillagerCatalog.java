package my.quasarex.org.villagerenchants.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import my.quasarex.org.villagerenchants.TradeEnchantText;
import my.quasarex.org.villagerenchants.VillagerDataStore;
import my.quasarex.org.villagerenchants.VillagerEnchantsMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.phys.AABB;

// catalogues enchanted book offers from the open merchant screen; the menu doesn't say which villager it belongs to, so the nearest one is used
public final class VillagerCatalog {

    // search radius around the player for the trading villager
    static final double LINK_RADIUS = 6.0;

    // offer count and books last recorded per villager; skips re-cataloguing unchanged offer lists
    private static final Map<UUID, Integer> RECORDED_SIGNATURES = new ConcurrentHashMap<>();

    private VillagerCatalog() {}

    // stores the enchanted books offered in the screen for the nearest villager
    public static void recordScreen(MerchantScreen screen) {
        if (screen == null) {
            return;
        }
        try {
            recordScreenInner(screen);
        } catch (RuntimeException ignored) {
        }
    }

    private static void recordScreenInner(MerchantScreen screen) {
        MerchantOffers offers = screen.getMenu().getOffers();
        if (offers == null || offers.isEmpty()) return;
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) return;

        AbstractVillager villager = nearestVillager(player);
        if (villager == null) return;
        UUID id = villager.getUUID();
        int signature = offers.size();
        for (MerchantOffer offer : offers) {
            if (offer != null) signature = 31 * signature + TradeEnchantText.storedEnchantments(offer.getResult()).hashCode();
        }
        Integer known = RECORDED_SIGNATURES.get(id);
        // Re-catalogues only when the offer count or an offer's enchantments change, so a book
        // rerolled to another enchantment is read again.
        if (known != null && known == signature) return;
        // The signature is recorded before books are stored, so a failure later in this pass is
        // not retried until the offers change.
        RECORDED_SIGNATURES.put(id, signature);

        boolean showLevel;
        try {
            showLevel = VillagerEnchantsMod.showLevel.get();
        } catch (RuntimeException ignored) {
            // If reading the config fails, level display defaults to on.
            showLevel = true;
        }
        java.util.List<VillagerDataStore.StoredBook> books = new java.util.ArrayList<>();
        for (MerchantOffer offer : offers) {
            // Non-book offers, null offers and null labels are skipped, so books may end up
            // shorter than offers.
            if (offer == null) continue;
            ItemStack result = offer.getResult();
            if (!TradeEnchantText.isEnchantedBookResult(result)) continue;
            net.minecraft.network.chat.Component text = TradeEnchantText.label(result, showLevel);
            if (text == null) continue;
            books.add(new VillagerDataStore.StoredBook(text.getString(),
                    TradeEnchantText.isMaxLevel(result)));
        }
        // Replaces the whole stored list; a villager with no enchanted book offers gets an empty
        // list.
        VillagerDataStore.setBooks(id, books);
    }

    /**
     * Searches a box grown by LINK_RADIUS on every side and picks the closest by distance. Ties
     * keep the first found; returns null if none.
     */
    static AbstractVillager nearestVillager(LocalPlayer player) {
        AABB box = player.getBoundingBox().inflate(LINK_RADIUS);
        java.util.List<AbstractVillager> nearby = player.level().getEntitiesOfClass(
                AbstractVillager.class, box, e -> !e.isRemoved());
        AbstractVillager best = null;
        double bestDist = Double.MAX_VALUE;
        for (AbstractVillager candidate : nearby) {
            double dist = player.distanceTo(candidate);
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }
}
