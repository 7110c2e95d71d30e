package my.quasarex.org.instantxp;

/**
 * Whether the XP-bottle mixin may act. The mixin is applied whether or not Mycel is present, so
 * the loader entry opens this gate only once it knows Mycel is loaded.
 */
public final class XpGate {
    private static volatile boolean open;

    private XpGate() {
    }

    public static void open() {
        open = true;
    }

    public static boolean on() {
        return open;
    }
}
