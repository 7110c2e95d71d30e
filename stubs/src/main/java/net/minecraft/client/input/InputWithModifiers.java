// Stand-in for Minecraft's InputWithModifiers: an input with its held modifier keys (1 shift, 2 ctrl, 4 alt).
package net.minecraft.client.input;

public interface InputWithModifiers {
    int SHIFT = 1;
    int CONTROL = 2;
    int ALT = 4;

    int modifiers();

    default boolean hasShiftDown() {
        return (modifiers() & SHIFT) != 0;
    }

    default boolean hasControlDown() {
        return (modifiers() & CONTROL) != 0;
    }

    default boolean hasAltDown() {
        return (modifiers() & ALT) != 0;
    }
}
