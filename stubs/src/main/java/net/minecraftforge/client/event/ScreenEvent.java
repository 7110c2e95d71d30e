// Stand-in for Forge's ScreenEvent: after a screen built its widgets, and after it drew a frame.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.bus.EventBus;

public class ScreenEvent {
    private final Screen screen;

    public ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Init extends ScreenEvent {
        public Init(Screen screen) {
            super(screen);
        }

        /** Adds a widget to the screen. */
        public <T extends GuiEventListener & Renderable> void addListener(T widget) {
            getScreen().addWidgetFromOutside(widget);
        }

        public static final class Post extends Init {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);

            public Post(Screen screen) {
                super(screen);
            }
        }
    }

    public static class Render extends ScreenEvent {
        private final GuiGraphicsExtractor guiGraphics;

        /**
         * Carries no mouse position or partial tick, which Forge's Render event also gives.
         */
        public Render(Screen screen, GuiGraphicsExtractor guiGraphics) {
            super(screen);
            this.guiGraphics = guiGraphics;
        }

        public GuiGraphicsExtractor getGuiGraphics() {
            return guiGraphics;
        }

        /** The screen drew its whole frame. */
        public static final class Post extends Render {
            public static final EventBus<Post> BUS = EventBus.create(Post.class);

            public Post(Screen screen, GuiGraphicsExtractor guiGraphics) {
                super(screen, guiGraphics);
            }
        }
    }
}
