// Stand-in for Minecraft's WorldVersion: a game version's name and network protocol number.
package net.minecraft;

public record WorldVersion(String name, int protocolVersion) {
}
