package my.quasarex.org.itemhighlighter;

/**
 * Opened by the loader entries once Mycel is present. The mixins are applied either way, so they
 * ask the gate before touching anything Mycel-backed.
 */
public final class ModGate {
    private static volatile boolean open;

    private ModGate() {
    }

    public static void open() {
        open = true;
    }

    public static boolean on() {
        return open;
    }
}
