package my.quasarex.org.itemhighlighter.client;

import my.quasarex.org.client.MycelScreens;
import my.quasarex.org.itemhighlighter.HighlightKeys;
import my.quasarex.org.itemhighlighter.HighlightStats;
import my.quasarex.org.itemhighlighter.HighlightStore;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Client entry point: owns the keybind and opens the picker. Key callbacks only request a
 * screen; the client tick opens it.
 */
public final class HighlightClient {
    /**
     * Opens the picker for the hovered or held item (with shift, toggles the highlight instead).
     */
    public static final KeyMapping OPEN_KEY = new KeyMapping(
            "key.itemhighlighter.open", KeyInput.KEYBOARD, 11,
            KeyMapping.Category.INVENTORY);

    /**
     * Request state is static: written by requestMenu and drained by tick.
     */
    private static boolean menuRequested;
    private static AbstractContainerScreen<?> requestedParent;
    private static ItemStack requestedItem = ItemStack.EMPTY;

    private HighlightClient() {
    }

    /** Queues the picker behind {@code parent}; opened on the next client tick. */
    static void requestMenu(AbstractContainerScreen<?> parent, ItemStack item) {
        requestedParent = parent;
        // Copied, so later changes to the slot's stack don't reach the queued picker. Null becomes
        // EMPTY.
        requestedItem = item == null ? ItemStack.EMPTY : item.copy();
        menuRequested = true;
    }

    /** Called every client tick: drains the keybind and opens a requested picker. */
    public static void tick(Minecraft minecraft) {
        if (minecraft == null) {
            return;
        }
        if (minecraft.player == null) {
            // Without a player, a pending request is dropped instead of waiting.
            menuRequested = false;
            return;
        }
        // Every queued click is drained, so presses never pile up; several clicks collapse into
        // one request.
        while (OPEN_KEY.consumeClick()) {
            // Outside any screen the key opens the picker for the held item.
            if (MycelScreens.current() == null) {
                requestMenu(null, minecraft.player.getMainHandItem());
            }
        }
        if (menuRequested) {
            // Cleared before opening, so a request opens at most one picker.
            menuRequested = false;
            MycelScreens.open(new HighlightScreen(requestedParent, requestedItem));
            // Reset so the queue doesn't keep the parent screen or stack alive.
            requestedParent = null;
            requestedItem = ItemStack.EMPTY;
        }
    }

    /**
     * Key hook for inventory-like screens. Returns whether the key was consumed.
     */
    public static boolean keyPressed(AbstractContainerScreen<?> screen, Slot hovered, KeyEvent event) {
        // A focused text box keeps the key for typing.
        if (!ItemHighlighterMod.isModEnabled() || hovered == null || !hovered.hasItem()
                || screen.getFocused() instanceof EditBox || !OPEN_KEY.matches(event)) {
            // False leaves the key to the screen's own handling.
            return false;
        }
        // Shift toggles at once, without opening the picker.
        if (event.hasShiftDown()) {
            toggle(hovered.getItem());
        } else {
            requestMenu(screen, hovered.getItem());
        }
        return true;
    }

    /** Removes the stack's highlight, or sets it to the last used one when there was none. */
    private static void toggle(ItemStack stack) {
        String key = HighlightKeys.keyFor(stack);
        HighlightStats.count("quick_toggle");
        // remove returns false only when no highlight existed; only then is the last used one
        // applied.
        if (!HighlightStore.remove(key)) {
            HighlightStore.set(key, HighlightStore.lastUsed());
        }
    }
}
