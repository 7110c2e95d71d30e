// Stand-in for NeoForge's ModContainer: a loaded mod and its event bus.
package net.neoforged.fml;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforgespi.language.IModInfo;

public record ModContainer(IModInfo getModInfo, IEventBus getEventBus) {
    public String getModId() {
        return getModInfo.getModId();
    }
}
