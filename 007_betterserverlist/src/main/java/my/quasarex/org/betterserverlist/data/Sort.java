package my.quasarex.org.betterserverlist.data;

/** The order inside each section; the toolbar chip cycles through them in declaration order. */
public enum Sort {
    MANUAL("Manual"),
    NAME("Name"),
    PLAYERS("Players"),
    PING("Ping"),
    RECENT("Recent");

    /** Short display word, as in "Sort: Manual". */
    public final String label;

    Sort(String label) {
        this.label = label;
    }

    /** The following sort, wrapping from the last back to {@link #MANUAL}. */
    public Sort next() {
        Sort[] all = values();
        return all[(ordinal() + 1) % all.length];
    }
}
