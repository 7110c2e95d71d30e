// Stand-in for NeoForge's RegisterKeyMappingsEvent (a mod-bus event): mods add their key bindings to the
// game's list under Controls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Options;
import net.neoforged.bus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final Options options;

    public RegisterKeyMappingsEvent(Options options) {
        this.options = options;
    }

    public void register(KeyMapping keyMapping) {
        options.keyMappings.add(keyMapping);
    }
}
