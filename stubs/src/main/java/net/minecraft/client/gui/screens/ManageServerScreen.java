// Stand-in for Minecraft's ManageServerScreen: name and address boxes and the resource pack choice for one
// server; Done writes them into the ServerData and answers true, Cancel answers false.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ManageServerScreen extends Screen {
    private final Screen parent;
    private final BooleanConsumer callback;
    private final ServerData data;
    private EditBox nameBox;
    private EditBox addressBox;

    public ManageServerScreen(Screen parent, Component title, BooleanConsumer callback, ServerData data) {
        super(title);
        this.parent = parent;
        this.callback = callback;
        this.data = data;
    }

    @Override
    protected void init() {
        nameBox = new EditBox(font, width / 2 - 100, 50, 200, 20, Component.translatable("addServer.enterName"));
        nameBox.setValue(data.name);
        addRenderableWidget(nameBox);
        addressBox = new EditBox(font, width / 2 - 100, 90, 200, 20, Component.translatable("addServer.enterIp"));
        addressBox.setMaxLength(128);
        addressBox.setValue(data.ip);
        addRenderableWidget(addressBox);
        addRenderableWidget(Button.builder(packLabel(), b -> {
            ServerData.ServerPackStatus[] all = ServerData.ServerPackStatus.values();
            data.setResourcePackStatus(all[(data.getResourcePackStatus().ordinal() + 1) % all.length]);
            b.setMessage(packLabel());
        }).bounds(width / 2 - 100, 120, 200, 20).build());
        // Done is always enabled here; Minecraft enables it only when the name is not empty and
        // the address passes ServerAddress.isValidAddress.
        addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, b -> {
            data.name = nameBox.getValue();
            data.ip = addressBox.getValue();
            callback.accept(true);
        }).bounds(width / 2 - 100, height / 4 + 96, 200, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> callback.accept(false))
                .bounds(width / 2 - 100, height / 4 + 120, 200, 20).build());
    }

    private Component packLabel() {
        // The label is untranslated and shows the raw constant name, where Minecraft shows a
        // translated option name and value.
        return Component.literal("Server Resource Packs: " + data.getResourcePackStatus().name());
    }

    @Override
    protected void setInitialFocus() {
        setInitialFocus(nameBox);
    }

    @Override
    public void onClose() {
        callback.accept(false);
    }
}
