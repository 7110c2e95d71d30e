package my.quasarex.org.betterlibrarians.client;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.IntSupplier;

import my.quasarex.org.betterlibrarians.BetterLibrariansMod;
import my.quasarex.org.villagerenchants.ColorCodes;
import my.quasarex.org.villagerenchants.VillagerDataStore;
import my.quasarex.org.client.MycelScreens;
import my.quasarex.org.client.MycelTheme;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.EntityHitResult;

import org.joml.Matrix3x2fStack;

/**
 * The card drawn at the top of the screen while the crosshair is on a villager: its nickname or
 * job and level, the restock timer, and, for librarians, the catalogued books.
 *
 * <p>Rendering never throws out of {@link #render}.
 */
public final class LookTitleCard {

    /** Card fill behind the whole block of lines. */
    static final int BOX_COLOR = 0xE6171717;

    static final int COLOR_TITLE = 0xFFFF3B3B;
    static final int COLOR_SUBTITLE = 0xFFC4C4CC;
    static final int COLOR_BOOK = 0xFFF4F4F5;
    static final int COLOR_BOOK_MAX = 0xFFFBBF24;
    static final int COLOR_HINT = 0xFFC4C4CC;
    static final int COLOR_MORE = 0xFFC4C4CC;
    /** Base colour of a nickname; colour codes in the name override it. */
    static final int COLOR_NAME_FALLBACK = 0xFFFFFFFF;

    /** Card's distance from the top edge. */
    static final int TOP_Y = 14;
    /** Horizontal padding inside the card. */
    static final int PAD_X = 8;
    static final int PAD_Y = 5;
    static final int LINE_H = 12;
    /** Edge of the item icons, scaled down from 16x16. */
    static final int ICON = 10;
    /** Longest line before it is trimmed with an ellipsis. */
    static final int MAX_LINE_WIDTH = 240;

    private LookTitleCard() {
    }

    /**
     * A null context draws nothing.
     */
    public static void render(GuiGraphicsExtractor gfx) {
        if (gfx == null) return;
        try {
            renderInner(gfx);
        } catch (RuntimeException ignored) {
            // a bad frame must never take the HUD down with it
        }
    }

