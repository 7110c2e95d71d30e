// Stand-in for Minecraft's DirectJoinServerScreen: one address box; Join Server (or Enter) writes it into the
// ServerData and answers true, Cancel answers false.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class DirectJoinServerScreen extends Screen {
    private final Screen parent;
    private final BooleanConsumer callback;
    private final ServerData data;
    private EditBox addressBox;

    public DirectJoinServerScreen(Screen parent, BooleanConsumer callback, ServerData data) {
        super(Component.translatable("selectServer.direct"));
        this.parent = parent;
        this.callback = callback;
        this.data = data;
    }

    @Override
    protected void init() {
        addressBox = new EditBox(font, width / 2 - 100, 116, 200, 20, Component.translatable("addServer.enterIp"));
        addressBox.setMaxLength(128);
        addressBox.setValue(data.ip);
        addRenderableWidget(addressBox);
        addRenderableWidget(Button.builder(Component.translatable("selectServer.select"), b -> join())
                .bounds(width / 2 - 100, height / 4 + 96, 200, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> callback.accept(false))
                .bounds(width / 2 - 100, height / 4 + 120, 200, 20).build());
    }

    private void join() {
        data.ip = addressBox.getValue();
        callback.accept(true);
    }

    @Override
    protected void setInitialFocus() {
        setInitialFocus(addressBox);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        // Any text that is not blank joins on Enter, and the button joins with any text at all;
        // Minecraft enables both only for an address that passes ServerAddress.isValidAddress.
        if (event.isConfirmation() && !addressBox.getValue().isBlank()) {
            join();
            return true;
        }
        return super.keyPressed(event);
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }
}
