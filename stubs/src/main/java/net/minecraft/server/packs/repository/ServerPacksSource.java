// Stand-in for Minecraft's ServerPacksSource: where the server's packs come from; here only the
// built-in vanilla pack.
package net.minecraft.server.packs.repository;

import net.minecraft.server.packs.VanillaPackResources;

public final class ServerPacksSource {
    private ServerPacksSource() {
    }

    public static Pack createVanillaPackSource() {
        return new Pack(VanillaPackResources::new);
    }
}
