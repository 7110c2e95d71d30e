package my.quasarex.org.itemhighlighter;

/**
 * How a highlighted slot's face is painted: a soft glow sprite, a faint frame, or a solid fill.
 */
public enum SlotStyle {
    GLOW("glow"),
    FRAME("frame"),
    FILL("fill");

    private final String id;

    SlotStyle(String id) {
        this.id = id;
    }

    /** The lang-key part: {@code itemhighlighter.style.<id>}. */
    public String id() {
        return id;
    }
}
