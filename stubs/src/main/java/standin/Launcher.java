// Stand-in host: the launcher. `Launcher fabric|forge|neoforge [game dir]` loads every mod on the
// classpath through that loader, starts the world, joins the player and reads standard input as the
// player's chat; each message the player receives is printed. End of input stops the server.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

public final class Launcher {
    /** Ticks run after joining and after each input line: one second of game time. */
    private static final int TICKS = 20;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: Launcher fabric|forge|neoforge [game dir]");
            System.exit(2);
        }
        Chat.printTo(line -> System.out.println((line.actionBar() ? "[action bar] " : "[chat] ") + line.string()));
        Game game = Game.boot(args[0], Path.of(args.length > 1 ? args[1] : "run/" + args[0]).toAbsolutePath(), null);
        System.out.println("[launcher] " + args[0] + " loaded: " + String.join(", ",
                game.mods.stream().map(mod -> mod.id() + " " + mod.version()).toList()));
        game.joinWorld();
        game.tick(TICKS);
        System.out.println("[launcher] joined the world as " + game.player.getScoreboardName()
                + "; type chat lines or /commands, end input to quit");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            game.type(line);
            game.tick(TICKS);
        }
        game.stop();
        System.out.println("[launcher] server stopped");
        System.exit(0);
    }
}
