package my.quasarex.org.itemhighlighter.client;

import java.util.function.Supplier;

import my.quasarex.org.itemhighlighter.Highlight;
import my.quasarex.org.itemhighlighter.HighlightEffect;
import my.quasarex.org.itemhighlighter.ItemHighlighterMod;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;

/** A small button in the editor's effect row showing the effect in the current colour. */
final class EffectButton extends AbstractButton {
    // 18px matches vanilla's inventory slot.
    static final int SIZE = 18;

    /**
     * Fixed per button; only the colour comes from the supplier.
     */
    private final HighlightEffect effect;
    /** A supplier rather than a baked colour, so the row follows the current colour. */
    private final Supplier<Highlight> current;
    private final Runnable action;

    EffectButton(int x, int y, HighlightEffect effect, Supplier<Highlight> current, Runnable action) {
        // The tooltip reuses this translated effect name as its text.
        super(x, y, SIZE, SIZE, Component.translatable("itemhighlighter.effect." + effect.id()));
        this.effect = effect;
        this.current = current;
        this.action = action;
        setTooltip(Tooltip.create(getMessage()));
    }

    @Override
    public void onPress(InputWithModifiers input) {
        action.run();
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        // Slot frame first, so the highlight painted at (x+1, y+1) sits on top of it.
        VanillaUi.slot(gfx, getX(), getY());
        // Drawn through SlotHighlight, so a button looks like its result.
        SlotHighlight.draw(gfx, new Highlight(current.get().rgb(), effect), ItemHighlighterMod.slotStyle.get(),
                getX() + 1, getY() + 1);
        // Inset 1px so the hover wash covers only the 16x16 item area inside the frame.
        if (isHoveredOrFocused()) {
            gfx.fill(getX() + 1, getY() + 1, getX() + SIZE - 1, getY() + SIZE - 1, VanillaUi.HOVER);
        }
        // The supplier is read again here, so the ring moves as soon as the current effect
        // changes.
        if (current.get().effect() == effect) {
            // Selection ring: light outside the slot, dark on its edge.
            gfx.outline(getX() - 1, getY() - 1, SIZE + 2, SIZE + 2, VanillaUi.LIGHT);
            // Drawn after the light ring, so the dark line wins on the slot's own edge.
            gfx.outline(getX(), getY(), SIZE, SIZE, VanillaUi.EDGE);
        }
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
