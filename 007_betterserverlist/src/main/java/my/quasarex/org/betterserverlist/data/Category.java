package my.quasarex.org.betterserverlist.data;

/** A labeled, colored, collapsible group of servers. Always list-local. */
public final class Category {

    /** Preset palette, paired index-for-index with {@link #COLOR_NAMES}. */
    public static final int[] COLORS = {
            0xEF5350, 0x79B8FF, 0x7EE787, 0xD2A8FF, 0xFFA657, 0x8B949E
    };
    public static final String[] COLOR_NAMES = {
            "Red", "Blue", "Green", "Purple", "Orange", "Grey"
    };

    public String id;
    public String name = "";
    /**
     * Default is Blue, palette index 1.
     */
    public int color = COLORS[1];
    /** Display-only; ignored while filtering. */
    public boolean collapsed;

    /**
     * Leaves id null; Library.sanitize replaces a null or blank id with a unique one.
     */
    public Category() {
    }

    public Category(String name, int color) {
        this.id = Ids.next();
        this.name = name;
        this.color = color;
    }
}
