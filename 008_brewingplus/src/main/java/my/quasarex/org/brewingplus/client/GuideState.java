package my.quasarex.org.brewingplus.client;

import my.quasarex.org.brewingplus.BrewGraph;

/** Filter and selection shared across one session: open it, pick a target, close, reopen. */
public final class GuideState {

    /** What the list shows. */
    enum Tab {POTIONS, INGREDIENTS}

    /** Which form of the potion the list may show. */
    enum Form {
        /**
         * A null item accepts every bottle.
         */
        ALL("All", null),
        DRINK("Potion", BrewGraph.BASE_ITEM),
        SPLASH("Splash", "minecraft:splash_potion"),
        LINGERING("Lingering", "minecraft:lingering_potion");

        final String label;
        final String item;

        Form(String label, String item) {
            this.label = label;
            this.item = item;
        }

        boolean accepts(String bottle) {
            // Only the item part of the bottle key is compared; the potion is ignored.
            return item == null || item.equals(BrewGraph.itemOf(bottle));
        }
    }

    Tab tab = Tab.POTIONS;
    Form form = Form.ALL;
    boolean brewableOnly;
    String search = "";
    String selected;
    String selectedReagent;
    /**
     * Key of the tracked bottle; null when nothing is tracked.
     */
    String tracked;

    /** The shared state of the guide. */
    static final GuideState CURRENT = new GuideState();

    /** The tracked potion, or null. */
    public static String tracked() {
        return CURRENT.tracked;
    }
}
