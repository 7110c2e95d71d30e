// Stand-in for Blaze3D's InputConstants: the input kinds and which keys are held (USB-HID usage ids).
package com.mojang.blaze3d.platform;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class InputConstants {
    private static final Set<Integer> DOWN = ConcurrentHashMap.newKeySet();

    private InputConstants() {
    }

    public static boolean isKeyDown(int key) {
        return DOWN.contains(key);
    }

    /** The host presses or releases a key. */
    public static void setKeyDown(int key, boolean down) {
        if (down) DOWN.add(key);
        else DOWN.remove(key);
    }

    public enum Type { KEYSYM, SCANCODE, MOUSE, KEYBOARD }
}
