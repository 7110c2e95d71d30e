package my.quasarex.org.anvilcostcalculator;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AnvilScreen;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.inventory.AnvilMenu;
import standin.Game;

/** The player's side of an anvil, for the tests: open one, find a widget, click it, read a frame. */
final class Anvil {
    private Anvil() {
    }

    /** Starts a game under {@code loader}, Mycel's update checks off so that no outside host is asked. */
    static Game start(String loader, Path dir) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/mycel.json"), "{\"updateChecker\": false}");
        return Game.start(loader, dir);
    }

    /** Opens an anvil with {@code left} in its left slot, as the game does when the player uses one. */
    static AnvilScreen open(Game game, ItemStack left) {
        AnvilMenu menu = new AnvilMenu(1, game.player.getInventory());
        menu.getSlot(0).set(left);
        game.player.containerMenu = menu;
        game.minecraft.player.containerMenu = menu;
        AnvilScreen screen = new AnvilScreen(menu, game.player.getInventory(), Component.translatable("container.repair"));
        game.minecraft.gui.setScreen(screen);
        return screen;
    }

    /** The open screen's widget whose label starts with {@code label}, or null. */
    static AbstractWidget widget(Game game, String label) {
        for (GuiEventListener child : game.minecraft.gui.screen().children()) {
            if (child instanceof AbstractWidget widget && widget.getMessage().getString().startsWith(label)) return widget;
        }
        return null;
    }

    static void press(Game game, String label) {
        AbstractWidget widget = widget(game, label);
        game.click(widget.getX() + 1, widget.getY() + 1, 1, 0);
    }

    /** Opens the planner from an anvil holding {@code left}, through the "XP" button. */
    static Screen planner(Game game, ItemStack left) {
        open(game, left);
        press(game, "XP");
        return game.minecraft.gui.screen();
    }

    static GuiGraphicsExtractor.Drawn text(GuiGraphicsExtractor frame, String text) {
        return frame.drawn().stream().filter(d -> text.equals(d.text())).findFirst().orElse(null);
    }

    static Holder<Enchantment> enchantment(Game game, ResourceKey<Enchantment> key) {
        return game.minecraft.level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key);
    }

    static ItemEnchantments enchantments(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        mutable.set(enchantment, level);
        return mutable.toImmutable();
    }

    /** The tooltip the game would show for {@code stack}. */
    static List<String> tooltip(ItemStack stack) {
        return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
    }
}
