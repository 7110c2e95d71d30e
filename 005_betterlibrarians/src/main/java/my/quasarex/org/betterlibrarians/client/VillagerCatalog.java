package my.quasarex.org.betterlibrarians.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import my.quasarex.org.betterlibrarians.BetterLibrariansMod;
import my.quasarex.org.villagerenchants.TradeEnchantText;
import my.quasarex.org.villagerenchants.VillagerDataStore;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Builds the villager book catalogue: reads each offer being shown on the trade
 * screen and stores the enchanted books plus the trader's stock and location.
 * Stock is stored on every call; the books are only re-read when the offers'
 * content changes (see {@link #signature}).
 */
public final class VillagerCatalog {

    /** Max distance (blocks) to link the open trade screen to a villager entity. */
    static final double LINK_RADIUS = 6.0;

    /** Last stock signature recorded per villager, so each shop is read once. */
    private static final Map<UUID, Integer> RECORDED_SIGNATURES = new ConcurrentHashMap<>();

    private VillagerCatalog() {
    }

    /**
     * Records the shop open on {@code screen}. Never throws: a failure while
     * recording must not break drawing the trade screen.
     */
    public static void recordScreen(MerchantScreen screen) {
        if (screen == null) {
            return;
        }
        try {
            recordScreenInner(screen);
        } catch (RuntimeException ignored) {
            // Leave the trade screen untouched even if our bookkeeping throws.
        }
    }

    private static void recordScreenInner(MerchantScreen screen) {
        MerchantOffers offers = screen.getMenu().getOffers();
        if (offers == null || offers.isEmpty()) {
            return; // Offers haven't synced yet; we'll be called again.
        }

        Minecraft client = Minecraft.getInstance();
        AbstractVillager villager = trader(client);
        if (villager == null) {
            return; // Not a linked villager; the screen is shown untouched.
        }

        UUID id = villager.getUUID();
        recordStock(client, id, offers); // Every call: stock changes don't alter the signature.

        int signature = signature(offers);
        // The null check runs before the compare so that unboxing an unseen villager's entry
        // cannot throw.
        Integer known = RECORDED_SIGNATURES.get(id);
        if (known != null && known == signature) {
            return; // Same shop content already recorded.
        }
        // The signature is stored before the books are read, so if reading throws, the same
        // content is not retried until the offers change.
        RECORDED_SIGNATURES.put(id, signature);

        boolean showLevel;
        try {
            showLevel = BetterLibrariansMod.showLevel.get();
        } catch (RuntimeException ignored) {
            // If the setting cannot be read, labels include the level.
            showLevel = true;
        }

        List<VillagerDataStore.StoredBook> books = new ArrayList<>();
        for (MerchantOffer offer : offers) {
            if (offer == null) {
                continue;
            }
            ItemStack result = offer.getResult();
            if (!TradeEnchantText.isEnchantedBookResult(result)) {
                continue;
            }
            Component text = TradeEnchantText.label(result, showLevel);
            if (text == null) {
                continue;
            }
            ItemStack price = offer.getCostA();
            // Only an emerald first cost counts as a price; any other item is stored as 0.
            int cost = price.getItem() == Items.EMERALD ? price.getCount() : 0;
            books.add(new VillagerDataStore.StoredBook(
                    text.getString(), TradeEnchantText.isMaxLevel(result), cost));
        }
        VillagerDataStore.setBooks(id, books);
        VillagerDataStore.setLocation(id, LibrarianPlaces.currentWorld(client),
                LibrarianPlaces.dimension(villager), villager.getBlockX(),
                villager.getBlockY(), villager.getBlockZ());
    }

    /** Forgets the shop recorded for the villager, so its next trade screen is read again. */
    static void forget(UUID id) {
        RECORDED_SIGNATURES.remove(id);
    }

    /** Cheap content fingerprint: offer count plus each offer's cost and result. */
    static int signature(MerchantOffers offers) {
        // The first cost's count, the result's item type and its enchantments go in; uses and
        // second costs do not. Null offers are skipped but still counted in size. Example: one
        // offer costing 5 emeralds gives 31 * (31 * (31 * 1 + 5) + itemHash) + enchantmentsHash.
        // Overflow simply wraps.
        int hash = offers.size();
        for (MerchantOffer offer : offers) {
            if (offer != null) {
                hash = 31 * hash + offer.getCostA().getCount();
                hash = 31 * hash + offer.getResult().getItem().hashCode();
                hash = 31 * hash + TradeEnchantText.storedEnchantments(offer.getResult()).hashCode();
            }
        }
        return hash;
    }

    /**
     * Resolves the trader behind the open screen: the villager the crosshair
     * points at, otherwise the nearest villager. Null when there is no player
     * or level, or no villager nearby.
     */
    static AbstractVillager trader(Minecraft client) {
        LocalPlayer player = client.player;
        if (player == null || client.level == null) {
            return null;
        }
        // The targeted villager wins. With several traders standing close, the nearest-villager
        // fallback may pick a different one.
        if (client.hitResult instanceof EntityHitResult hit
                && hit.getEntity() instanceof AbstractVillager looked
                && !looked.isRemoved()) {
            return looked;
        }
        return nearestVillager(player);
    }

    /** Stores the shop's stock facts: offer count, sold out, used trades, time. */
    static void recordStock(Minecraft client, UUID id, MerchantOffers offers) {
        int trades = 0;
        int soldOut = 0;
        int used = 0;
        for (MerchantOffer offer : offers) {
            if (offer == null) {
                continue;
            }
            trades++;
            if (offer.isOutOfStock()) {
                soldOut++;
            }
            if (offer.needsRestock()) {
                used++;
            }
        }
        // client.level is non-null here only because callers reach this after trader() has checked
        // it.
        VillagerDataStore.setStock(id, LibrarianPlaces.currentWorld(client), trades,
                soldOut, used, client.level.getGameTime());
    }

    /** Nearest villager within {@link #LINK_RADIUS}, or null. */
    static AbstractVillager nearestVillager(LocalPlayer player) {
        // This is the player's box grown 6 blocks on every side, a cuboid. Candidates are not
        // rechecked against the radius, so corner villagers count too.
        AABB box = player.getBoundingBox().inflate(LINK_RADIUS);
        List<AbstractVillager> nearby = player.level().getEntitiesOfClass(
                AbstractVillager.class, box, e -> !e.isRemoved());
        AbstractVillager best = null;
        double bestDist = Double.MAX_VALUE;
        for (AbstractVillager candidate : nearby) {
            double dist = player.distanceTo(candidate);
            // Strict less-than keeps the first villager found when distances tie.
            if (dist < bestDist) {
                bestDist = dist;
                best = candidate;
            }
        }
        return best;
    }
}
