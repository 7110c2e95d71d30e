/*
 * Draws a centered card near the top of the HUD while the crosshair rests on a librarian villager
 * and no screen is open. The card shows a stored nickname if there is one, the profession title
 * with its level, then the catalogued book lines or a hint. renderInner checks those gates, reads
 * config and VillagerDataStore by villager UUID, and builds a list of Line records. It sizes one
 * filled box from the widest line and draws the lines centered one step apart; failures fall back
 * quietly.
 */
package my.quasarex.org.villagerenchants.client;

import my.quasarex.org.villagerenchants.ColorCodes;
import my.quasarex.org.villagerenchants.VillagerDataStore;
import my.quasarex.org.villagerenchants.VillagerEnchantsMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.npc.villager.AbstractVillager;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.phys.EntityHitResult;

// cosmetic crosshair card: prof title (or nickname), plus up to max-books lines of the stored books; harmless for plain or broken data
public final class LookTitleCard {

    /**
     * Colors are ARGB with alpha in the top byte; only the box color is partly transparent, so the
     * world shows behind the card.
     */
    static final int COLOR_TITLE = 0xFFFFFF55;
    static final int COLOR_NAME_FALLBACK = 0xFFFFFFFF;
    static final int COLOR_SUBTITLE = 0xFFAAAAAA;
    static final int COLOR_BOOK = 0xFFFFFFFF;
    static final int COLOR_BOOK_MAX = 0xFFFFFF55;
    static final int COLOR_HINT = 0xFFAAAAAA;
    static final int COLOR_MORE = 0xFFAAAAAA;
    static final int BOX_COLOR = 0xC0000000;

    /**
     * Layout values are in GUI pixels: the card's top edge, the inner padding, the extra gap
     * between lines, and the width past which fitWidth cuts a line.
     */
    static final int TOP_Y = 14;
    static final int PAD_X = 10;
    static final int PAD_Y = 6;
    static final int LINE_GAP = 3;
    static final int MAX_LINE_WIDTH = 240;

    private LookTitleCard() {}

    /**
     * HUD entry point; any runtime failure in renderInner is swallowed, so a bad entity or config
     * value costs only this frame's card.
     */
    public static void render(GuiGraphicsExtractor gfx) {
        if (gfx == null) {
            return;
        }
        try {
            renderInner(gfx);
        } catch (RuntimeException ignored) {
        }
    }

    private static void renderInner(GuiGraphicsExtractor gfx) {
        if (!VillagerEnchantsMod.isModEnabled()) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft == null || minecraft.player == null || minecraft.level == null) return;
        // An open screen, such as a merchant menu, hides the card.
        if (minecraft.gui.screen() != null) return;

        if (!(minecraft.hitResult instanceof EntityHitResult entityHit)) return;
        if (!(entityHit.getEntity() instanceof AbstractVillager villager) || villager.isRemoved()) return;
        // Only Villager instances with the librarian profession get a card; wandering traders and
        // other professions are skipped.
        if (!isLibrarian(villager)) return;

        // If a config read throws, these fall back to 6 books, hint on and highlight on.
        int maxBooks = readInt(() -> VillagerEnchantsMod.maxBooks.get(), 6);
        boolean showHint = readFlag(() -> VillagerEnchantsMod.showUncataloguedHint.get(), true);
        boolean highlightMax = readFlag(() -> VillagerEnchantsMod.highlightMaxLevel.get(), true);

        java.util.List<VillagerDataStore.StoredBook> stored = VillagerDataStore.getBooks(villager.getUUID());
        Font font = minecraft.font;
        if (font == null) return;

