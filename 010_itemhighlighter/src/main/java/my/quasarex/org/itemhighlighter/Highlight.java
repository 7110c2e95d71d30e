package my.quasarex.org.itemhighlighter;

/**
 * One item's highlight: the chosen colour (24-bit RGB) and the effect it is drawn with.
 */
public record Highlight(int rgb, HighlightEffect effect) {

    /** The same effect in another colour. */
    public Highlight recolored(int rgb) {
        return new Highlight(rgb & 0xFFFFFF, effect);
    }
}
