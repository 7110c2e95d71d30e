// Stand-in for Minecraft's ConnectScreen: shown while joining a server. No game protocol is spoken; the
// screen keeps where it connects to, and Cancel (or Esc) goes back to the screen it came from.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.resolver.ServerAddress;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ConnectScreen extends Screen {
    public static final Component UNKNOWN_HOST_MESSAGE = Component.translatable("disconnect.unknownHost");

    private final Screen parent;
    private final ServerAddress address;
    private final ServerData data;

    private ConnectScreen(Screen parent, ServerAddress address, ServerData data) {
        super(Component.translatable("connect.connecting"));
        this.parent = parent;
        this.address = address;
        this.data = data;
    }

    /** Opens the connecting screen for {@code data} at {@code address}; {@code transfer} is unused here. */
    public static void startConnecting(Screen parent, Minecraft minecraft, ServerAddress address, ServerData data,
            boolean quickPlay, Object transfer) {
        minecraft.gui.setScreen(new ConnectScreen(parent, address, data));
    }

    public ServerAddress address() {
        return address;
    }

    public ServerData serverData() {
        return data;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, b -> onClose())
                .bounds(width / 2 - 100, height / 4 + 132, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gfx, int mouseX, int mouseY, float partialTick) {
        gfx.centeredText(font, title.getString() + " " + address, width / 2, height / 2 - 30, 0xFFFFFFFF);
        super.extractRenderState(gfx, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
