// Stand-in for Forge's IModInfo: what mods.toml says of a mod.
package net.minecraftforge.forgespi.language;

public record IModInfo(String getModId) {
}