    private static void renderInner(GuiGraphicsExtractor gfx) {
        if (!BetterLibrariansMod.isModEnabled()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || mc.level == null) return;
        // Stay hidden while a screen is open.
        if (MycelScreens.current() != null) return;
        if (!(mc.hitResult instanceof EntityHitResult hit)) return;
        if (!(hit.getEntity() instanceof AbstractVillager villager) || villager.isRemoved()) return;

        boolean librarian = isLibrarian(villager);
        List<RestockText.Line> restock = restockLines(mc, villager);
        // A non-librarian gets a card only when it has restock lines and the restock-all-jobs
        // option is on. An unreadable option counts as on.
        if (!librarian
                && (restock.isEmpty() || !readFlag(() -> BetterLibrariansMod.restockAllJobs.get(),
                true))) return;

        int maxBooks = readInt(() -> BetterLibrariansMod.maxBooks.get(), 6);
        boolean showHint = readFlag(() -> BetterLibrariansMod.showUncataloguedHint.get(), true);
        boolean highlightMax = readFlag(() -> BetterLibrariansMod.highlightMaxLevel.get(), true);
        List<VillagerDataStore.StoredBook> stored = VillagerDataStore.getBooks(villager.getUUID());

        Font font = mc.font;
        if (font == null) return;

        List<Line> lines = new ArrayList<>();
        String displayName = VillagerDataStore.getName(villager.getUUID());
        if (displayName != null && !displayName.isBlank()) {
            // The name's colour codes are parsed before trimming, so they take no width.
            lines.add(new Line(fitWidth(font, ColorCodes.parse(displayName), MAX_LINE_WIDTH),
                    COLOR_NAME_FALLBACK, false, 0));
            // Under a nickname, the profession title moves to the subtitle colour.
            lines.add(new Line(professionTitle(villager), COLOR_SUBTITLE, false, 0));
        } else {
            lines.add(new Line(professionTitle(villager), COLOR_TITLE, false, 0));
        }
        if (librarian) {
            if (stored.isEmpty()) {
                // A librarian with no books, the hint off and no restock lines shows no card at
                // all, not a bare title.
                if (!showHint && restock.isEmpty()) return;
                if (showHint) {
                    lines.add(new Line(Component.translatable("betterlibrarians.card.hint"), COLOR_HINT,
                            false, 0));
                }
            } else {
                // At least one book is shown even when maxBooks is zero or negative. For example,
                // 9 stored with maxBooks 6 shows 6 books and a "more" line for 3.
                int shown = Math.min(stored.size(), Math.max(1, maxBooks));
                for (int i = 0; i < shown; i++) {
                    VillagerDataStore.StoredBook book = stored.get(i);
                    int color = book.maxLevel && highlightMax ? COLOR_BOOK_MAX : COLOR_BOOK;
                    lines.add(new Line(fitWidth(font, Component.literal(book.text), MAX_LINE_WIDTH),
                            color, true, book.cost));
                }
                if (stored.size() > shown) {
                    lines.add(new Line(Component.translatable("betterlibrarians.card.more",
                            stored.size() - shown), COLOR_MORE, false, 0));
                }
            }
        }
        // Restock lines keep their own colours.
        for (RestockText.Line line : restock) {
            lines.add(new Line(fitWidth(font, Component.literal(line.text()), MAX_LINE_WIDTH),
                    line.color(), false, 0));
        }

        int width = 0;
        boolean anyCost = false;
        for (Line line : lines) {
            // Book rows also need the icon and its 3 px gap.
            int lineWidth = font.width(line.text()) + (line.book() ? ICON + 3 : 0);
            width = Math.max(width, lineWidth);
            anyCost |= line.cost() > 0;
        }
        
        int costWidth = 0;
        if (anyCost) {
            // One cost column is reserved for every row, sized by the width of "64", the emerald
            // icon and a gap.
            costWidth = font.width("64") + ICON + PAD_X;
        }

        int centerX = gfx.guiWidth() / 2;
        int cardW = width + costWidth + PAD_X * 2;
        int x0 = centerX - cardW / 2;
        int x1 = x0 + cardW;
        int y0 = TOP_Y;
        // Example: 4 lines give 10 + 4 * 12 = 58 px of height.
        int y1 = y0 + PAD_Y * 2 + lines.size() * LINE_H;
        // Drop shadow, border, then the card fill.
        gfx.fill(x0 + 2, y0 + 2, x1 + 2, y1 + 2, MycelTheme.SHADOW);
        gfx.fill(x0, y0, x1, y1, MycelTheme.BORDER);
        gfx.fill(x0 + 1, y0 + 1, x1 - 1, y1 - 1, BOX_COLOR);

        // Built once per frame and shared by every row.
        ItemStack bookIcon = new ItemStack(Items.ENCHANTED_BOOK);
        ItemStack emeraldIcon = new ItemStack(Items.EMERALD);

        int y = y0 + PAD_Y;
        for (Line line : lines) {
            // Centres the font's line height in the 12 px row, then moves it down 1 px.
            int textY = y + (LINE_H - font.lineHeight) / 2 + 1;
            if (line.book()) {
                icon(gfx, bookIcon, x0 + PAD_X, y + 1);
                gfx.text(font, line.text(), x0 + PAD_X + ICON + 3, textY, line.colorArgb());
                if (line.cost() > 0) {
                    String costStr = Integer.toString(line.cost());
                    int costW = font.width(costStr);
                    // Right-aligns the price so it ends 2 px before the emerald icon, which sits
                    // against the right padding.
                    gfx.text(font, costStr, x1 - PAD_X - ICON - 2 - costW, textY, MycelTheme.GOOD);
                    icon(gfx, emeraldIcon, x1 - PAD_X - ICON, y + 1);
                }
            } else {
                // Centred on the screen, which is also the card's centre.
                gfx.centeredText(font, line.text(), centerX, textY, line.colorArgb());
            }
            y += LINE_H;
        }
    }

