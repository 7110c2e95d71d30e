package my.quasarex.org.bedrockplacing;

/** Set by the loader entries only when Mycel is present, before the mod starts. */
public final class ModGate {
    private static volatile boolean open;

    private ModGate() {}

    public static void open() {
        open = true;
    }
}
