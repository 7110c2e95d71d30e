// Stand-in for Forge's ContainerScreenEvent: a container screen's foreground was drawn.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class ContainerScreenEvent {
    private final AbstractContainerScreen<?> containerScreen;

    public ContainerScreenEvent(AbstractContainerScreen<?> containerScreen) {
        this.containerScreen = containerScreen;
    }

    public AbstractContainerScreen<?> getContainerScreen() {
        return containerScreen;
    }

    public static class Render {
        /** The slots were drawn. */
        public static final class Foreground extends ContainerScreenEvent {
            public static final EventBus<Foreground> BUS = EventBus.create(Foreground.class);

            /**
             * Carries only the screen; Forge's event also gives the graphics and mouse position.
             */
            public Foreground(AbstractContainerScreen<?> containerScreen) {
                super(containerScreen);
            }
        }
    }
}