    /**
     * The restock lines for this villager, from the live server answer or the last stock seen.
     * Empty for babies, jobless villagers and nitwits, or while the restock timer is switched off.
     */
    static List<RestockText.Line> restockLines(Minecraft mc, AbstractVillager villager) {
        // Babies and AbstractVillagers that are not Villagers get no timer.
        if (!(villager instanceof Villager trader) || villager.isBaby()) return List.of();
        if (!readFlag(() -> BetterLibrariansMod.restockTimer.get(), true)) return List.of();
        String path = professionPath(trader);
        // Jobless villagers and nitwits have no trades to restock.
        if ("none".equals(path) || "nitwit".equals(path)) return List.of();
        VillagerDataStore.StoredVillager seen = VillagerDataStore.stock(villager.getUUID(),
                LibrarianPlaces.currentWorld(mc));
        return RestockText.lines(RestockClient.live(villager.getUUID()),
                seen == null
                        ? null
                        : new RestockText.Seen(seen.trades, seen.soldOut, seen.used, seen.stockSeenAt),
                mc.level.getOverworldClockTime(), mc.level.getGameTime(), path);
    }

    /** Draws an item scaled down to icon size. */
    private static void icon(GuiGraphicsExtractor gfx, ItemStack stack, int x, int y) {
        Matrix3x2fStack pose = gfx.pose();
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(ICON / 16f, ICON / 16f);
        gfx.item(stack, 0, 0);
        pose.popMatrix();
    }

    /** Compares the profession's registry path. */
    static boolean isLibrarian(AbstractVillager villager) {
        return villager instanceof Villager villagerEntity && "librarian".equals(professionPath(villagerEntity));
    }

    /** The profession's registry path, {@code "none"} while it has not chosen one yet. */
    static String professionPath(Villager villager) {
        try {
            Holder<VillagerProfession> profession = villager.getVillagerData().profession();
            Identifier id = BuiltInRegistries.VILLAGER_PROFESSION.getKey(profession.value());
            // An unregistered profession also reads as "none".
            return id == null ? "none" : id.getPath();
        } catch (RuntimeException ignored) {
            return "none";
        }
    }

    /** Job name and merchant level, the level clamped to 1–5. */
    public static Component professionTitle(AbstractVillager villager) {
        if (!(villager instanceof Villager traderEntity)) {
            // AbstractVillager kinds other than Villager show their entity type name.
            return villager.getType().getDescription();
        }
        try {
            String profession = professionPath(traderEntity);
            if ("none".equals(profession)) return Component.translatable("entity.minecraft.villager");
            int tier = traderEntity.getVillagerData().level();
            return Component.translatable("entity.minecraft.villager." + profession)
                    .append(Component.literal(" \u00B7 "))
                    .append(Component.translatable("merchant.level." + Math.min(5, Math.max(1, tier))));
        } catch (RuntimeException ignored) {
            return villager.getType().getDescription();
        }
    }

    /** Trims with an ellipsis when a line would not fit the card. */
    private static Component fitWidth(Font font, Component text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        // Room is clamped to 0 when the limit is narrower than the ellipsis.
        int room = maxWidth - font.width("…");
        FormattedText prefix = font.substrByWidth(text, Math.max(0, room));
        // The result is a plain literal, so a trimmed line loses its original styling and takes
        // the line colour.
        return Component.literal(prefix.getString() + "…");
    }

    /**
     * A cost of 0 draws no price. Book rows are left-aligned with an icon, and the rest are
     * centred.
     */
    private record Line(Component text, int colorArgb, boolean book, int cost) {
    }

    /** Config read, guarded so a still-loading config can never break the frame. */
    private static boolean readFlag(BooleanSupplier reader, boolean fallback) {
        try {
            return reader.getAsBoolean();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static int readInt(IntSupplier reader, int fallback) {
        try {
            return reader.getAsInt();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }
}
