/*
 * Runs the shared FML checks with the game booted as NeoForge.
 */
package my.quasarex.org.itemhighlighter;

/** ItemHighlighter under NeoForge. */
class ItemHighlighterNeoForgeTest extends ItemHighlighterFmlTest {
    ItemHighlighterNeoForgeTest() {
        super("neoforge");
    }
}
