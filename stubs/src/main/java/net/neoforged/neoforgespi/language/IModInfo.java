// Stand-in for NeoForge's IModInfo: what neoforge.mods.toml says of a mod.
package net.neoforged.neoforgespi.language;

public record IModInfo(String getModId) {
}
