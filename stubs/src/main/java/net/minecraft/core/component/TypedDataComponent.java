// Stand-in for Minecraft's TypedDataComponent: one piece of item data with its type.
package net.minecraft.core.component;

public record TypedDataComponent<T>(DataComponentType<T> type, T value) {
    @Override
    public String toString() {
        return type + "=>" + value;
    }
}
