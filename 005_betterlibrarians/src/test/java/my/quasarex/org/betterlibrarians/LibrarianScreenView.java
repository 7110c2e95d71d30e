package my.quasarex.org.betterlibrarians;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.List;

import my.quasarex.org.betterlibrarians.client.LibrarianScreen;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import standin.Game;

/** The player's view of the open librarian browser (427x240: the list's rows start at y 54, 24 high). */
final class LibrarianScreenView {
    private final Game game;

    LibrarianScreenView(Game game) {
        this.game = game;
        assertInstanceOf(LibrarianScreen.class, game.minecraft.gui.screen());
    }

    List<String> texts() {
        return game.render(0, 0).texts();
    }

    /** Types into the search box. */
    void search(String text) {
        game.click(60, 40, 1, 0);
        game.typeText(text);
    }

    void clickRow(int row) {
        game.click(100, 54 + row * 24 + 12, 1, 0);
    }

    /** Clicks the button with that label. */
    void click(String label) {
        for (GuiEventListener child : game.minecraft.gui.screen().children()) {
            if (child instanceof AbstractWidget widget && widget.getMessage().getString().equals(label)) {
                game.click(widget.getX() + 2, widget.getY() + 2, 1, 0);
                return;
            }
        }
        throw new AssertionError("No button " + label);
    }
}
