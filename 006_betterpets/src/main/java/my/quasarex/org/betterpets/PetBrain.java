package my.quasarex.org.betterpets;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The small rules behind the pet messages: which pet a typed name means,
 * how a name is written back as a command argument, and the short texts
 * for distance, direction, health, time and dimension.
 */
public final class PetBrain {

    /** Arrows from straight ahead, clockwise in 45-degree steps. */
    private static final String[] ARROWS = {"\u2191", "\u2197", "\u2192", "\u2198", "\u2193", "\u2199", "\u2190", "\u2196"};
    /** Compass points from north, clockwise in 45-degree steps. */
    private static final String[] POINTS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

    private PetBrain() {
    }

    /**
     * The pets a query means: a name typed in full, else a list number
     * (1-based, as /pets shows it), else every name starting with the query.
     * Case is ignored.
     */
    public static List<PetRecord> resolve(List<PetRecord> pets, String query) {
        List<PetRecord> found = new ArrayList<>();
        String q = query == null ? "" : query.strip().toLowerCase(Locale.ROOT);
        if (q.isEmpty()) return found;

        // A full name wins over a number, so a pet named "2" is still reachable by name.
        for (PetRecord pet : pets) {
            if (pet.customName() != null && pet.customName().toLowerCase(Locale.ROOT).equals(q)) found.add(pet);
        }
        if (!found.isEmpty()) return found;

        if (q.chars().allMatch(Character::isDigit) && q.length() < 10) {
            int number = Integer.parseInt(q);
            if (number >= 1 && number <= pets.size()) found.add(pets.get(number - 1));
            return found;
        }

        for (PetRecord pet : pets) {
            if (pet.customName() != null && pet.customName().toLowerCase(Locale.ROOT).startsWith(q)) found.add(pet);
        }
        return found;
    }

    /** The name in double quotes, with quotes and backslashes escaped, so a string argument reads it back whole. */
    public static String commandArgument(String name) {
        return "\"" + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /**
     * The typed name, tidied: line breaks and other control characters
     * dropped, runs of spaces made one, and a pair of quotes around the
     * whole name taken off. Null when nothing is left.
     */
    public static String cleanName(String raw) {
        if (raw == null) return null;
        String name = raw.replaceAll("\\p{Cntrl}", "").replaceAll("\\s+", " ").strip();
        if (name.length() >= 2 && name.startsWith("\"") && name.endsWith("\"")) {
            name = name.substring(1, name.length() - 1).strip();
        }
        return name.isEmpty() ? null : name;
    }

    /** "just now", "1 minute ago", "3 hours ago", "12 days ago", "over a year ago". */
    public static String ago(long elapsedMillis) {
        long minutes = elapsedMillis / 60_000L;
        if (minutes < 1) return "just now";
        if (minutes < 60) return plural(minutes, "minute") + " ago";
        long hours = minutes / 60;
        if (hours < 24) return plural(hours, "hour") + " ago";
        long days = hours / 24;
        // A record that was never seen has lastSeen 0, which lands here.
        return days < 365 ? plural(days, "day") + " ago" : "over a year ago";
    }

    /** Health as "18/20", rounded to halves as hearts show it ("9.5/10"). */
    public static String health(float health, float maxHealth) {
        return number(health) + "/" + number(maxHealth);
    }

    /** Blocks as "7m", or "1.2km" from a thousand on. */
    public static String distance(double blocks) {
        if (blocks < 1000) return Math.round(blocks) + "m";
        return String.format(Locale.ROOT, "%.1fkm", blocks / 1000);
    }

    /** The compass point of an offset: north is -z, east is +x. */
    public static String compass(double dx, double dz) {
        double bearing = Math.toDegrees(Math.atan2(dx, -dz));
        return POINTS[Math.floorMod(Math.round(bearing / 45), 8)];
    }

    /**
     * The arrow towards an offset as the player faces: up is straight
     * ahead. A yaw of 0 faces south (+z) and grows turning right.
     */
    public static String arrow(float yaw, double dx, double dz) {
        double towards = Math.toDegrees(Math.atan2(-dx, dz));
        return ARROWS[Math.floorMod(Math.round((towards - yaw) / 45), 8)];
    }

    /** "Overworld", "Nether", "End"; another dimension's path in words ("deep_dark" gives "Deep Dark"). */
    public static String dimensionName(String dimensionId) {
        if (dimensionId == null || dimensionId.isBlank()) return "unknown";
        String path = dimensionId.substring(dimensionId.indexOf(':') + 1);
        if (path.startsWith("the_")) path = path.substring(4);
        StringBuilder out = new StringBuilder();
        for (String word : path.split("[_/]")) {
            if (word.isEmpty()) continue;
            if (!out.isEmpty()) out.append(' ');
            out.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return out.toString();
    }

    private static String number(float value) {
        float half = Math.round(value * 2) / 2f;
        return half == (long) half ? String.valueOf((long) half) : String.valueOf(half);
    }

    private static String plural(long n, String unit) {
        return n + " " + unit + (n == 1 ? "" : "s");
    }
}
