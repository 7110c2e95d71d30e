// Stand-in for Fabric API's Screens: a screen's widget list, where an added button is drawn and clicked.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.AbstractList;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

public final class Screens {
    private Screens() {
    }

    /**
     * Unlike Fabric's list, removing or replacing a widget here throws
     * UnsupportedOperationException.
     */
    public static List<AbstractWidget> getWidgets(Screen screen) {
        return new AbstractList<>() {
            private List<AbstractWidget> widgets() {
                return screen.renderables().stream().filter(AbstractWidget.class::isInstance).map(AbstractWidget.class::cast).toList();
            }

            @Override
            public AbstractWidget get(int index) {
                return widgets().get(index);
            }

            @Override
            public int size() {
                return widgets().size();
            }

            @Override
            public boolean add(AbstractWidget widget) {
                screen.addWidgetFromOutside(widget);
                return true;
            }
        };
    }
}
