package my.quasarex.org.betterserverlist;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import my.quasarex.org.betterserverlist.data.Library;
import my.quasarex.org.betterserverlist.data.LibraryStore;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Drawn;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerList;
import standin.Game;

/** The player at the multiplayer screen: opens it from the title screen, clicks what is drawn, types. */
final class Player {
    static Game game;
    static Path dir;

    private Player() {
    }

    /** Boots the client on the title screen, with Mycel's stats prompt answered and no update checks. */
    static Game boot(String loader, Path gameDir) throws Exception {
        dir = gameDir;
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/mycel.json"), "{\"statsAnswered\": true, \"updateChecker\": false}");
        return game = Game.boot(loader, dir, null);
    }

    /** servers.dat holds these name/address pairs, the saved lists are gone, and the multiplayer screen opens. */
    static Screen open(String... pairs) throws Exception {
        ServerList list = new ServerList(game.minecraft);
        for (int i = 0; i < pairs.length; i += 2) list.add(new ServerData(pairs[i], pairs[i + 1], ServerData.Type.OTHER), false);
        list.save();
        Files.deleteIfExists(dir.resolve("config/betterserverlist-servers.json"));
        return multiplayer();
    }

    /** Opens the multiplayer screen from the title screen, as its button does. */
    static Screen multiplayer() {
        Screen title = new TitleScreen();
        game.minecraft.gui.setScreen(title);
        game.minecraft.gui.setScreen(new JoinMultiplayerScreen(title));
        game.tickClient();
        return screen();
    }

    static Screen screen() {
        return game.minecraft.gui.screen();
    }

    static Library library() throws Exception {
        return new LibraryStore(dir.resolve("config/betterserverlist-servers.json")).load();
    }

    /** Names in servers.dat, in order. */
    static List<String> vanilla() {
        ServerList list = new ServerList(game.minecraft);
        list.load();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) names.add(list.get(i).name);
        return names;
    }

    static GuiGraphicsExtractor frame() {
        return game.render(0, 0);
    }

    static boolean shows(String text) {
        return frame().texts().contains(text);
    }

    /** The last place {@code text} was drawn (menus and dialogs draw last). */
    static Drawn find(String text) {
        List<Drawn> drawn = frame().drawn();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            if (text.equals(drawn.get(i).text()) && drawn.get(i).kind().equals("text")) return drawn.get(i);
        }
        throw new AssertionError("Not drawn: " + text + " in " + frame().texts());
    }

    static void click(String text) {
        click(text, 1);
    }

    /** Clicks where {@code text} was drawn last, with a button (1 left, 3 right). */
    static void click(String text, int button) {
        Drawn at = find(text);
        game.click(at.x() + 1, at.y() + 1, button, 0);
    }

    static MouseButtonEvent mouse(double x, double y, int button, int modifiers) {
        return new MouseButtonEvent(x, y, new MouseButtonInfo(button, modifiers));
    }

    /** Presses on {@code from}, drags to (x, y) and lets go there, with these modifiers held. */
    static void drag(String from, double x, double y, int modifiers) {
        Drawn at = find(from);
        Screen screen = screen();
        screen.mouseClicked(mouse(at.x() + 1, at.y() + 1, 1, 0), false);
        screen.mouseDragged(mouse(x, y, 1, modifiers), x - at.x(), y - at.y());
        game.render((int) x, (int) y);
        screen.mouseReleased(mouse(x, y, 1, modifiers));
    }

    static void key(int key) {
        game.key(key, 0);
    }

    /** Clicks the n-th text box of the open dialog and types into it. */
    static void typeInBox(int index, String text) {
        EditBox box = (EditBox) screen().children().stream().filter(EditBox.class::isInstance).toList().get(index);
        game.click(box.getX() + 2, box.getY() + 2, 1, 0);
        game.typeText(text);
    }

    static void tickUntil(BooleanSupplier done) throws InterruptedException {
        long until = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > until) throw new AssertionError("Timed out; frame: " + frame().texts());
            game.tickClient();
            Thread.sleep(10);
        }
    }
}
