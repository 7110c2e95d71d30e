/*
 * Runs the shared FML checks with the game booted as Forge.
 */
package my.quasarex.org.itemhighlighter;

/** ItemHighlighter under Forge. */
class ItemHighlighterForgeTest extends ItemHighlighterFmlTest {
    ItemHighlighterForgeTest() {
        super("forge");
    }
}
