/*
 * Adds a small button to the brewing stand screen that opens the guide on press. create only
 * builds one for a brewing stand, and only when the mod and its button option are on. It places
 * the button at the panel's top-right corner, using container fields read by reflection. Any
 * failure while placing it yields null rather than an exception.
 */
package my.quasarex.org.brewingplus.client;

import java.lang.reflect.Field;

import my.quasarex.org.brewingplus.BrewingPlusMod;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.BrewingStandScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;

public final class GuideButton extends AbstractButton {

    static final int SIZE = 18;
    static final int INSET = 4;

    private final BrewingStandScreen stand;
    private final ItemStack icon = PotionContents.createItemStack(Items.POTION, Potions.NIGHT_VISION);

    private GuideButton(BrewingStandScreen stand, int x, int y) {
        super(x, y, SIZE, SIZE, Component.literal("Brewing+"));
        this.stand = stand;
        setTooltip(Tooltip.create(Component.literal("Brewing+: how to brew every potion")));
    }

    /** Null when disabled in the config, not a brewing stand, or placement fails. */
    public static GuideButton create(Screen screen) {
        try {
            // isModEnabled and showButton dereference config values that init() sets, so a call
            // before init() throws and is caught below as a null button.
            if (!(screen instanceof BrewingStandScreen stand)
                    || !BrewingPlusMod.isModEnabled() || !BrewingPlusMod.showButton.get()) {
                return null;
            }
            int left = readInt(stand, "leftPos");
            int top = readInt(stand, "topPos");
            int imageWidth = readInt(stand, "imageWidth");
            BrewingPlusMod.debug("Guide button added at ({}, {})",
                    left + imageWidth - SIZE - INSET, top + INSET);
            // Example: leftPos 100 and imageWidth 176 give x = 100 + 176 - 18 - 4 = 254, so the
            // button's right edge sits 4 pixels inside the panel, and 4 pixels below its top.
            return new GuideButton(stand, left + imageWidth - SIZE - INSET, top + INSET);
        } catch (RuntimeException | ReflectiveOperationException e) {
            BrewingPlusMod.debug("Guide button not added: {}", e.toString());
            return null;
        }
    }

    @Override
    public void onPress(InputWithModifiers input) {
        BrewingPlusMod.debug("Guide button pressed");
        Minecraft.getInstance().gui.setScreen(new GuideScreen(stand));
    }

    @Override
    protected void extractContents(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float a) {
        extractDefaultSprite(gfx);
        // Drawn one pixel in from the corner, which centres the 16-pixel item icon in the 18-pixel
        // button.
        gfx.item(icon, getX() + 1, getY() + 1);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }

    /** Reads an int field of the container screen by reflection. */
    static int readInt(AbstractContainerScreen<?> screen, String name)
            throws ReflectiveOperationException {
        // The lookup is on AbstractContainerScreen itself, so the field must be declared there; a
        // missing name throws NoSuchFieldException, which create turns into no button.
        Field field = AbstractContainerScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(screen);
    }
}
