package my.quasarex.org.betterserverlist.data;

/** Non-technical relative timestamps from explicit wall-clock inputs. */
public final class TimeText {
    private static final long MINUTE = 60_000L;
    private static final long HOUR = 3_600_000L;
    private static final long DAY = 86_400_000L;

    private TimeText() {
    }

    /**
     * Render the time elapsed from {@code then} to {@code now}; months count as
     * 30 days and years as 365. An unset {@code then} reads "never", and
     * future times collapse to "just now".
     */
    public static String ago(long now, long then) {
        if (then <= 0L) {
            return "never";
        }
        // Clamped at zero, so a future then reads "just now".
        long delta = Math.max(0L, now - then);
        if (delta < MINUTE) {
            return "just now";
        }
        if (delta < HOUR) {
            return plural(delta / MINUTE, "min", "min") + " ago";
        }
        if (delta < DAY) {
            return plural(delta / HOUR, "hour", "hours") + " ago";
        }
        // Days run up to 59: 45 days reads "45 days ago", and 60 days becomes "2 months ago".
        if (delta < 60L * DAY) {
            return plural(delta / DAY, "day", "days") + " ago";
        }
        // Months are counted as 30 days below 730 days, so 729 days reads "24 months ago" and 730
        // reads "2 years ago".
        if (delta < 730L * DAY) {
            return plural(delta / (30L * DAY), "month", "months") + " ago";
        }
        return plural(delta / (365L * DAY), "year", "years") + " ago";
    }

    private static String plural(long n, String one, String many) {
        return n + " " + (n == 1L ? one : many);
    }
}
