// Stand-in for Minecraft's CycleButton: a button that steps through values, showing "Name: value".
package net.minecraft.client.gui.components;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

/**
 * Scrolling over this button does nothing here, since it has no mouseScrolled handler; Minecraft's
 * CycleButton also steps through its values when scrolled, not only when clicked.
 */
public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> stringifier;
    private final OnValueChange<T> onValueChange;
    private T value;

    private CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
            Function<T, Component> stringifier, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.empty());
        this.name = name;
        this.values = values;
        this.value = value;
        this.stringifier = stringifier;
        this.onValueChange = onValueChange;
        updateMessage();
    }

    public static <T> Builder<T> builder(Function<T, Component> stringifier, T initial) {
        return new Builder<>(stringifier, initial);
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<Boolean>(on -> on ? CommonComponents.OPTION_ON : CommonComponents.OPTION_OFF, initial)
                .withValues(true, false);
    }

    public void setValue(T value) {
        this.value = value;
        updateMessage();
    }

    private void updateMessage() {
        setMessage(Component.empty().append(name).append(": ").append(stringifier.apply(value)));
    }

    /** Steps to the next value (the previous one with shift) and reports it. */
    @Override
    public void onPress(InputWithModifiers input) {
        int step = input.hasShiftDown() ? values.size() - 1 : 1;
        setValue(values.get((values.indexOf(value) + step) % values.size()));
        onValueChange.onValueChange(this, value);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> stringifier;
        private final T initial;
        private List<T> values = List.of();

        Builder(Function<T, Component> stringifier, T initial) {
            this.stringifier = stringifier;
            this.initial = initial;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = Arrays.asList(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, name, values, initial, stringifier, onValueChange);
        }
    }
}
