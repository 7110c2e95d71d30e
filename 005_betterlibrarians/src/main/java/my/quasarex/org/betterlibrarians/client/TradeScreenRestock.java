package my.quasarex.org.betterlibrarians.client;

import java.util.List;

import my.quasarex.org.betterlibrarians.BetterLibrariansMod;
import my.quasarex.org.betterlibrarians.restock.RestockInfo;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.MerchantScreen;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;

/**
 * Draws the restock timer in a panel just below an open merchant screen.
 *
 * <p>Uses the same {@link RestockText} lines as the look card, with the trade counts taken from
 * the offers on screen.
 */
public final class TradeScreenRestock {

    /** The merchant GUI's fixed height; vanilla centres it vertically. */
    static final int GUI_HEIGHT = 166;

    private TradeScreenRestock() {
    }

    public static void render(MerchantScreen screen, GuiGraphicsExtractor gfx) {
        // A null screen or context draws nothing, and runtime errors are swallowed so the frame
        // still completes.
        if (screen == null || gfx == null) return;
        try {
            renderInner(screen, gfx);
        } catch (RuntimeException ignored) {
            // a bad frame must never take the screen down with it
        }
    }

    private static void renderInner(MerchantScreen screen, GuiGraphicsExtractor gfx) {
        if (!BetterLibrariansMod.isModEnabled()) return;
        if (!BetterLibrariansMod.restockTimer.get()) return;
        Minecraft mc = Minecraft.getInstance();
        // Merchants whose menu reports no restocking get no panel.
        if (mc.level == null || !screen.getMenu().canRestock()) return;

        MerchantOffers offers = screen.getMenu().getOffers();
        AbstractVillager trader = VillagerCatalog.trader(mc);
        if (offers == null || offers.isEmpty() || !(trader instanceof Villager villager)) return;

        // Count the offers shown on this screen.
        int trades = 0;
        int soldOut = 0;
        int used = 0;
        for (MerchantOffer offer : offers) {
            trades++;
            if (offer.isOutOfStock()) soldOut++;
            // One offer can count as both sold out and used.
            if (offer.needsRestock()) used++;
        }

        // Live timing from the server with the on-screen counts; otherwise an estimate from the
        // offers as seen right now.
        RestockInfo live = RestockClient.live(villager.getUUID());
        if (live != null) {
            // Keeps the server's timing but swaps in the counts from the offers on screen, which
            // reflect trades made since the server's answer.
            live = new RestockInfo(live.villager(), trades, soldOut, used, live.restocksToday(),
                    live.sinceRestock(), live.newDayPending(), live.workstation(),
                    live.atWorkstation(), live.distance(), live.workBlock());
        }
        long now = mc.level.getGameTime();
        // Seen is stamped with the current time, so the estimate sees an age of 0 and never
        // reports a probable restock. It goes straight to the work-time wording instead.
        List<RestockText.Line> lines = RestockText.lines(live, new RestockText.Seen(trades, soldOut, used, now),
                mc.level.getOverworldClockTime(), now, LookTitleCard.professionPath(villager));
        if (lines.isEmpty()) return;

        Font font = mc.font;
        int width = 0;
        for (RestockText.Line line : lines) width = Math.max(width, font.width(line.text()));

        int centerX = screen.width / 2;
        // Bottom edge of the vertically centred GUI plus a 4 px gap. For example, a screen height
        // of 240 gives (240 + 166) / 2 + 4 = 207.
        int bottomY = (screen.height + GUI_HEIGHT) / 2 + 4; // just below the GUI frame
        // 6 px of padding on each side of the widest line. Odd widths lose a pixel to integer
        // halving.
        int x0 = centerX - width / 2 - 6;
        int x1 = centerX + width / 2 + 6;
        int y0 = bottomY;
        // 11 px rows plus 4 px of vertical padding, with text starting 3 px below the top edge.
        int y1 = y0 + 4 + lines.size() * 11;
        gfx.fill(x0, y0, x1, y1, 0xFF383838);
        gfx.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, LookTitleCard.BOX_COLOR);
        int y = y0 + 3;
        for (RestockText.Line line : lines) {
            gfx.centeredText(font, line.text(), centerX, y, line.color());
            y += 11;
        }
    }
}