        java.util.List<Line> lines = new java.util.ArrayList<>();
        // a nickname takes the first line, the profession title moves below it
        String rename = VillagerDataStore.getName(villager.getUUID());
        if (rename != null && !rename.isBlank()) {
            lines.add(new Line(fitWidth(font, ColorCodes.parse(rename), MAX_LINE_WIDTH), COLOR_NAME_FALLBACK));
            lines.add(new Line(professionTitle(villager), COLOR_SUBTITLE));
        } else {
            lines.add(new Line(professionTitle(villager), COLOR_TITLE));
        }
        if (stored.isEmpty()) {
            // With no books and the hint turned off, nothing is drawn at all, not even the title
            // line.
            if (!showHint) return;
            lines.add(new Line(Component.literal("Trade once to catalogue books"), COLOR_HINT));
        } else {
            // A maxBooks below 1 still shows one book; with 8 books and maxBooks 6, six book lines
            // are shown, followed by "…and 2 more".
            int shown = Math.min(stored.size(), Math.max(1, maxBooks));
            for (int i = 0; i < shown; i++) {
                VillagerDataStore.StoredBook book = stored.get(i);
                int color = (book.maxLevel && highlightMax) ? COLOR_BOOK_MAX : COLOR_BOOK;
                lines.add(new Line(fitWidth(font, Component.literal(book.text), MAX_LINE_WIDTH), color));
            }
            if (stored.size() > shown) {
                lines.add(new Line(Component.literal("…and " + (stored.size() - shown) + " more"), COLOR_MORE));
            }
        }
        final int lineStep = font.lineHeight + LINE_GAP;

        int width = 0;
        for (Line line : lines) width = Math.max(width, font.width(line.text()));
        int centerX = gfx.guiWidth() / 2;
        // An odd width puts the extra pixel on the right: width 101 at center 200 gives x from 140
        // to 261, which is 121 pixels, or 101 + 2 * PAD_X.
        int boxX1 = centerX - width / 2 - PAD_X;
        int boxX2 = centerX + (width + 1) / 2 + PAD_X;
        int boxY1 = TOP_Y;
        // Each line takes lineHeight + LINE_GAP, minus the gap after the last line; with
        // lineHeight 9 and three lines, the box ends at 14 + 6 + 36 - 3 + 6 = 59.
        int boxY2 = TOP_Y + PAD_Y + lines.size() * lineStep - LINE_GAP + PAD_Y;
        gfx.fill(boxX1, boxY1, boxX2, boxY2, BOX_COLOR);

        int y = TOP_Y + PAD_Y;
        for (Line line : lines) {
            gfx.centeredText(font, line.text(), centerX, y, line.colorArgb());
            y += lineStep;
        }
    }

    /**
     * Only the Villager subclass carries profession data here, so any other AbstractVillager
     * counts as not a librarian.
     */
    static boolean isLibrarian(AbstractVillager villager) {
        if (!(villager instanceof Villager typed)) return false;
        return "librarian".equals(professionPath(typed));
    }

    /**
     * Returns the path of the profession's registry key, or "none" when the key is missing or
     * reading it throws, so callers treat a failure the same as a "none" path.
     */
    static String professionPath(Villager villager) {
        try {
            var profession = villager.getVillagerData().profession();
            Identifier key = BuiltInRegistries.VILLAGER_PROFESSION.getKey(profession.value());
            return key == null ? "none" : key.getPath();
        } catch (RuntimeException ignored) {
            return "none";
        }
    }

    /**
     * Builds "profession · level" from translation keys, with level clamped to 1..5, so level 0
     * reads as merchant.level.1 and level 7 as merchant.level.5. A "none" path gives the plain
     * villager name, and non-Villagers or failures fall back to the entity type's name.
     */
    public static Component professionTitle(AbstractVillager villager) {
        if (villager instanceof Villager typed) {
            try {
                String path = professionPath(typed);
                if ("none".equals(path)) {
                    return Component.translatable("entity.minecraft.villager");
                }
                int level = typed.getVillagerData().level();
                return Component.translatable("entity.minecraft.villager." + path)
                        .append(Component.literal(" · "))
                        .append(Component.translatable("merchant.level." + Math.min(5, Math.max(1, level))));
            } catch (RuntimeException ignored) {
            }
        }
        return villager.getType().getDescription();
    }

    /**
     * A line within maxWidth comes back unchanged; a longer one is cut so the text plus "…" fits
     * and comes back as a plain literal, which drops any styling it had.
     */
    private static Component fitWidth(Font font, Component text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        int room = maxWidth - font.width("…");
        var cut = font.substrByWidth(text, Math.max(0, room));
        return Component.literal(cut.getString() + "…");
    }

    /**
     * Calls the config reader and returns the fallback if it throws; readInt does the same for
     * ints.
     */
    private static boolean readFlag(java.util.function.BooleanSupplier reader, boolean fallback) {
        try {
            return reader.getAsBoolean();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static int readInt(java.util.function.IntSupplier reader, int fallback) {
        try {
            return reader.getAsInt();
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    /**
     * One card row: its text and the ARGB color passed to centeredText.
     */
    private record Line(Component text, int colorArgb) {}
}
