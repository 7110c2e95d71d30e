// Stand-in for Minecraft's KeyMapping: a named key binding that counts its presses.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;

public class KeyMapping {
    /** Every key mapping made, as the game keeps them. */
    public static final List<KeyMapping> ALL = new CopyOnWriteArrayList<>();

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final Category category;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int key, Category category) {
        this(name, InputConstants.Type.KEYSYM, key, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int key, Category category) {
        this.name = name;
        this.type = type;
        this.key = key;
        this.category = category;
        ALL.add(this);
    }

    public boolean isDown() {
        return down;
    }

    /** True once for each press not yet consumed. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(KeyEvent event) {
        return event.key() == key;
    }

    public Component getTranslatedKeyMessage() {
        return Component.literal(keyName(key));
    }

    /** The host sets the state of every mapping bound to the key or mouse button {@code pressed}. */
    public static void set(boolean mouse, int pressed, boolean isDown) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key != pressed || (mapping.type == InputConstants.Type.MOUSE) != mouse) continue;
            if (isDown && !mapping.down) mapping.clickCount++;
            mapping.down = isDown;
        }
    }

    private static String keyName(int key) {
        if (key >= 4 && key <= 29) return String.valueOf((char) ('A' + key - 4));
        if (key >= 58 && key <= 69) return "F" + (key - 57);
        return "Key " + key;
    }

    public enum Category { MOVEMENT, MISC, MULTIPLAYER, GAMEPLAY, INVENTORY, INTERFACE, CREATIVE }
}
