// Stand-in for Forge's ChannelBuilder: names a network channel and builds it.
package net.minecraftforge.network;

import net.minecraft.resources.Identifier;

public final class ChannelBuilder {
    private final Identifier name;

    private ChannelBuilder(Identifier name) {
        this.name = name;
    }

    public static ChannelBuilder named(Identifier name) {
        return new ChannelBuilder(name);
    }

    public SimpleChannel simpleChannel() {
        return new SimpleChannel(name);
    }
}
