// Stand-in for Minecraft's KeyEvent: a key press, keys numbered by their USB-HID usage ids.
package net.minecraft.client.input;

/**
 * Key holds USB-HID ids here, unlike Minecraft, whose key codes are GLFW's (escape is 256), so
 * real codes match none of these constants.
 */
public record KeyEvent(int key, int scancode, int modifiers) implements InputWithModifiers {
    public static final int ENTER = 40;
    public static final int ESCAPE = 41;
    public static final int BACKSPACE = 42;
    public static final int TAB = 43;
    public static final int SPACE = 44;
    public static final int RIGHT = 79;
    public static final int LEFT = 80;
    public static final int DOWN = 81;
    public static final int UP = 82;
    public static final int KEYPAD_ENTER = 88;

    public boolean isEscape() {
        return key == ESCAPE;
    }

    public boolean isConfirmation() {
        return key == ENTER || key == KEYPAD_ENTER;
    }

    public boolean isSelection() {
        return key == ENTER || key == SPACE || key == KEYPAD_ENTER;
    }

    public boolean isUp() {
        return key == UP;
    }

    public boolean isDown() {
        return key == DOWN;
    }

    /** The character this key types without shift: letters lowercase, digits, space; 0 for other keys. */
    public int shortcutKey() {
        if (key >= 4 && key <= 29) return 'a' + key - 4;
        if (key >= 30 && key <= 38) return '1' + key - 30;
        if (key == 39) return '0';
        if (key == SPACE) return ' ';
        int[] punctuation = {45, '-', 46, '=', 47, '[', 48, ']', 49, '\\', 51, ';', 52, '\'', 53, '`', 54, ',', 55, '.', 56, '/'};
        for (int i = 0; i < punctuation.length; i += 2) {
            if (punctuation[i] == key) return punctuation[i + 1];
        }
        return 0;
    }
}
