package my.quasarex.org.betterlibrarians.client;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import my.quasarex.org.betterlibrarians.restock.RestockInfo;
import my.quasarex.org.betterlibrarians.restock.RestockRules;
import my.quasarex.org.client.MycelTheme;

import net.minecraft.client.resources.language.I18n;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * The restock timer as lines of text.
 *
 * <p>A live answer from the server is used when there is one; otherwise an estimate is made
 * from the stock last seen.
 */
public final class RestockText {

    /** One line and its colour; ARGB, alpha leading, as the draw calls take it. */
    public record Line(String text, int color) {
    }

    /**
     * The stock as last seen: trade counts and the game time it was seen at.
     */
    public record Seen(int trades, int soldOut, int used, long seenAt) {
    }

    private RestockText() {
    }

    /**
     * The lines, empty when neither a live answer nor a seen stock is given.
     *
     * @param live       the fresh answer, or null
     * @param seen       the stock last seen, or null
     * @param clock      the overworld clock time
     * @param now        the world's game time, for ageing what was seen
     * @param profession the villager's profession path
     */
    public static List<Line> lines(RestockInfo live, Seen seen, long clock, long now, String profession) {
        List<Line> out = new ArrayList<>();
        // A live answer wins, and the seen stock is ignored.
        if (live != null) {
            exact(out, live, clock, profession);
        } else if (seen != null) {
            estimate(out, seen, clock, now, profession);
        }
        return out;
    }

    /** Lines from the server's live answer. */
    private static void exact(List<Line> out, RestockInfo info, long clock, String profession) {
        String station = station(info.workBlock(), profession);
        if (info.used() == 0) {
            // Nothing has been traded down, so there is nothing to wait for.
            out.add(new Line(t("in_stock"), MycelTheme.DIM));
            return;
        }

        // Added before the station checks so it still shows when they return early.
        if (info.soldOut() > 0) out.add(new Line(soldOut(info.soldOut(), info.trades()), MycelTheme.WARN));

        if (!info.workstation()) {
            out.add(new Line(t("no_station", station), MycelTheme.BAD));
            return;
        }
        // A distant station only matters during work time.
        if (!info.atWorkstation() && info.distance() >= 2 && RestockRules.isWorkTime(clock)) {
            out.add(new Line(t("too_far", station, info.distance()), MycelTheme.WARN));
            return;
        }

        long allowed = RestockRules.untilAllowed(clock, info.restocksToday(), info.sinceRestock(),
                info.newDayPending());
        // After two restocks the wait uses its own wording, until a new day is pending.
        boolean twice = info.restocksToday() >= 2 && !info.newDayPending();
        if (allowed > 0) {
            out.add(new Line(t(twice ? "twice" : "in", time(allowed)), MycelTheme.TEXT));
        } else if (info.atWorkstation()) {
            // Restock allowed and the villager is at its station.
            out.add(new Line(t("any_moment"), MycelTheme.TEXT));
        } else {
            out.add(new Line(t("back_at", station), MycelTheme.TEXT));
        }
    }

    /**
     * Lines estimated from the stock last seen, followed by a note that they are an estimate.
     */
    private static void estimate(List<Line> out, Seen seen, long clock, long now, String profession) {
        // A seen stock carries no work block, so the name falls back to the profession default.
        String station = station("", profession);
        if (seen.used() == 0) {
            out.add(new Line(t("were_in_stock"), MycelTheme.DIM));
            return;
        }
        if (seen.soldOut() > 0) out.add(new Line(t("when_traded", soldOut(seen.soldOut(), seen.trades())), MycelTheme.WARN));

        long age = now - seen.seenAt();
        // An age of 0 or less skips the work-time check.
        if (age > 0 && workedSince(clock, age)) {
            out.add(new Line(t("probably"), MycelTheme.TEXT));
        } else if (RestockRules.isWorkTime(clock)) {
            out.add(new Line(t("while_works", station), MycelTheme.TEXT));
        } else {
            out.add(new Line(t("work_starts", time(RestockRules.untilWork(clock))), MycelTheme.TEXT));
        }
        // Always the last line of an estimate.
        out.add(new Line(t("estimate"), MycelTheme.FAINT));
    }
    /**
     * Whether the {@code age} ticks before {@code clock} held enough work time for a restock:
     * a full day always does, otherwise at least 1200 work ticks, sampled every 100 ticks.
     */
    static boolean workedSince(long clock, long age) {
        if (age >= 24_000L) return true;
        long worked = 0;
        // One sample per 100 ticks, each counted as 100 work ticks. For example, an age of 3000
        // takes 30 samples, and 12 of them must fall in work time.
        for (long t = clock - age; t < clock; t += 100) {
            if (RestockRules.isWorkTime(t)) worked += 100;
        }
        return worked >= 1_200L;
    }

    /** The sold-out line: its own wording for one sold-out trade, and for the only trade. */
    static String soldOut(int soldOut, int trades) {
        if (soldOut == 1) {
            // One sold-out trade among several, versus the single trade being sold out.
            return t(trades > 1 ? "sold_out.one" : "sold_out.all");
        }
        return t("sold_out", soldOut);
    }

    /**
     * The name of the villager's work station: the given block's name when it resolves to a
     * named block other than air, else the lectern for librarians or a generic word.
     */
    static String station(String workBlock, String profession) {
        String name = null;
        if (workBlock != null && !workBlock.isEmpty()) {
            try {
                Identifier id = Identifier.parse(workBlock);
                name = BuiltInRegistries.BLOCK.getValue(id).getName().getString();
            } catch (RuntimeException ignored) {
                name = null;
            }
            // Empty or "air" names count as unresolved, as does an identifier that fails to parse.
            if (name != null && (name.isEmpty() || "air".equalsIgnoreCase(name))) name = null;
        }
        if (name == null) {
            name = "librarian".equals(profession)
                    ? Component.translatable("block.minecraft.lectern").getString()
                    : t("workstation");
        }
        return name;
    }

    private static String t(String key, Object... args) {
        return I18n.get("betterlibrarians.restock." + key, args);
    }

    /** m:ss from ticks, seconds rounded up. */
    public static String time(long ticks) {
        // Rounds up and clamps negatives to 0. For example, 21 ticks show as "0:02", 1200 as
        // "1:00" and -100 as "0:00".
        long seconds = Math.max(0, (ticks + 19) / 20);
        return seconds / 60 + ":" + String.format(Locale.ROOT, "%02d", seconds % 60);
    }
}
