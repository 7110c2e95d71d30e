// Stand-in host: every chat, system and action-bar message the player receives, in order; the
// launcher prints them as they come.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public final class Chat {
    /** One message: its text and whether it went to the action bar. */
    public record Line(Component text, boolean actionBar) {
        public String string() {
            return text.getString();
        }
    }

    private static final List<Line> LINES = new ArrayList<>();
    private static Consumer<Line> printer = line -> { };

    private Chat() {
    }

    public static synchronized void receive(Component text, boolean actionBar) {
        Line line = new Line(text, actionBar);
        LINES.add(line);
        printer.accept(line);
    }

    public static synchronized List<Line> lines() {
        return List.copyOf(LINES);
    }

    /** The text of every message since the last clear, action bar included. */
    public static synchronized List<String> strings() {
        return LINES.stream().map(Line::string).toList();
    }

    public static synchronized void clear() {
        LINES.clear();
    }

    public static void printTo(Consumer<Line> out) {
        printer = out;
    }
}
