// Stand-in for Minecraft's EditBox: one line of editable text with a hint and a change listener.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** A new box that keeps the text of {@code previous} (the box it replaces on a resize), if any. */
    public EditBox(Font font, int x, int y, int width, int height, EditBox previous, Component message) {
        this(font, x, y, width, height, message);
        if (previous != null) {
            maxLength = previous.maxLength;
            value = previous.value;
        }
    }

    public String getValue() {
        return value;
    }

    /** Replaces the text (cut to the maximum length) and tells the responder. */
    public void setValue(String text) {
        String next = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (next.equals(value)) return;
        value = next;
        if (responder != null) responder.accept(value);
    }

    /** Types {@code text} at the end, as far as the maximum length allows. */
    public void insertText(String text) {
        setValue(value + text);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value.substring(0, maxLength));
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        setFocused(true);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!isActive() || !isFocused()) return false;
        // Text always goes at the end because this stub keeps no cursor or selection; Minecraft's
        // EditBox inserts at the cursor and replaces any selected text.
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!isActive() || !isFocused()) return false;
        // Only Backspace is handled here; Minecraft's EditBox also takes Delete, the arrow keys,
        // Home and End, and the select-all, copy, cut and paste shortcuts.
        if (event.key() == KeyEvent.BACKSPACE) {
            if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
            return true;
        }
        return false;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            gfx.fill(getX() - 1, getY() - 1, getRight() + 1, getBottom() + 1, isFocused() ? 0xFFFFFFFF : 0xFFA0A0A0);
            gfx.fill(getX(), getY(), getRight(), getBottom(), 0xFF000000);
        }
        int textY = getY() + (height - 8) / 2;
        if (value.isEmpty() && hint != null && !isFocused()) gfx.text(font, hint, getX() + 4, textY, 0xFF707070);
        else gfx.text(font, value, getX() + 4, textY, textColor);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        output.add(getMessage());
    }
}
