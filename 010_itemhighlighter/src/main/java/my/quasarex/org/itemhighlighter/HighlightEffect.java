package my.quasarex.org.itemhighlighter;

/**
 * What a highlight does over time. Every reading is for one shared clock in milliseconds
 * ({@link ItemHighlighterMod#effectTime()}), so slots, tooltips and the world stay in step.
 */
public enum HighlightEffect {
    /** The chosen colour, steady. */
    SOLID("solid", true, false),
    /** The chosen colour, fading in and out. */
    PULSE("pulse", true, true),
    /** Runs through the hues around the ring and over time; the chosen colour is ignored. */
    RAINBOW("rainbow", false, true);

    private static final long PULSE_PERIOD = 1600L;
    private static final long RAINBOW_PERIOD = 3000L;
    /** Steps around a slot's border ring. */
    private static final int RING = 32;

    private final String id;
    private final boolean usesColor;
    private final boolean varies;

    HighlightEffect(String id, boolean usesColor, boolean varies) {
        this.id = id;
        this.usesColor = usesColor;
        this.varies = varies;
    }

    /** The lang-key part: {@code itemhighlighter.effect.<id>}. */
    public String id() {
        return id;
    }

    /** False when the chosen colour plays no part in how the effect looks. */
    public boolean usesColor() {
        return usesColor;
    }

    /** Whether the look changes along the border ring or over time. */
    public boolean varies() {
        return varies;
    }

    /** The alpha multiplier at {@code now}: 1 for a steady effect, 0.35..1 for a pulse. */
    public float strength(long now) {
        if (this != PULSE) {
            return 1.0F;
        }
        double phase = Math.floorMod(now, PULSE_PERIOD) / (double) PULSE_PERIOD;
        return (float) (0.675 + 0.325 * Math.cos(phase * 2.0 * Math.PI));
    }

    /** The face (and tooltip) colour at {@code now}. */
    public int tint(int rgb, long now) {
        return this == RAINBOW ? hueAt(now, 0) : rgb & 0xFFFFFF;
    }

    /** The border colour at {@code position} (0..31, clockwise from the top-left) at {@code now}. */
    public int border(int rgb, int position, long now) {
        return this == RAINBOW ? hueAt(now, position) : rgb & 0xFFFFFF;
    }

    /** The world outline colour at {@code now}; a pulse dims it, since an outline has no alpha. */
    public int outline(int rgb, long now) {
        if (this != PULSE) {
            return tint(rgb, now);
        }
        float k = strength(now);
        int r = Math.round(((rgb >> 16) & 0xFF) * k);
        int g = Math.round(((rgb >> 8) & 0xFF) * k);
        int b = Math.round((rgb & 0xFF) * k);
        return r << 16 | g << 8 | b;
    }

    private static int hueAt(long now, int position) {
        float hue = (Math.floorMod(now, RAINBOW_PERIOD) / (float) RAINBOW_PERIOD + position / (float) RING) % 1.0F;
        return HighlightColor.hsv(hue, 0.75F, 1.0F);
    }
}
