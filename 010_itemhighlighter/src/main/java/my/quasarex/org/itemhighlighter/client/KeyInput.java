package my.quasarex.org.itemhighlighter.client;

import com.mojang.blaze3d.platform.InputConstants;

/** Input type constants for the keybinds. */
final class KeyInput {
    /**
     * The keyboard input type, used when OPEN_KEY is built.
     */
    static final InputConstants.Type KEYBOARD = InputConstants.Type.KEYBOARD;

    private KeyInput() {
    }

}
