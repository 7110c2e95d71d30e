package my.quasarex.org.betterserverlist.data;

import java.util.UUID;

/** Fresh ids for lists, categories and servers; one namespace, saved with the document. */
public final class Ids {
    private Ids() {
    }

    /** A new random id on every call. */
    public static String next() {
        return UUID.randomUUID().toString();
    }
}
