// Stand-in host: which loader's hooks the game stand-ins call.
package standin;

public final class Host {
    private static Hooks hooks = new Hooks() { };

    private Host() {
    }

    public static Hooks hooks() {
        return hooks;
    }

    public static void use(Hooks loader) {
        hooks = loader;
    }
}
